/*
 * Shows the personal page layout and, on every resume, forwards the resume to it. It also requests
 * a token through MallNetUtil.defaultToken and stores the result in SYConfStorage under the key
 * "token".
 */
package cn.elbefen.core.Fragment.Mine;

import android.support.annotation.LayoutRes;
import android.view.View;

import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.MallNetUtil;
import cn.elbefen.core.View.mine.MineLayout;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.SYConfStorage;

public class MinePageFragment extends BaseFragment{

    private MineLayout mMineLayout;

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_fragment_mine;
    }

    @Override
    protected void initView(View layout) {
        mMineLayout = (MineLayout) layout.findViewById(R.id.MineLayout);

    }

    @Override
    public void onResume() {
        super.onResume();
        if(mMineLayout!=null){
            mMineLayout.onResume();
        }
        // A new token request goes out on each resume, after the layout has been told to resume.
        defaultToken();
    }
    private void defaultToken(){

        // On success, the string form of the returned data overwrites the stored token. Errors are
        // ignored, so whatever token was saved before stays in place.
        MallNetUtil.defaultToken(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                SYConfStorage.write("token",data.toString());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }
}
