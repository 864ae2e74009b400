/*
 * Serializable record of one live broadcast: its title and description, cover and stream URLs,
 * doctor and organization, and its start, actual and end times as strings. It also holds its
 * length in seconds, sales and audience figures, and the LiveRoom it ran in.
 */
package cn.elbefen.core.Module.Adapter;

import java.io.Serializable;

public class VideoHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String liveTitle;
    public String description;
    public String videoFaceUrl;
    public String pullStreamM3u8Url;
    public String pushStreamUrl;
    public int chatNum;
    public String doctorFaceUrl;
    public int liveModel;
    public String startTime;
    public String orgName;
    public String endTime;
    /**
     * This and the other Integer counts stay null until set, whereas the int fields chatNum and
     * liveModel start at 0.
     */
    public Integer saleTotalCount;// 销售的总数量
    public Integer saleGoodsNum; // 销售了几种商品
    public long liveTimeSecond;
    public String streamName; //直播流名称
    public String doctorName; // 直播的医生名字
    public String actualTime; // 实际开讲的时间

    public Integer numberOfAudience;// 直播间的观众人数
    public Integer numberOfConsulting;//  目前咨询数
    public Integer watchNum;// 直播间总观看数
    public LiveRoom liveRoom;
}
