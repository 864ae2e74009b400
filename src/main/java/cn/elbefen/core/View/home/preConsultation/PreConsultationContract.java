package cn.elbefen.core.View.home.preConsultation;

import cn.elbefen.framework.mvp.presenter.RxMvpPresenter;
import cn.elbefen.framework.mvp.view.IMvpView;

/**
 * Pairs a view interface extending IMvpView with an abstract RxMvpPresenter typed to that view;
 * neither adds members.
 */
public class PreConsultationContract {
    public interface View extends IMvpView {

    }

    public static abstract class Presenter extends RxMvpPresenter<View> {

    }
}
