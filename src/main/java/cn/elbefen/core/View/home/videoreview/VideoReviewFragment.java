/*
 * Hosts the consultation list screen: it inflates the fragment layout and, in initView, keeps the
 * embedded VideoReviewListLayout, which starts its own loading when attached to the window.
 */
package cn.elbefen.core.View.home.videoreview;

import android.support.annotation.LayoutRes;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;

public class VideoReviewFragment extends BaseFragment{
    private VideoReviewListLayout mHomeConsultationListLayout;

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_home_consultation;
    }
    @Override
    protected void initView(View layout) {
         mHomeConsultationListLayout = layout.findViewById(R.id.id_homeconsultationlistlayout);
    }
}
