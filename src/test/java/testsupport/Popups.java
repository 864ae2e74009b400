package testsupport;

import android.view.View;

import java.util.List;

/** The PopupWindow the app shows on top (menus anchored to a toolbar button). */
public final class Popups {

    private Popups() {
    }

    /** The newest popup window's view, or null when no popup shows. */
    @SuppressWarnings("unchecked")
    public static View top() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> windows = (List<View>) views.get(global);
            View last = windows.isEmpty() ? null : windows.get(windows.size() - 1);
            return last != null && last.getClass().getName().endsWith("PopupDecorView") ? last : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
