/*
 * Holds a list of ids that starts empty; callers fill it directly.
 */
package cn.elbefen.core.Net.Request;

import java.util.ArrayList;
import java.util.List;

public class DocStaffListRequest {
    public List<String> idList = new ArrayList<>();

    public DocStaffListRequest(){}
}
