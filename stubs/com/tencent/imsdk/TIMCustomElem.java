package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMCustomElem (com.tencent.imsdk): an element of app-defined bytes
// (data), with a description and extension the app also fills.

public class TIMCustomElem extends TIMElem {

    private byte[] data = new byte[0];
    private String desc;
    private byte[] ext;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public byte[] getExt() {
        return ext;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
