/*
 * An abstract base for menu dialogs docked at the bottom center of the window. show(boolean) sets
 * the window size for the orientation before showing. In portrait the dialog is full width, and in
 * landscape it is R.dimen.menu_width wide; the height always wraps the content. If there is no
 * window, the layout step is skipped.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.drabefen.fastmeetingcloud.R;

public abstract class BottomMenuDialog extends RemovableDialog {

    public BottomMenuDialog(Context context) {
        super(context);
    }

    public void updateLayoutByOrientation(boolean isPortrait) {
        Window window = getWindow();
        if (window != null) {
            int width;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (isPortrait) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                width = getContext().getResources().getDimensionPixelOffset(R.dimen.menu_width);
            }

            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(width, height);
        }
    }

    public void show(boolean isPortrait) {
        updateLayoutByOrientation(isPortrait);
        show();
    }
}
