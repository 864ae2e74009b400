/*
 * Pairs a view callback that receives one page of cards, or null when a request fails, with an Rx
 * presenter that fetches the unvisited-patient list for a request.
 */
package cn.elbefen.core.View.home.videoreview;

import cn.elbefen.core.Module.PageCardList;
import cn.elbefen.core.Net.Request.UnVisitPatienRequest;
import cn.elbefen.framework.mvp.presenter.RxMvpPresenter;
import cn.elbefen.framework.mvp.view.IMvpView;

public class VideoReviewListContract {
    public interface View extends IMvpView {
        public void onConsultationList(PageCardList pageCardList);
    }

    public static abstract class Presenter extends RxMvpPresenter<View> {
        public abstract void getUnVisitPatientList(UnVisitPatienRequest request);
    }
}
