package com.tencent.ugc;

// Stand-in for LiteAV UGC's TXRecordCommon (com.tencent.ugc): the recorder's result type. The app
// reads retCode (negative = failed) and descMsg.

public class TXRecordCommon {

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
    }
}
