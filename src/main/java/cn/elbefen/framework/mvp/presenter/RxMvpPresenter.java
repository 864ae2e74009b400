/*
 * Presenter that ties Rx subscriptions to the view's lifetime. attachView stores the view first
 * and then calls the subclass's subscribe, so subscriptions can already use getView. Detaching
 * clears the view and then disposes the subscriptions.
 */
package cn.elbefen.framework.mvp.presenter;

import android.support.annotation.CallSuper;

import cn.elbefen.framework.mvp.view.IMvpView;

import io.reactivex.disposables.CompositeDisposable;

public abstract class RxMvpPresenter<V extends IMvpView> extends MvpPresenter<V> {
  protected CompositeDisposable compositeSubscription = new CompositeDisposable();

  public void unsubscribe() {
      // clear disposes the held subscriptions but leaves the container usable, which reSubscribe
      // and any later attachView depend on.
      compositeSubscription.clear();

  }

    public void reSubscribe(){
        unsubscribe();

        subscribe(compositeSubscription);
    }

  @Override
  public void attachView(V view) {
    super.attachView(view);
    subscribe(compositeSubscription);
  }

    protected abstract void subscribe(CompositeDisposable subscription);

    @CallSuper
  @Override
  public void detachView(boolean retainInstance) {
    super.detachView(retainInstance);
    unsubscribe();
  }
}
