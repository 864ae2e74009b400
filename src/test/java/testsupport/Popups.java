package testsupport;

import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/** The PopupWindow the app shows on top (menus anchored to a toolbar button). */
public final class Popups {

    private Popups() {
    }

    /** The newest showing popup window's view (one the app dismissed does not count), or null when none shows. */
    public static View top() {
        try {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0 && windows.get(i).getClass().getName().endsWith("PopupDecorView"); i--) {
                java.lang.reflect.Field owner = windows.get(i).getClass().getDeclaredField("this$0");
                owner.setAccessible(true);
                if (((PopupWindow) owner.get(windows.get(i))).isShowing()) return windows.get(i);
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The views in the WindowManager's windows, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return (List<View>) views.get(global);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
