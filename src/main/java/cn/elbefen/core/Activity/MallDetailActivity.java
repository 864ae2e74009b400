/*
 * Shows one mall item. The DETAIL_ID string and the DETAIL_SHOW flag from the intent go to the
 * MallDetailLayout, and the title is fixed.
 */
package cn.elbefen.core.Activity;

import android.os.Bundle;

import cn.elbefen.core.R;
import cn.elbefen.core.View.home.mall.MallDetailLayout;
import cn.elbefen.uikit.BaseActivity;

public class MallDetailActivity extends BaseActivity {

    private MallDetailLayout mallDetailLayout;

    public final static String DETAIL_ID = "DETAIL_ID";
    public final static String DETAIL_SHOW = "DETAIL_SHOW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        String id = getIntent().getStringExtra(DETAIL_ID);
        // Defaults to false when absent, so setShowSendBtn receives false unless the caller sets
        // it.
        boolean isShow = getIntent().getBooleanExtra(DETAIL_SHOW, false);
        mallDetailLayout = (MallDetailLayout) this.findViewById(R.id.mallDetailLayout);
        mallDetailLayout.setID(id);
        mallDetailLayout.setShowSendBtn(isShow);
        setTitle("商品");
    }
}
