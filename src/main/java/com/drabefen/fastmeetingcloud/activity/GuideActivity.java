/*
 * Runs the launch guide: it either skips straight to IssueActivity or shows three swipeable intro
 * pages with a sliding red dot indicator. onCreate finishes at once when a guide was already
 * started in this process and ActivityManager reports an active activity. Otherwise initData
 * compares the version name saved in SharedPreferences with the current one. A match goes directly
 * to IssueActivity; a mismatch builds the pager and dots, and enterOnClick saves the version so
 * later launches skip the guide. Permissions are requested on every start, and a missing storage
 * permission brings up a dialog that leads to the settings page.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GuideViewPagerAdapter;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.PermissionsPageUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

/**
 * 引导界面 负责实现引导界面和进入会议功能
 */
public class GuideActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        DoubleButtonDialog.IOnClickListener {

    /**
     * Also used as the SharedPreferences file name in initData, so changing it loses the stored
     * guide version and the guide shows again.
     */
    private static final String TAG = "Guide2Activity";

    /**
     * Key for the app version name whose guide was last completed; initData reads it with a
     * default of "0" when it has never been written.
     */
    private static final String SHOW_GUIDE_VERSION = "show_guide_version";
    /**
     * Static, so it survives across instances in the same process; it is set true on the first
     * full creation and read by the early-finish check.
     */
    private static boolean isStarted = false;

    LinearLayout llGroup;

    ViewPager vpGuide;

    View redPointView;

    /**
     * Filled in initView; its size also sets how many indicator dots initPoint creates.
     */
    private ArrayList<View> guideViews = new ArrayList<>();
    /**
     * Pixel distance between the left edges of two neighbouring dots. It is measured only after
     * layout, so it stays 0 until then, and it is saved across recreation.
     */
    private int pointWidth;
    /**
     * Index of the page last reported by onPageScrolled; together with pointWidth it places the
     * red dot after a restore.
     */
    private int pagePosition;
    private SharedPreferences sharedPreferences;
    /**
     * Created lazily on first need and reused after that; onStop dismisses it.
     */
    DoubleButtonDialog permissDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        // 这里先判断一下，主页（邀请码界面）有没有启动，如果有启动的话，直接关闭掉启动页。
        if (isStarted && ActivityManager.getInstance().hasActiveActivity()) {
            Log.i(TAG, "app have started, finish and return now");
            // 这里直接finish
            finish();
        } else {
            isStarted = true;

            // Restored before initView, which uses both values to put the red dot back on the
            // right page.
            if (null != savedInstanceState) {
                pointWidth = savedInstanceState.getInt("pointWidth");
                pagePosition = savedInstanceState.getInt("position");
            }
            // 设置窗口全屏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ScreenUtils.setContentViewWithOrientation(this, R.layout.fsmeeting_activity_guide);

            findView();

            // initData returns false only when starting IssueActivity throws
            // IllegalArgumentException; on that failure the guide closes without building its
            // views.
            if (!initData()) {
                finish();
                return;
            }

            initView();
            initPoint();
        }
    }

    private void findView() {
        llGroup = findViewById(R.id.rl_point_group);
        vpGuide = findViewById(R.id.vp_guide);
        redPointView = findViewById(R.id.point_red);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // Runs on every start; the result handler below acts only on request code 1.
        PermissionUtils.requestAllPermissions(this);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();

        if (null != permissDialog && permissDialog.isShowing()) {
            permissDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult:" + requestCode);
        switch (requestCode) {
            case 1:
                // With storage granted the application is initialised; if it is refused, the
                // explanation dialog is shown instead.
                if (PermissionUtils.checkPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    HstApplication.getInstance().init();
                } else {
                    askForPermission();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult" + requestCode + "resultCode:" + resultCode);
        // Coming back with code 1000, storage is checked again and the dialog reappears while it
        // is still missing.
        if (1000 == requestCode) {
            if (!PermissionUtils.checkPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                askForPermission();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        askForPermission();
        return super.shouldShowRequestPermissionRationale(permission);
    }

    private void askForPermission() {
        // The left button (cancel) finishes the guide and the right button opens the system
        // permission page; both arrive through the IOnClickListener methods below.
        if (null == permissDialog) {
            permissDialog = new DoubleButtonDialog(this, R.string.login_tip,
                    R.string.permission_fail, R.string.cancel, R.string.to_android_setting);
            permissDialog.setOnClickListener(this);
        }
        permissDialog.show();
    }

    @Override
    public void leftButtonClick(Dialog dialog) {
        finish();
    }

    @Override
    public void rightButtonClick(Dialog dialog) {
        PermissionsPageUtils pages = new PermissionsPageUtils(this);
        pages.jumpPermissionPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both values lets a recreated activity put the red dot back on the same dot
        // without waiting for a new measurement.
        outState.putInt("pointWidth", pointWidth);
        outState.putInt("position", pagePosition);
    }

    /**
     * 初始化数据
     */
    private boolean initData() {
        // The launch event is sent only once application init has completed.
        if (HstApplication.getInstance().isInitComplete) {
            UmsAgent.onEvent(this, "app_launch");
        }
        sharedPreferences = getSharedPreferences(TAG, MODE_PRIVATE);
        // On a first install the default "0" is compared with the real version name, so the guide
        // shows; once enterOnClick stores that name, later launches match and skip it.
        String lastShowGuideVersion = sharedPreferences.getString(SHOW_GUIDE_VERSION, "0");
        if (lastShowGuideVersion.equalsIgnoreCase(AppUtils.getAppVersionName())) {
            try {
                // Guide already seen for this version, so go straight to IssueActivity, which also
                // finishes this screen.
                startIssueActivity();
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "startIssueActivity fail");
                return false;
            }
        } else {
            // The server preferences are initialised only on the path that shows the guide.
            ServerConfig.initSharePreference(this);
        }

        return true;
    }

    /**
     * 初始化引导页面
     */
    private void initView() {
        // Three fixed pages are inflated with no parent; the adapter below attaches them to the
        // pager.
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.fsmeeting_guide_page_1, null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.fsmeeting_guide_page_2, null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.fsmeeting_guide_page_3, null));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redPointView.getLayoutParams();
        // For example, restored pagePosition 2 and pointWidth 32 give leftMargin 64, putting the
        // red dot on the third dot; on a fresh start both values are 0.
        layoutParams.leftMargin = pagePosition * pointWidth;
        redPointView.setLayoutParams(layoutParams);

        GuideViewPagerAdapter guideViewPagerAdapter = new GuideViewPagerAdapter(guideViews);
        vpGuide.setAdapter(guideViewPagerAdapter);

        vpGuide.addOnPageChangeListener(new GuideViewPagerChangeListener());
    }

    /**
     * 动态的添加点，然后获取两个点之间的距离
     */
    private void initPoint() {
        // Each dot is 8dp square, and every dot after the first gets an 8dp left margin, so
        // neighbouring left edges are 16dp apart.
        for (int i = 0; i < guideViews.size(); i++) {
            View pointView = new View(this);

            pointView.setBackgroundResource(R.drawable.launcher_point);

            float density = getResources().getDisplayMetrics().density;
            // For example, at density 2.0 this is 16px wide with a 16px margin, and onGlobalLayout
            // then measures pointWidth as 32px.
            int width = (int) (8 * density);
            int height = (int) (8 * density);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

            if (i > 0) {
                layoutParams.leftMargin = width;
            }

            pointView.setLayoutParams(layoutParams);

            llGroup.addView(pointView);
        }

        // Child positions are known only after layout, so the spacing is read in a one-shot global
        // layout listener rather than computed here.
        llGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // 视图创建完成的时候返回
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the measurement runs only once; the next line needs at
                        // least two dots, which the three pages give.
                        llGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The difference of the left edges equals the dot width plus the margin.
                        pointWidth = llGroup.getChildAt(1).getLeft() - llGroup.getChildAt(0).getLeft();
                    }
                });
    }

    private void startIssueActivity() {
        Intent issueIntent = new Intent(this, IssueActivity.class);
        startActivity(issueIntent);
        finish();
    }

    public void enterOnClick(View view) {
        // Stores the current version name so the next launch takes the skip path in initData, then
        // leaves for IssueActivity.
        sharedPreferences.edit().putString(SHOW_GUIDE_VERSION, AppUtils.getAppVersionName()).apply();
        startIssueActivity();
    }

    /**
     * Keeps the red dot in step with the finger while the pages scroll.
     */
    private class GuideViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * 滚动时候调用
         *
         * @param position             当前第几个位置
         * @param positionOffset       滑动的点离左边的比例
         * @param positionOffsetPixels 滑动的像素
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For example, pointWidth 32, position 1 and offset 0.5 give 32 × 0.5 + 1 × 32 = 48px,
            // halfway between the second and third dots.
            float leftMargin = pointWidth * positionOffset + position * pointWidth;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redPointView.getLayoutParams();
            layoutParams.leftMargin = (int) leftMargin;
            redPointView.setLayoutParams(layoutParams);
            // Stores the index of the page on the left during a drag; onSaveInstanceState persists
            // it.
            pagePosition = position;
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
