/*
 * Lets the user pick one mall item and returns it to the caller. The list is configured with an
 * int from the intent under OPEN_SOURCE_TYPE, defaulting to 1. Tapping an item puts it into the
 * result as a Serializable under CHOSE_MALL_INFO and finishes the activity.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.elbefen.core.Module.mall.RecommendMallInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.mall.MallListLayout;
import cn.elbefen.declare.base.IItemClickListener;
import cn.elbefen.uikit.BaseActivity;

public class MallListActivity extends BaseActivity {

    public static String CHOSE_MALL_INFO = "CHOSE_MALL_INFO";
    public static String OPEN_SOURCE_TYPE = "VIDEO_OPEN_PUBLISH_INFO";
    public final static int RESULT_CHOSE_MALL_INFO = 0x111;
    private MallListLayout mMallListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);

        mMallListLayout = (MallListLayout) this.findViewById(R.id.view_mall_list);
        mMallListLayout.setOpenSourceType(getIntent().getIntExtra(OPEN_SOURCE_TYPE, 1));
        mMallListLayout.setItemClickListener(new IItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, Object data) {
                // The tapped item's data must be a RecommendMallInfo, or this cast throws
                // ClassCastException.
                RecommendMallInfo mallInfo = (RecommendMallInfo) data;
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable(CHOSE_MALL_INFO, mallInfo);
                intent.putExtras(b);
                // Uses the custom code 0x111 (273) instead of RESULT_OK, so callers must compare
                // resultCode with RESULT_CHOSE_MALL_INFO; leaving with back gives RESULT_CANCELED
                // and no data.
                setResult(RESULT_CHOSE_MALL_INFO, intent);
                finish();
            }
        });
    }

}
