package cn.elbefen.core.Module.Video;

/**
 * @file video
 * @brief 视频返回列表
 */
public class Code {
    /**
     * No defaults: every field stays null when absent from the response.
     */
    public String domain; // 域
    public String fileId; // 腾讯视频ID
    public String fileUrl; // 腾讯视频地址
    public String appId; // app ID
}
