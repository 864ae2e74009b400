/*
 * One page of doctor invitation history: a totalCount plus a resultList that starts as an empty
 * list.
 */
package cn.elbefen.core.Module.invitation;

import java.util.ArrayList;
import java.util.List;

public class DocInvitationDocHisInfoList {

    public int totalCount = 0;
    public List<DocInvitationDocHisInfo> resultList = new ArrayList<>();
}
