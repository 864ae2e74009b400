/*
 * Holds a totalCount and a list of VideoHistoryItem; the list starts null.
 */
package cn.elbefen.core.Module.Adapter;

import java.util.List;

public class VideoHistoryList {

    public int totalCount;
    public List<VideoHistoryItem> resultList;
}
