package cn.elbefen.framework.mvp.view;

/**
 * Marker for the view side of a presenter. A view declares no methods here; each Contract's View
 * adds the callbacks its presenter delivers results through.
 */
public interface IMvpView {
}
