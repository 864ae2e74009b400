package cn.elbefen.third.entity;

/**
 * The "ext" of a shared mini program page, as JSON: url for a short video, liveId and
 * pullStreamM3u8Url for a live stream. Unset fields stay null and are left out of the JSON.
 */
public class ShareUrl {
    public String url;
    public String liveId;
    public String pullStreamM3u8Url;
}
