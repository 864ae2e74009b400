package cn.elbefen.core.Module.Video;

/**
 * @file video
 * @brief 是否允许访问短视频
 */
public class ShortVideoAllowInfo {
    /**
     * All three flags are false when the key is absent.
     */
    public boolean check; // 是否允许查看
    public boolean shop; // 是否显示商城
    public boolean patient;  // 是否允许患者访问
}
