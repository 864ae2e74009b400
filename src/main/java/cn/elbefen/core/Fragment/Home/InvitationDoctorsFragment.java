/*
 * Fragment with no logic of its own; it only supplies layout_fragment_invitation_doctors as the
 * layout resource BaseFragment asks for.
 */
package cn.elbefen.core.Fragment.Home;

import android.support.annotation.LayoutRes;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;

public class InvitationDoctorsFragment extends BaseFragment {

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_invitation_doctors;
    }

}
