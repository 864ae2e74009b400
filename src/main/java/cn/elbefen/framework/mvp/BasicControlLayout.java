/*
 * Base for MVP frame layouts that live inside an Activity and switch its window between
 * full-screen, immersive and normal modes. It also formats millisecond durations as clock strings.
 * Each constructor calls initViews after the super call, which caches the host Activity, its
 * Window and its decor view. The window methods act only on those cached fields.
 * setFullscreenAttrFlag saves the window flags when entering full screen and writes them back when
 * leaving, so its calls must come in true-then-false pairs.
 */
package cn.elbefen.framework.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.elbefen.framework.mvp.presenter.MvpPresenter;
import cn.elbefen.framework.mvp.view.IMvpView;

public abstract class BasicControlLayout<V extends IMvpView, P extends MvpPresenter<V>> extends MvpFrameLayout<V,P> {
    protected Window mWindow;
    protected Activity mActivity;
    protected ViewGroup mDecorView;

    /**
     * Window flags captured by the last setFullscreenAttrFlag(true) call. The field stays 0 until
     * then, so a false call made first sets the window flags to 0.
     */
    private int mOriginalWindowAttrFlag = 0;



    public BasicControlLayout(Context context) {
        super(context);
        initViews();
    }

    public BasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException and the view fails in
     * its constructor.
     */
    private void initViews() {
        // 获取宿主Activity及其窗口
        mActivity = (Activity) getContext();
        mWindow = mActivity.getWindow();
        mDecorView = (ViewGroup) mActivity.getWindow().getDecorView();

    }
    // 设置窗口flag,实现全屏
    protected void setFullscreenAttrFlag(boolean fullscreen){
        // Entering full screen records the flags first, then adds FLAG_FULLSCREEN. Leaving puts
        // back exactly the recorded flags, so any flag changed in between is undone too. Two true
        // calls in a row record flags that already hold FLAG_FULLSCREEN, and the following false
        // call then leaves it set.
        WindowManager.LayoutParams attr = mWindow.getAttributes();
        if (fullscreen){
            mOriginalWindowAttrFlag = attr.flags;
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }else {
            attr.flags = mOriginalWindowAttrFlag;
        }
        mWindow.setAttributes(attr);
    }
    // 设置系统ui显示或者隐藏
    protected void setSystemUiVisibility(boolean isSystemUiVisible){
        if (!isSystemUiVisible){
            //隐藏底部虚拟按键
            WindowManager.LayoutParams attr = mWindow.getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mWindow.setAttributes(attr);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // The hide flags are ORed onto the decor view's current flags, keeping whatever else
            // was set. The show branch instead replaces all flags with the three layout flags.
            int sysUiflag = mDecorView.getSystemUiVisibility();
            sysUiflag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    |  View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    |  View.SYSTEM_UI_FLAG_LAYOUT_STABLE // keep screen stable
                    |  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // lay out behind the navigation bar
                    |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // lay out behind the status bar
                    |  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // keep screen at immersive mode while user swipe their finger.
            mDecorView.setSystemUiVisibility(sysUiflag);
        }else {
            //显示底部虚拟按键，默认为显示
            WindowManager.LayoutParams attr = mWindow.getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN; // 清除全屏标志。
            mWindow.setAttributes(attr);
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // 布局延伸到系统栏下，ui仍然显示
            mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // 沉浸式状态栏，必须KITKAT以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This runs after either branch, so on KITKAT and newer the status bar is made
            // translucent whether system UI is shown or hidden, and nothing here clears it again.
            WindowManager.LayoutParams winParams = mWindow.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            mWindow.setAttributes(winParams);
        }
    }

    /**
     * 获取以时分秒计更直观的时间格式 即 hh:mm:ss
     */
    public String getTimeHourFromInt( long time){
        // time is in milliseconds, and the hour is not capped at 24. Example: 3,725,000 ms gives
        // hour 1, minute (3,725,000 − 3,600,000) / 60,000 = 2 and second (125,000 − 120,000) /
        // 1,000 = 5, so "01:02:05". Remainders below one second are dropped.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        long hour = (time ) / hh;
        long minute = (time - hour * hh) / mi;
        long second = (time - hour * hh - minute * mi) / ss;

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        return strHour + ":" + strMinute + ":" + strSecond;
    }
    /**
     * Uses the same split as getTimeHourFromInt, but leaves out the hour part while it is 0:
     * 125,000 ms gives "02:05", while 3,725,000 ms gives "01:02:05".
     */
    public String getTimeFromInt(long time){
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        long hour = (time ) / hh;
        long minute = (time - hour * hh) / mi;
        long second = (time - hour * hh - minute * mi) / ss;

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        if (hour > 0){
            return strHour + ":" +  strMinute + ":" + strSecond;
        }
        return strMinute + ":" + strSecond;
    }
    /**
     * The test is strictly more than one hour, so exactly 3,600,000 ms returns false, even though
     * getTimeFromInt already shows "01:00:00" for it.
     */
    public boolean isTimeHour(long time){
        return time > 60 * 60 * 1000;
    }
}
