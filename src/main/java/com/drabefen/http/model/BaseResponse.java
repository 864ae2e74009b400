/*
 * Bean for the common response envelope, with result kept as a raw String for callers to parse
 * into their own type. Unset numbers stay 0 and strings stay null, so a response lacking resCode
 * reads as 0 rather than the success value 1.
 */
package com.drabefen.http.model;

/**
 * 接口返回的公共部分：resCode（1 成功）、resMessage、totalCount、errorInfo，其余内容放在 result
 */
public class BaseResponse {
    private int resCode;
    private String resMessage;
    private String result;
    private int totalCount;
    private String errorInfo;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
