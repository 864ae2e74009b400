package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMImageElem (com.tencent.imsdk): an image element. The in-process
// service passes the image's local file path as it is.

public class TIMImageElem extends TIMElem {

    private String path = "";

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
