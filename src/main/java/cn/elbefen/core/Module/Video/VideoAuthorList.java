package cn.elbefen.core.Module.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * @file video
 * @brief 视频关注的作者列表
 */
public class VideoAuthorList {
    /**
     * Starts as an empty list, not null.
     */
    public List<VideoCardInfo> resultList = new ArrayList<>(); // 结果列表
    public int totalCount  = 0; // 总数
}
