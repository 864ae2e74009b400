/*
 * Binds BaseUser entries to rows whose layout and content are handled by UserItemViewHolder. The
 * first user shown in a new row builds the holder, and the holder is kept in the view's tag. When
 * a row is recycled, its holder is rebound to the new user through setUserAndView. isHidePic is
 * fixed at construction, false by default, and passed on only when a holder is created.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.view.UserItemViewHolder;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.BaseUser;

import java.util.List;

public class UserListAdapter extends CustomAdapter<BaseUser> implements CustomAdapter.LayoutView {

	private Context context;
	private boolean isHidePic;

	public UserListAdapter(Context context, List<BaseUser> objects) {
		super(objects);
		this.context = context;
		this.isHidePic = false;
		setLayoutView(this);
	}

	public UserListAdapter(Context context, List<BaseUser> objects, boolean isHidePic) {
		super(objects);
		this.context = context;
		this.isHidePic = isHidePic;
		setLayoutView(this);
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			UserItemViewHolder viewHolder = new UserItemViewHolder(context, mObjects.get(position), parent, isHidePic);
			convertView = viewHolder.getRootView();
			convertView.setTag(viewHolder);
		} else {
			UserItemViewHolder viewHolder = (UserItemViewHolder) convertView.getTag();
			viewHolder.setUserAndView(mObjects.get(position));
		}
		return convertView;
	}

}
