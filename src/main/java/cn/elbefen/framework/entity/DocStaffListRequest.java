/*
 * Request body holding a list of id strings, started empty so callers can add to it directly.
 */
package cn.elbefen.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class DocStaffListRequest {
    public List<String> idList;

    public DocStaffListRequest() {
        idList = new ArrayList<>();
    }
}
