package cn.elbefen.core.inter;

/**
 * Result of clearing the unread likes (PraiseDetailListUtil.clearPraiseMessage).
 */
public interface IOnClearPraiseCallBack {
    void onSuccessClear(Object data);

    void onErrorClear(String module, int errCode, String errMsg);
}
