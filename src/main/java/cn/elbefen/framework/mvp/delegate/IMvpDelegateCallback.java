/*
 * Callbacks through which an MVP delegate creates, reads and stores the presenter, gets the view,
 * and reads or sets whether the instance is retained.
 */
package cn.elbefen.framework.mvp.delegate;

import android.support.annotation.NonNull;

import cn.elbefen.framework.mvp.presenter.IMvpPresenter;
import cn.elbefen.framework.mvp.view.IMvpView;

public interface IMvpDelegateCallback<V extends IMvpView, P extends IMvpPresenter<V>> {
  @NonNull
  P createPresenter();

  P getPresenter();

  void setPresenter(P presenter);

  V getMvpView();

  boolean isRetainInstance();

  void setRetainInstance(boolean retainingInstance);


  boolean shouldInstanceBeRetained();
}
