/*
 * Makes the status bar translucent on API 19 and later, and when the inflated layout contains
 * R.id.toolbar, wires its center title, right title and back button. The toolbar lookup happens in
 * setContentView, so setGson and title changes reach the toolbar only after a layout has been set.
 */
package cn.elbefen.uikit;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class BaseActivity extends AppCompatActivity {
    protected TextView mToolBarRightTitle;
    protected TextView mToolBarCenterTitle;
    private View vTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)  //4.4及以上开启透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        vTitle = this.findViewById(R.id.toolbar);
        if (vTitle != null) {
            mToolBarCenterTitle = (TextView) vTitle.findViewById(R.id.toolbar_center_title);
            mToolBarRightTitle = (TextView) vTitle.findViewById(R.id.toolbar_right_title);
            // A layout with a toolbar must also contain toolbar_back inside it, because this
            // lookup is used without a null check.
            vTitle.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


    }

    public void setGson() {
        if (vTitle != null) {
            vTitle.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mToolBarCenterTitle != null) {
            // setTitle reaches this method through Activity, so the title is mirrored into the
            // center TextView whenever setContentView found one.
            mToolBarCenterTitle.setText(title);
        }
    }

    protected void initViews() {

    }
}
