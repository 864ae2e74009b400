package com.igexin.sdk.message;

// Stand-in for Getui's UnBindAliasCmdMessage (com.igexin.sdk.message): the result (serial number and result code)
// of a unbind alias command, action 10011.

public class UnBindAliasCmdMessage extends GTCmdMessage {

    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String sn, String code) {
        super(10011);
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
