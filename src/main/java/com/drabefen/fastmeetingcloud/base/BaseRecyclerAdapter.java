/*
 * Generic RecyclerView adapter base that holds a data list, an item-click listener and a selection
 * list for user-picking screens. Subclasses supply view types and binding. The item count follows
 * dataList, which updateData and addDataToLast change in place before firing the matching change
 * notifications.
 */
package com.drabefen.fastmeetingcloud.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类
 *
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type constants for subclasses; this class does not read them itself.
     */
    public static final int TYPE_HEAD = 0;

    public static final int TYPE_BODY = 1;

    public static final int TYPE_FOOT = 2;

    public static final int TYPE_GRID_THREE = 3;

    /**
     * The constructor keeps the caller's list as given, so updateData and addDataToLast change
     * that same list, and it must be modifiable.
     */
    protected List<T> dataList;

    protected Context context;

    protected OnItemClickListener onItemClickListener;

    /**
     * 是否是选择模式， true 是选择模式， false 不是选择模式
     * 在选择用户的界面使用
     */
    protected Boolean needSelectState = false;

    /**
     * 选择模式下选中的用户
     */
    protected List<T> selectedInfoList;

    /**
     * 选择用户数量的监听事件
     */
    protected OnSelectUserCountChangeListener onSelectUserCountChangeListener;


    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        // The selection list starts empty and is left untouched by updateData; only
        // cleanSelectedInfoList empties it.
        this.selectedInfoList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 得到选中的用户的集合
     *
     * @return List<T> 选中的用户的集合
     */
    public List<T> getSelectedInfoList() {
        // Returns the live list, so changes made by the caller affect isSelectedUser.
        return selectedInfoList;
    }

    /**
     * 清空选中用户的集合
     */
    public void cleanSelectedInfoList() {
        this.selectedInfoList.clear();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 选择监听事件
     *
     * @param onSelectUserCountChangeListener 选择监听事件
     */
    public void setOnSelectUserCountChangeListener(OnSelectUserCountChangeListener onSelectUserCountChangeListener) {
        this.onSelectUserCountChangeListener = onSelectUserCountChangeListener;
    }

    /**
     * 设置是否为选择状态
     *
     * @param needSelectState true 为选择状态， false 不是选择状态
     */
    public void needSelect(Boolean needSelectState) {
        this.needSelectState = needSelectState;
    }

    /**
     * 更新数据
     */
    public void updateData(List<T> newData) {
        // newData must be a different list from dataList, because clearing first would otherwise
        // empty both and leave the adapter empty.
        dataList.clear();
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    public void addDataToLast(List<T> newDataSet) {
        // Example: with 5 items and 3 new ones, the insert is reported at position 5 with count 3,
        // so existing rows are not rebound.
        int lastDataPosition =  dataList.size();
        dataList.addAll(newDataSet);
        notifyItemRangeInserted( lastDataPosition , newDataSet.size() );
    }

    /**
     * 判断 info 对应的用户是否选中
     *
     * @return true 选中， false 没有选中
     */
    public boolean isSelectedUser(T info) {
        // Membership uses indexOf, so it depends on T's equals; the size check only short-circuits
        // the empty case.
        if (selectedInfoList.size() > 0) {
            return selectedInfoList.indexOf(info) >= 0;
        }
        return false;
    }

    // 普通点击事件
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * 当前选中的用户的数量改变时的监听事件
     *
     */
    public interface OnSelectUserCountChangeListener {
        /**
         *
         * @param selectedUserCount 被选中的用户数
         */
        void onCountChange(int selectedUserCount);

    }
}
