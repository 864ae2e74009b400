package com.chad.library.adapter.base.entity;

// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.github.CymChad, served only by JitPack):
// the row model of a multi-type adapter.

/**
 * An item of a BaseMultiItemQuickAdapter. Its type picks the layout registered with addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
