/*
 * Serializable record of one playback: stream name, creation, start and end times as strings, the
 * playback and cover URLs, a video record id, and two int fields, liveModel and isDelete.
 */
package cn.elbefen.core.Module.Adapter;

import java.io.Serializable;

public class PaybackList implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String streamName;
    public String startTime;
    public String endTime;
    public String createTime;
    public String playbackUrl;
    public String videoFaceUrl;
    public String videoRecordId;
    public int liveModel;
    public int isDelete;
}
