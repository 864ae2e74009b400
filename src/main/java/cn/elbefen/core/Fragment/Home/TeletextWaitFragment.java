/*
 * Shows a TeletextLayout set up with statuses 1 and 4 and passes each fragment onResume on to that
 * layout. It shares layout_fragment_teletext with TeletextCompleteFragment and differs only in the
 * status list it gives setType.
 */
package cn.elbefen.core.Fragment.Home;

import android.support.annotation.LayoutRes;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.teletext.TeletextLayout;

import java.util.ArrayList;

public class TeletextWaitFragment extends BaseFragment {

    private TeletextLayout mWaitTeletextLayout;

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_teletext;
    }

    @Override
    protected void initView(View layout) {
        mWaitTeletextLayout = layout.findViewById(R.id.id_teletextlayout);
        // Both codes, 1 and 4, go in one list, so a single TeletextLayout covers both statuses.
        ArrayList<Integer> status = new ArrayList<>();
        status.add(1);
        status.add(4);
        mWaitTeletextLayout.setType(status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check guards onResume running before initView has assigned the layout.
        if (mWaitTeletextLayout != null) {
            mWaitTeletextLayout.onResume();
        }
    }
}
