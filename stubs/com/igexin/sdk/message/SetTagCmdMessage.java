package com.igexin.sdk.message;

// Stand-in for Getui's SetTagCmdMessage (com.igexin.sdk.message): the result (serial number and result code)
// of a set tag command, action 10009.

public class SetTagCmdMessage extends GTCmdMessage {

    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code) {
        super(10009);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
