/*
 * Pages over ready-made room list views for a tab strip; the views list sets the page count and
 * titles are looked up by position.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 会议室列表的分页（可进入的 / 我创建的），页数以页面数为准，标题按位置取
 */
public class RoomListViewPagerAdapter extends PagerAdapter {

    private final ArrayList<View> views;
    private final ArrayList<String> titles;

    public RoomListViewPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // Views are reused, not inflated, so each must be removed by destroyItem before it is
        // added again, otherwise addView fails because the view still has a parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than the views gives null instead of throwing, for example two
        // views and one title give no title for page 1.
        return position < titles.size() ? titles.get(position) : null;
    }
}
