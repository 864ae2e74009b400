package cn.elbefen.core.Module.Video;

/**
 * @file video
 * @brief 视频标签及分类——标签信息
 */
public class ClassIDInfo {
    public int classId = 0; // 编号
    public int level = 0; // 级别
    public String className = ""; // 标签名
    /**
     * Starts at -1, so an unset parent differs from classId's default 0.
     */
    public int parentId = -1; // 父级Id
}
