/*
 * Wraps DividerItemDecoration with a ColorDrawable whose intrinsic height and width are both 1,
 * because the decoration takes the size of its gap and of the drawn line from those values.
 */
package cn.elbefen.core.Adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A 1 px divider line of the given colour between list items.
 */
public class CustomDividerItemDecoration extends DividerItemDecoration {

    public CustomDividerItemDecoration(Context context, int orientation, @ColorInt int color) {
        super(context, orientation);
        // A plain ColorDrawable reports -1 for both sizes, which would leave no visible line.
        ColorDrawable divider = new ColorDrawable(color) {
            @Override
            public int getIntrinsicHeight() {
                return 1;
            }

            @Override
            public int getIntrinsicWidth() {
                return 1;
            }
        };
        setDrawable(divider);
    }
}
