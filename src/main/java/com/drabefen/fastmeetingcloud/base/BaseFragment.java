/*
 * Hands view creation entirely to loadLayout, so subclasses never override onCreateView, and
 * declares the setup hooks they implement.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 会议内 Fragment 基类
 * onCreateView 返回 loadLayout 加载的布局，子类随后调用 initViews、initValues、initListeners。
 */
public abstract class BaseFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return loadLayout(inflater, container);
    }

    /**
     * Should inflate without attaching to container, which may be null, because the fragment
     * manager adds the returned view itself.
     */
    protected abstract View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initValues();

    protected abstract void initListeners();
}
