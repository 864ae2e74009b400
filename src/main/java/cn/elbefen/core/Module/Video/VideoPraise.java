package cn.elbefen.core.Module.Video;

/**
 * @file video
 * @brief 视频信息
 */
public class VideoPraise {
    /**
     * awesome and tenantId are boxed and stay null when absent, unlike status, which becomes 0.
     */
    public Integer awesome; // 点赞次数
    public String comment; // 评论
    public String coverUrl; // 封面地址
    public String createTime; // 创建时间
    public String id; // ID
    public String mark; // 标记
    public String modifiedTime; // 修改时间
    public String name; // 名称

    public int status; // 状态(1-完善。2-删除)
    public Long tenantId; // 域Id
    public String url; // 视频播放地址
    public String userId; // 用户ID
    public String userName; // 用户昵称
    public String videoId; // 关联的video表主键
    public String videoSourceId; // 用于计算评论总数
}
