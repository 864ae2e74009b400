package cn.elbefen.core.View.message;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Drop-down menu of a title bar (menuType 2 = conversation list). It shows under the view it is
 * attached to; the conversation page builds it but hides the title bar icon that would open it.
 */
public class Menu {

    private Activity mActivity;
    private View mAttachView;
    private int mMenuType;
    private PopupWindow mMenuWindow;

    public Menu(Activity activity, View attach, int menuType) {
        mActivity = activity;
        mAttachView = attach;
        mMenuType = menuType;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        mMenuWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mMenuWindow.setOutsideTouchable(true);
    }

    public boolean isShowing() {
        return mMenuWindow.isShowing();
    }

    public void show() {
        if (!mActivity.isFinishing() && !mMenuWindow.isShowing()) {
            mMenuWindow.showAsDropDown(mAttachView);
        }
    }

    public void hide() {
        if (mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
        }
    }
}
