/*
 * Non-instantiable holder for the page-change callback interface that MarkZoomWbView notifies.
 */
package com.drabefen.manager.share;

/**
 * [白板视图的回调]
 */
public class WhiteBoardView {

    private WhiteBoardView() {
    }

    /**
     * 白板翻页
     */
    public interface ChangePageCallback {
        /**
         * Default no-op, so implementers may leave it out.
         */
        default void onChangePage(WhiteBoard whiteBoard, int curPage) {
        }
    }
}
