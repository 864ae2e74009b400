package com.drabefen.onlinecall.bean;

/**
 * HTTP 接口的通用响应, resCode 为 1 表示成功
 */
public class BaseResponse {

    private int resCode;
    private String resMessage;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    @Override
    public String toString() {
        return "BaseResponse{resCode=" + resCode + ", resMessage=" + resMessage + "}";
    }
}
