package cn.elbefen.core.inter;

/**
 * Key and lifecycle events a live-push view receives from its activity.
 */
public interface IOnKeyDownListener {
    void onDestroy();

    void onBack();

    void onFinish();
}
