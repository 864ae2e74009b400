/*
 * Sets the gaps around each RecyclerView item: the constructor's pixel value for top and right,
 * dip-converted margins for left and bottom, and a wider left inset for items after the first.
 */
package cn.elbefen.core.View.home.mypatient;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elbefen.uikit.utils.DisplayUtil;

/**
 * @Describe 卡片式RecyclerView 描述
 */

public class MyPatientSpacesDecoration extends RecyclerView.ItemDecoration {
    private int space = 0;

    public MyPatientSpacesDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = DisplayUtil.dipToPixels(view.getContext(), 15);
        outRect.top = space;
        outRect.right = space;
        outRect.bottom = DisplayUtil.dipToPixels(view.getContext(), 5);
        // The first item gets a 15dp left inset and every other position gets 20dp, including -1
        // when the view has no position.
        if (parent.getChildPosition(view) != 0) {
            outRect.left = DisplayUtil.dipToPixels(view.getContext(), 20);
        }
    }
}
