/*
 * Maps any failure from a network call to an ApiException that carries one of the agreed codes and
 * a user-facing message. handleException checks the throwable's type in this order: HTTP status
 * errors, server-reported ServerException, parsing failures, connection failures, and anything
 * else as UNKNOWN. An HTTP 401 also posts a login-redirect event on the default EventBus and
 * leaves the message empty.
 */
package cn.elbefen.declare.net;

import android.text.TextUtils;
import android.util.Log;

import cn.elbefen.declare.data.NotifyEvent;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine {

    /**
     * 对应HTTP的状态码
     */
    private static final int LOGIN_INVALIDATION = 401;

    /**
     * Wraps the original throwable as its cause. The message is set after construction, and
     * getMessage returns an empty string instead of null when it was never set.
     */
    public static class ApiException extends Exception {
        public int code;
        public String message;

        public ApiException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

        @Override
        public String getMessage() {
            return !TextUtils.isEmpty(message) ? message : "";
        }
    }

    public class ServerException extends RuntimeException {
        public int code;
        public String message;
    }

    /**
     * 约定异常
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;
    }

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, ERROR.HTTP_ERROR);
            // Every HTTP status other than 401 is reported as network unavailable. The code stays
            // HTTP_ERROR in both cases, so callers can tell a login expiry apart only by the
            // posted event.
            switch (httpException.code()) {
                case LOGIN_INVALIDATION:
                    ex.message = "";
                    EventBus.getDefault().post(new NotifyEvent("MSG_USER_GOTO_LOGIN", ""));
                    break;
                default:
                    ex.message = "网络不可用";
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // A server error keeps the server's own code and message rather than an agreed code,
            // so a ServerException with code 2001 yields an ApiException with code 2001.
            ex = new ApiException(resultException, resultException.code);
            ex.message = resultException.message;
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            Log.d("ddddd", "" + e);
            ex = new ApiException(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";            //均视为解析错误
            return ex;
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            ex = new ApiException(e, ERROR.NETWORD_ERROR);
            ex.message = "网络不可用";          //均视为网络错误
            return ex;
        } else {
            ex = new ApiException(e, ERROR.UNKNOWN);
            ex.message = "";       //未知错误
            return ex;
        }
    }
}
