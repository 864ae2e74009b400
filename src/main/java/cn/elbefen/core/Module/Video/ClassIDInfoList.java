package cn.elbefen.core.Module.Video;

import java.util.ArrayList;

/**
 * @file video
 * @brief 视频标签及分类——标签信息列表
 */
public class ClassIDInfoList extends ArrayList<ClassIDInfo> {
}
