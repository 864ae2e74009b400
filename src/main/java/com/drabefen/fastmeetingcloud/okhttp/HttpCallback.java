package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调，在网络线程中调用。
 * 服务器返回 2xx 时调用 success（由回调读取 body）；其他状态码时 fail 的 errorCode 为 HTTP 状态码，
 * 网络不通时为 2001，证书校验失败时为 2002。
 */
public interface HttpCallback {

    void success(Call call, Response response);

    void fail(Call call, int errorCode);
}
