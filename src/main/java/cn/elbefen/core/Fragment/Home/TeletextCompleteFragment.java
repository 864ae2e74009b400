/*
 * Shows a TeletextLayout set up with status 5 and passes each fragment onResume on to that layout.
 * It shares layout_fragment_teletext with TeletextWaitFragment; the two differ only in the status
 * list they give setType.
 */
package cn.elbefen.core.Fragment.Home;

import android.support.annotation.LayoutRes;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.teletext.TeletextLayout;

import java.util.ArrayList;

public class TeletextCompleteFragment extends BaseFragment {

    private TeletextLayout mCompleteTeletextLayout;

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_teletext;
    }

    @Override
    protected void initView(View layout) {
        mCompleteTeletextLayout = layout.findViewById(R.id.id_teletextlayout);
        // setType takes a list so one layout class can serve several status codes; this fragment
        // passes just 5.
        ArrayList<Integer> status = new ArrayList<>();
        status.add(5);
        mCompleteTeletextLayout.setType(status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check guards onResume running before initView has assigned the layout.
        if (mCompleteTeletextLayout != null) {
            mCompleteTeletextLayout.onResume();
        }
    }

}
