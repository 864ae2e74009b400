/*
 * Holds one video card and converts the H5 form of a video into it. ToVideoInfo builds a fresh
 * instance from an H5VideoCardInfo without reading or changing the receiver. toString renders
 * every field as text.
 */
package cn.elbefen.core.Module.Video;

import java.io.Serializable;

/**
 * @file video
 * @brief 视频信息
 */
public class VideoCardInfo implements Serializable {
    public int awesomeCount = 0; // 点赞数量
    /**
     * videoId and userId have no initializer, so unlike the other strings they are null until
     * assigned, and ToVideoInfo does not set them.
     */
    public String videoId; // 视频ID
    public String userId; // 用户ID
    public int classId = 0; // 分类（All，Nerve，Husband & Wife....）
    public String coverUrl = ""; // 封面图片地址
    public String createTime = ""; // 创建时间（毫秒）
    public String fileId = ""; // 内部上传视频ID
    public int forwardCount = 0; // 转发次数
    public String goodsDesc = ""; // 挂载商品描述
    public String goodsId = ""; // 挂载商品ID
    public String goodsPrice = ""; // 挂载商品价格
    public String id = ""; // 主键ID
    public int isDelete = 0; // 是否删除 (0否 1是)
    public String link = ""; // 网页链接
    public String mark = ""; // 标记
    public String modifiedTime = ""; // 修改时间（毫秒）
    public String name = ""; // 视频名称
    public String photoUrl = ""; // 视频地址
    /**
     * price and isDelete are ints here but Strings in H5VideoCardInfo; ToVideoInfo copies neither
     * of them, so both stay 0.
     */
    public int price = 0; // 价格
    public String publishTime = ""; // 发布时间（毫秒）
    public String publisher = ""; // 发布者
    public String reason = ""; // 原因
    public int sort = 0; // 顺序
    public int status = 0; // 状态：1-可发布、2-已发布
    public int tenantId = 0; // 域Id?
    public int top = 0; // 置顶（0 否 1是）
    /**
     * Defaults to 1, but ToVideoInfo overwrites it with the H5 type, so an H5 object whose type
     * was never set gives 0.
     */
    public int type = 1; // 类型(1: 腾讯视频)
    public String uploadFace = ""; // 上传者头像
    public String uploader = ""; // 上传者ID
    public String uploaderName = ""; // 上传者名称
    public String uploaderTitle = ""; // 上传者职称
    public String url = ""; // 视频地址
    public String videoGoodsId = ""; // 视频商品
    public int viewCount = 0; // 浏览量

    /**
     * 从H5视频信息转换
     * @param mH5VideoCardInfo H5视频信息
     * @return 转换后的信息
     */
    public VideoCardInfo ToVideoInfo(H5VideoCardInfo mH5VideoCardInfo) {
        // A new object is returned and the receiver is left untouched, so any instance can do the
        // conversion, e.g. new VideoCardInfo().ToVideoInfo(h5). A null argument throws
        // NullPointerException at the first field access.
        VideoCardInfo mVideoCardInfo = new VideoCardInfo();
        // Strings are copied as references, so a null H5 field replaces the "" default with null.
        // name, forwardCount, videoId and userId are never set here and keep their defaults.
        mVideoCardInfo.goodsId = mH5VideoCardInfo.goodsId;
        mVideoCardInfo.goodsDesc = mH5VideoCardInfo.goodsDesc;
        mVideoCardInfo.goodsPrice = mH5VideoCardInfo.goodsPrice;
        mVideoCardInfo.link = mH5VideoCardInfo.link;
        mVideoCardInfo.url = mH5VideoCardInfo.url;

        mVideoCardInfo.photoUrl = mH5VideoCardInfo.photoUrl;
        mVideoCardInfo.id = mH5VideoCardInfo.id;
        mVideoCardInfo.fileId = mH5VideoCardInfo.fileId;
        mVideoCardInfo.type = mH5VideoCardInfo.type;
        mVideoCardInfo.uploader = mH5VideoCardInfo.uploader;
        mVideoCardInfo.uploadFace = mH5VideoCardInfo.uploadFace;
        mVideoCardInfo.uploaderTitle = mH5VideoCardInfo.uploaderTitle;
        mVideoCardInfo.publisher = mH5VideoCardInfo.publisher;
        mVideoCardInfo.createTime = mH5VideoCardInfo.createTime;
        mVideoCardInfo.modifiedTime = mH5VideoCardInfo.modifiedTime;
        mVideoCardInfo.reason = mH5VideoCardInfo.reason;
        mVideoCardInfo.tenantId = mH5VideoCardInfo.tenantId;
        mVideoCardInfo.publishTime = mH5VideoCardInfo.publishTime;
        mVideoCardInfo.sort = mH5VideoCardInfo.sort;
        mVideoCardInfo.top = mH5VideoCardInfo.top;
        mVideoCardInfo.videoGoodsId = mH5VideoCardInfo.videoGoodsId;
        mVideoCardInfo.awesomeCount = mH5VideoCardInfo.awesomeCount;
        mVideoCardInfo.viewCount = mH5VideoCardInfo.viewCount;
        mVideoCardInfo.status = mH5VideoCardInfo.status;
        mVideoCardInfo.classId = mH5VideoCardInfo.classId;
        mVideoCardInfo.mark = mH5VideoCardInfo.mark;
        mVideoCardInfo.coverUrl = mH5VideoCardInfo.coverUrl;
        mVideoCardInfo.uploaderName = mH5VideoCardInfo.uploaderName;

        return mVideoCardInfo;
    }

    @Override
    public String toString() {
        // Lists all 34 fields in declaration order. Strings are wrapped in single quotes and a
        // null one prints as 'null', while numbers appear bare.
        return "VideoCardInfo{" +
                "awesomeCount=" + awesomeCount +
                ", videoId='" + videoId + '\'' +
                ", userId='" + userId + '\'' +
                ", classId=" + classId +
                ", coverUrl='" + coverUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", fileId='" + fileId + '\'' +
                ", forwardCount=" + forwardCount +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", id='" + id + '\'' +
                ", isDelete=" + isDelete +
                ", link='" + link + '\'' +
                ", mark='" + mark + '\'' +
                ", modifiedTime='" + modifiedTime + '\'' +
                ", name='" + name + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", price=" + price +
                ", publishTime='" + publishTime + '\'' +
                ", publisher='" + publisher + '\'' +
                ", reason='" + reason + '\'' +
                ", sort=" + sort +
                ", status=" + status +
                ", tenantId=" + tenantId +
                ", top=" + top +
                ", type=" + type +
                ", uploadFace='" + uploadFace + '\'' +
                ", uploader='" + uploader + '\'' +
                ", uploaderName='" + uploaderName + '\'' +
                ", uploaderTitle='" + uploaderTitle + '\'' +
                ", url='" + url + '\'' +
                ", videoGoodsId='" + videoGoodsId + '\'' +
                ", viewCount=" + viewCount +
                '}';
    }
}
