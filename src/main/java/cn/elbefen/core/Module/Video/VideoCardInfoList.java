package cn.elbefen.core.Module.Video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @file video
 * @brief 视频详细信息列表
 */
public class VideoCardInfoList extends ArrayList<VideoCardInfo> implements Serializable {
}
