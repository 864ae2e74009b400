/*
 * Hosts the doctors' invitation history layout in a fragment and passes it an optional tab layout
 * and resume events. setCustomTabLayout only stores the tab layout, and initView is the one place
 * it is handed over. So the setter has to be called before initView, or the layout never receives
 * it.
 */
package cn.elbefen.core.Fragment.Mine;

import android.support.annotation.LayoutRes;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;
import cn.elbefen.core.View.mine.myinvitation.history.view.InvitationDoctorsHistoryLayout;
import cn.elbefen.framework.base.CustomTabLayout;

public class InvitationDoctorsHistoryFragment extends BaseFragment {

    /**
     * Stays null until initView has looked it up.
     */
    private InvitationDoctorsHistoryLayout mInvitationDoctorsHistoryLayout;
    private CustomTabLayout mCustomTabLayout;

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_invitation_doctors_history;
    }

    @Override
    protected void initView(View layout) {
        mInvitationDoctorsHistoryLayout = (InvitationDoctorsHistoryLayout) layout.findViewById(R.id.InvitationDoctorsHistoryLayout);
        if(mCustomTabLayout!=null){
            mInvitationDoctorsHistoryLayout.setCustomTabLayout(mCustomTabLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check makes a resume that arrives before initView a no-op instead of a crash.
        if(mInvitationDoctorsHistoryLayout!=null){
            mInvitationDoctorsHistoryLayout.onResume();
        }
    }
    public void setCustomTabLayout(CustomTabLayout customTabLayout){
        this.mCustomTabLayout=customTabLayout;
    }
}
