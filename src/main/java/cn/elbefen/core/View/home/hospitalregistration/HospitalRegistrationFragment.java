/*
 * Gives BaseFragment R.layout.layout_fragment_my_patient as its layout resource through
 * getLayoutResId.
 */
package cn.elbefen.core.View.home.hospitalregistration;

import android.support.annotation.LayoutRes;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;

public class HospitalRegistrationFragment extends BaseFragment {
    @LayoutRes
    @Override
    public int getLayoutResId() {
        return R.layout.layout_fragment_my_patient;
    }
}
