/*
 * Wraps a list of ids; the constructor keeps the caller's list itself, not a copy.
 */
package cn.elbefen.core.Module.meeting;

import java.util.List;

public class StaffRequest {
    public List<String> idList;

    public StaffRequest(List<String> idListReq) {
        idList = idListReq;
    }
}
