/*
 * Holds one history entry's times, URLs, stream name, title and flags, plus its PaybackList
 * entries.
 */
package cn.elbefen.core.Module.Adapter;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryItem {

    public String id;
    public String createTime;
    public String endTime;
    public String playbackUrl;
    public String videoFaceUrl;
    public int whetherPlayBacked;
    public int liveModel;
    public String startTime;
    public String streamName;
    public String videoRecordId;
    public String liveTitle;
    /**
     * Starts as an empty list, so an item built with new has a non-null list.
     */
    public List<PaybackList> playbackList = new ArrayList<>();
}
