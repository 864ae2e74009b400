package cn.elbefen.core.Module.Video;

import java.io.Serializable;

/**
 * @file video
 * @brief 视频信息（由H5返回，有部分字段需与VideoCardInfo进行转换）
 */
public class H5VideoCardInfo implements Serializable {
    public int awesomeCount; // 点赞数
    /**
     * These ints default to 0 when absent, and ToVideoInfo copies that 0 over VideoCardInfo's own
     * defaults.
     */
    public int classId; // 分类（All，Nerve，Husband & Wife....）
    public String coverUrl; // 封面图片地址
    public String createTime; // 创建时间
    public String fileId; // 内部上传视频ID
    public String goodsDesc; // 挂载商品描述
    public String goodsId; // 挂载商品ID
    public String goodsPrice; // 挂载商品价格
    public String id; // 主键ID
    /**
     * This is a String here but an int in VideoCardInfo. ToVideoInfo copies none of isDelete,
     * isRadio, price or name.
     */
    public String isDelete; // 是否删除
    public String isRadio; // 是否为单选
    public String link; // 网页链接
    public String mark; // 标记
    public String modifiedTime; // 修改时间
    public String name; // 视频名称
    public String photoUrl; // 视频地址
    public String price; // 价格
    public String publishTime; // 发布时间
    public String publisher; // 发布者
    public String reason; // 原因
    public int sort; // 顺序
    public int status; // 状态：1-可发布、2-已发布
    public int tenantId; // 域Id？
    public int top; // 置顶
    public int type; // 类型
    public String uploadFace; // 上传者头像
    public String uploader; // 上传者ID
    public String uploaderName; // 上传者名称
    public String uploaderTitle; // 上传者职称
    public String url; // 视频地址
    public String videoGoodsId; // 视频商品
    public int viewCount; // 浏览量
}
