/*
 * Shows the shared pre-consultation layout with its category fixed to 3 and forwards resume events
 * to it. Its three sibling fragments use the same layout resource and differ only in this number.
 */
package cn.elbefen.core.Fragment.PreConsultation;

import android.support.annotation.LayoutRes;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.preConsultation.PreConsultationFragmentLayout;

public class PreConsultationDepartmentFragment extends BaseFragment {

    private PreConsultationFragmentLayout id_PreConsultationFragmentLayout;

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_preconsultation_group;
    }

    @Override
    protected void initView(View layout) {
        id_PreConsultationFragmentLayout = (PreConsultationFragmentLayout) layout.findViewById(R.id.id_PreConsultationFragmentLayout);
        // No null check here, so the layout resource must contain a PreConsultationFragmentLayout
        // with this id. The category is set before any resume reaches the layout.
        id_PreConsultationFragmentLayout.setCategory(3);
    }
    @Override
    public void onResume() {
        super.onResume();
        if(id_PreConsultationFragmentLayout !=null){
            id_PreConsultationFragmentLayout.onResume();
        }
    }
}
