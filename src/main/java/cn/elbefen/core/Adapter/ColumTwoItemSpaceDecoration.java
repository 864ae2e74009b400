package cn.elbefen.core.Adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a two-column grid: space (px) on the outer edges and between the columns, and below
 * every row.
 */
public class ColumTwoItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public ColumTwoItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // 左列: 左边整格, 右边半格; 右列: 左边半格, 右边整格
        if (position % 2 == 0) {
            outRect.left = space;
            outRect.right = space / 2;
        } else {
            outRect.left = space / 2;
            outRect.right = space;
        }
        if (position < 2) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
