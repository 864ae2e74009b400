package com.tencent.qcloud.ugckit.module.upload;

// Stand-in for UGCKit's TXUGCPublishTypeDef (com.tencent.qcloud.ugckit): what to publish, the
// result, and the listener that hears progress and the result.

public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
