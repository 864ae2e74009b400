/*
 * Shows the user's video list and a toolbar menu for recording or publishing a video. onCreate
 * reads the "isH5" extra and hands it to MyVideoListLayout, then registers this activity as the
 * layout's item listener. The toolbar icon opens a VideoMorePopup whose two actions start
 * recording or the online-video screen. Tapping a list item passes its title to WebViewBusiness,
 * which closes this screen when it is done.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.CheckPermissionUtil;
import cn.elbefen.core.View.home.video.MyVideoListLayout;
import cn.elbefen.framework.tencentvideo.TCVideoRecordActivity;
import cn.elbefen.framework.webview.WebViewBusiness;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.popup.VideoMorePopup;
import cn.elbefen.uikit.utils.DisplayUtil;

public class MyVideoListActivity extends BaseActivity implements View.OnClickListener, MyVideoListLayout.OnVideoClickistener {

    private ImageView toolbar_right_image;
    private MyVideoListLayout mMyVideoListLayout;
    /**
     * onCreate replaces this default with the "isH5" extra, which is null when the intent carries
     * none.
     */
    private String isH5 = "";
    /**
     * Created on the first toolbar tap and reused after that; its listeners are set again on every
     * tap.
     */
    private VideoMorePopup mVideoMorePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideolist);
        isH5 = getIntent().getStringExtra("isH5");
        initViews();
    }

    @Override
    protected void initViews() {
        toolbar_right_image = findViewById(R.id.toolbar_right_image);
        toolbar_right_image.setVisibility(View.VISIBLE);
        mMyVideoListLayout = (MyVideoListLayout) findViewById(R.id.id_MyVideoListLayout);
        toolbar_right_image.setOnClickListener(this);
        mMyVideoListLayout.setIsH5(isH5);
        mMyVideoListLayout.setOnVideoItemListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMyVideoListLayout != null) {
            mMyVideoListLayout.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.toolbar_right_image == v.getId()) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            if (mVideoMorePopup == null) {
                mVideoMorePopup = new VideoMorePopup(this, v);
            }
            mVideoMorePopup.setVideoMorePopupListener(new VideoMorePopup.IVideoMorePopupListener() {
                @Override
                public void onVideoRecordClick() {
                    // Both actions run only when CheckPermissionUtil.hasPermission passes;
                    // otherwise nothing happens here and the popup stays open.
                    if (CheckPermissionUtil.hasPermission(MyVideoListActivity.this)) {
                        mVideoMorePopup.dismiss();
                        Intent intent = new Intent(MyVideoListActivity.this, TCVideoRecordActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onVideoPublishClick() {
                    if (CheckPermissionUtil.hasPermission(MyVideoListActivity.this)) {
                        mVideoMorePopup.dismiss();
                        new VideoOnLineActivity.Builder(MyVideoListActivity.this)
                                .launch();
                        // Publishing closes this list after starting VideoOnLineActivity, so back
                        // from there does not return here; recording keeps the list open.
                        finish();
                    }
                }
            });
            mVideoMorePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mVideoMorePopup.dismiss();
                }
            });
            // The popup's x is 55 dp left of the icon's screen x. Its y is the icon's top plus
            // half and a third of its width, using integer division: a 48 px icon at y 100 gives
            // 100 + 24 + 16 = 140.
            mVideoMorePopup.show(location[0] - DisplayUtil.dipToPixels(this, 55), location[1] + (v.getWidth() / 2) + (v.getWidth() / 3));
        }
    }

    @Override
    public void onVideoItem(String title) {
        // finish runs when WebViewBusiness calls back onFinish, not as soon as setOnVideo returns.
        WebViewBusiness.setOnVideo(title, new WebViewBusiness.onFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

}
