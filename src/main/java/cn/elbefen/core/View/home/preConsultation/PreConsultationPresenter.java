package cn.elbefen.core.View.home.preConsultation;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Concrete presenter for the contract; its subscribe adds nothing to the given
 * CompositeDisposable.
 */
public class PreConsultationPresenter extends  PreConsultationContract.Presenter{
    private static final String TAG = "MyInvitationPresenter";
    @Override
    public void subscribe(CompositeDisposable disposables) {

    }
}
