package cn.elbefen.core.Module.Video;

/**
 * @file video
 * @brief 请求信息
 */
public class VideoApiRequestInfo {
    public String videoId = ""; // 视频ID
    public String userId = ""; // 用户ID（请求者）
    public String comment = ""; // 评论
    public int statusCode = 0; // 返回服务器状态码
    public int thumbsNum = 0; // 点赞次数
    public int commentsNum = 0; // 评论次数
    public int sharedNum = 0; // 分享次数
    /**
     * An explicit no-arg constructor; fields start as empty strings and zeros.
     */
    public VideoApiRequestInfo() {
    }
}
