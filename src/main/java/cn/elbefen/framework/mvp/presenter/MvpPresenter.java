/*
 * Base presenter that holds its view only through a WeakReference, so the presenter never keeps
 * the view alive. attachView sets the reference and detachView clears it, so callers check the
 * view before each use.
 */
package cn.elbefen.framework.mvp.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import cn.elbefen.framework.mvp.view.IMvpView;

import java.lang.ref.WeakReference;

public class MvpPresenter<V extends IMvpView> implements IMvpPresenter<V> {
  private WeakReference<V> viewRef;

  @CallSuper
  @UiThread
  @Override
  public void attachView(V view) {
    this.viewRef = new WeakReference<>(view);
  }

  @Nullable
  @UiThread
  public V getView() {
    // Returns null both before attachView and after the view has been detached or garbage
    // collected.
    return viewRef == null ? null : viewRef.get();
  }


  @UiThread
  public boolean isViewAttached() {
    return viewRef != null && viewRef.get() != null;
  }

  @CallSuper
  @UiThread
  @Override
  public void detachView(boolean retainInstance) {
    if (viewRef != null) {
      viewRef.clear();
      viewRef = null;
    }
  }
}
