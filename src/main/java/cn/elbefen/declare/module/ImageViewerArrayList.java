/*
 * Bundles the image addresses for the full-size viewer with the index of the image to show first.
 */
package cn.elbefen.declare.module;

import java.util.ArrayList;

/**
 * 大图浏览 图片地址集合和显示位置。 显示位置默认第0张图片
 */
public class ImageViewerArrayList {
    public ArrayList urls = new ArrayList();
    public int showPosition = 0;

    public ImageViewerArrayList(ArrayList urls, int showPosition) {
        this.urls = urls;
        this.showPosition = showPosition;
    }

}
