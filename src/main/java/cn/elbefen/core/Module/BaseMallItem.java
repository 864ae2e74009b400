/*
 * Wraps one mall record with a list row type, an open-source type and a click listener. A
 * multi-type list adapter can then pick a row layout from getItemType and pass the listener to the
 * row.
 */
package cn.elbefen.core.Module;

import cn.elbefen.core.Module.mall.RecommendMallInfo;
import cn.elbefen.declare.base.IItemClickListener;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseMallItem implements MultiItemEntity {
    private RecommendMallInfo recommendMallInfo;
    @ItemType
    private int mItemType;
    public int mOpenSourceType;
    public IItemClickListener mItemListener;

    /**
     * These are row type values for the constructor's itemType, and getItemType returns whatever
     * int was passed without checking it.
     */
    public static final int RECOMMEND_MALL = 1;
    public static final int FAVOURITE_MALL = 2;
    public static final int MINE_FAVOURITE_MALL = 3;

    /**
     * The marker has no members and class-file retention, so it cannot be read at runtime and does
     * not limit which ints are passed.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface ItemType {
    }

    public BaseMallItem(@ItemType int itemType, RecommendMallInfo recommendMallInfo, int openSourceType, IItemClickListener listener) {
        mItemType = itemType;
        this.recommendMallInfo = recommendMallInfo;
        mOpenSourceType = openSourceType;
        mItemListener = listener;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public RecommendMallInfo getRecommendMallInfo() {
        return recommendMallInfo;
    }
}
