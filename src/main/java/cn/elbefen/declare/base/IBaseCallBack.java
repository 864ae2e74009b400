/*
 * Reports a result: onSuccess with data, or onError with module, code and message.
 */
package cn.elbefen.declare.base;

public interface IBaseCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
