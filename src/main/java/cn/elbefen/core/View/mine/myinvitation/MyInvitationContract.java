/*
 * Pairs an empty MVP view interface with an abstract RxMvpPresenter bound to it; neither adds
 * members.
 */
package cn.elbefen.core.View.mine.myinvitation;

import cn.elbefen.framework.mvp.presenter.RxMvpPresenter;
import cn.elbefen.framework.mvp.view.IMvpView;

public class MyInvitationContract {

    public interface View extends IMvpView {
    }

    public static abstract class Presenter extends RxMvpPresenter<View> {
    }
}
