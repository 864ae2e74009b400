/*
 * Hosts the HomePageLayout from layout_fragment_home and passes each fragment onResume on to that
 * layout.
 */
package cn.elbefen.core.Fragment.Home;

import android.support.annotation.LayoutRes;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.HomePageLayout;

public class HomePageFragment extends BaseFragment {

    private HomePageLayout mHomePageLayout;

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_home;
    }

    @Override
    protected void initView(View layout) {
        mHomePageLayout = (HomePageLayout) layout.findViewById(R.id.HomePageLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check covers onResume running before initView has found the layout, or a layout
        // without this id, where findViewById returns null.
        if (mHomePageLayout != null) {
            mHomePageLayout.onResume();
        }
    }

}
