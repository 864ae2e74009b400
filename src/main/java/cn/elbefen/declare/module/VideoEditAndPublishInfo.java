/*
 * Serializable pair of paths; both start as empty strings, not null.
 */
package cn.elbefen.declare.module;

import java.io.Serializable;

/**
 * 视频发布页 的视频和封面路径
 */
public class VideoEditAndPublishInfo implements Serializable {
    public String videoPath = "";
    public String coverImagePath = "";
}
