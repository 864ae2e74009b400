package cn.elbefen.framework.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * With a translucent or colored status bar the window may not shrink for the soft keyboard, so a
 * page's input field can end up under it. This watches the content view's layouts and, while the
 * keyboard covers more than a quarter of the window, makes the content's child end where the
 * visible part of the window ends.
 */
public class AndroidBug5497Workaround {

    private final FrameLayout mContent;
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        mContent = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = mContent.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        // An empty frame means the window has not been laid out yet.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            int windowHeight = mChildOfContent.getRootView().getHeight();
            if (windowHeight - usableHeightNow > windowHeight / 4) {
                int[] contentLocation = new int[2];
                mContent.getLocationInWindow(contentLocation);
                frameLayoutParams.height = usableHeightNow - contentLocation[1];
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
