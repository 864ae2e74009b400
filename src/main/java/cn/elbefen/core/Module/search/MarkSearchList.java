/*
 * A search result page whose entries are untyped Objects; it starts empty with totalCount 0.
 */
package cn.elbefen.core.Module.search;

import java.util.ArrayList;
import java.util.List;

public class MarkSearchList {
    public List<Object> resultList = new ArrayList<Object>();
    public int totalCount = 0;
}
