package cn.elbefen.core.Module.Video;

/**
 * @file video
 * @brief 视频发送前请求的视频信息
 */
public class VideoUploadBeforeInfo {
    /**
     * Starts empty, not null, until a signature is assigned.
     */
    public String signature = "";
    public VideoUploadBeforeInfo() {
    }
}
