/*
 * Hosts the patients' invitation history layout and forwards resume events to it. An optional tab
 * layout is held by setCustomTabLayout and handed to the layout only inside initView. A tab layout
 * set after that point is stored but never reaches the layout.
 */
package cn.elbefen.core.Fragment.Mine;

import android.support.annotation.LayoutRes;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;
import cn.elbefen.core.View.mine.myinvitation.history.view.InvitationPatientsHistoryLayout;
import cn.elbefen.framework.base.CustomTabLayout;

public class InvitationPatientsHistoryFragment extends BaseFragment {

    private InvitationPatientsHistoryLayout mInvitationPatientsHistoryLayout;
    private CustomTabLayout mCustomTabLayout;

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_invitation_patients_history;
    }

    @Override
    protected void initView(View layout) {
        // The cast assumes the layout resource holds an InvitationPatientsHistoryLayout under this
        // id.
        mInvitationPatientsHistoryLayout = (InvitationPatientsHistoryLayout) layout.findViewById(R.id.id_InvitationPatientsHistoryLayout);
        if(mCustomTabLayout!=null){
            mInvitationPatientsHistoryLayout.setCustomTabLayout(mCustomTabLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against onResume running before initView has assigned the field.
        if(mInvitationPatientsHistoryLayout !=null){
            mInvitationPatientsHistoryLayout.onResume();
        }
    }
    public void setCustomTabLayout(CustomTabLayout customTabLayout){
        this.mCustomTabLayout=customTabLayout;
    }
}
