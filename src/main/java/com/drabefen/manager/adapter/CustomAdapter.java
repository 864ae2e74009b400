/*
 * Backs a list widget with a List: count, items and ids come straight from mObjects, and row views
 * come from the LayoutView callback.
 */
package com.drabefen.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * [通用列表适配器] 数据放在 mObjects 中，每一行的视图由 LayoutView 生成；子类也可以直接重写 getView
 */
public class CustomAdapter<T> extends BaseAdapter {

    protected List<T> mObjects;
    private LayoutView layoutView;

    public CustomAdapter(List<T> objects) {
        // A null list becomes an empty one, so getCount never sees null; a non-null list is kept
        // by reference, so outside edits show up after a refresh.
        mObjects = objects == null ? new ArrayList<>() : objects;
    }

    public void setLayoutView(LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public List<T> getAdapterData() {
        return mObjects;
    }

    /**
     * [替换数据] 不刷新界面
     */
    public void updateData(List<T> objects) {
        mObjects = objects == null ? new ArrayList<>() : objects;
    }

    /**
     * [替换数据并刷新界面]
     */
    public void updateDataAndNotifyDataChanged(List<T> objects) {
        updateData(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Called without a null check, so setLayoutView must come before the list first renders
        // unless a subclass overrides getView.
        return layoutView.setView(position, convertView, parent);
    }

    public interface LayoutView {
        <T> View setView(int position, View convertView, ViewGroup parent);
    }
}
