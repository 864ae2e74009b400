/*
 * Presenter contract: attach a view, then detach it, both called on the UI thread.
 */
package cn.elbefen.framework.mvp.presenter;

import android.support.annotation.UiThread;

import cn.elbefen.framework.mvp.view.IMvpView;

public interface IMvpPresenter<V extends IMvpView> {
  @UiThread
  void attachView(V view);

  @UiThread
  void detachView(boolean retainInstance);
}
