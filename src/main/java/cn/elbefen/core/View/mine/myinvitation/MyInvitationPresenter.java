/*
 * Concrete presenter for the invitation contract; subscribe adds nothing to the given
 * CompositeDisposable.
 */
package cn.elbefen.core.View.mine.myinvitation;

import io.reactivex.disposables.CompositeDisposable;

public class MyInvitationPresenter extends MyInvitationContract.Presenter {
    private static final String TAG = "MyInvitationPresenter";

    @Override
    public void subscribe(CompositeDisposable cs) {

    }
}
