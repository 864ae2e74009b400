/*
 * Lists the video channels of one user, each row showing the channel name and a camera icon.
 * setView recycles rows through a ViewHolder and then calls initUI. initUI asks the BaseUser given
 * at construction, through isVideoChannelDone with the channel id, whether that channel is open.
 * setVideoViewState then applies the icon and text colour for open or closed.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.ResUtils;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.List;

public class VideoChannelListAdapter extends CustomAdapter<VideoChannel> implements CustomAdapter.LayoutView {

    private Context context;
    private BaseUser user;

    public VideoChannelListAdapter(Context context, List<VideoChannel> objects, BaseUser user) {
        super(objects);
        this.context = context;
        this.user = user;
        setLayoutView(this);
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false sizes the row's root layout params
            // against the list, while leaving it to the list view to add the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.fsmeeting_item_video_channel, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initUI(viewHolder, position);
        return convertView;
    }

    private void initUI(ViewHolder viewHolder, int position) {
        VideoChannel videoChannel = mObjects.get(position);
        // The user is fixed at construction and queried on every bind, so it must not be null, and
        // changes in channel state show once rows are bound again.
        setVideoViewState(viewHolder, user.isVideoChannelDone(videoChannel.id));
        viewHolder.titleTextView.setText(videoChannel.name);
    }

    /**
     * Both branches set the icon and the text colour, so a recycled row never keeps the look of
     * the channel it showed before.
     */
    private void setVideoViewState(ViewHolder viewHolder, boolean isOpen) {
        if (isOpen) {
            viewHolder.cameraImageView.setImageResource(R.drawable.ul_camera_applied);
            viewHolder.titleTextView.setTextColor(ResUtils.getColor(R.color.item_open_color));
        } else {
            viewHolder.cameraImageView.setImageResource(R.drawable.ul_camera);
            viewHolder.titleTextView.setTextColor(ResUtils.getColor(R.color.item_close_color));
        }
    }

    /**
     * It is static because it only holds views and needs no reference to the adapter.
     */
    static class ViewHolder {
        public TextView titleTextView;
        public ImageView cameraImageView;

        private void findView(View itemView) {
            cameraImageView = (ImageView) itemView.findViewById(R.id.iv_camera);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public ViewHolder(View view) {
            findView(view);
        }

    }
}
