package com.igexin.sdk.message;

// Stand-in for Getui's BindAliasCmdMessage (com.igexin.sdk.message): the result (serial number and result code)
// of a bind alias command, action 10010.

public class BindAliasCmdMessage extends GTCmdMessage {

    private final String sn;
    private final String code;

    public BindAliasCmdMessage(String sn, String code) {
        super(10010);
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
