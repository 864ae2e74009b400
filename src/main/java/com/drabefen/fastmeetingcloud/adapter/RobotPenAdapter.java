/*
 * Draws each robot pen device as a list row showing its name, its address passed through
 * Utils.reverseMac, and a connection indicator. The adapter registers itself as the layout
 * provider for CustomAdapter, so setView is called for each row. Rows are recycled through a
 * PageItem holder kept in the view tag. Each holder owns its own rotate animation, so the
 * connecting spinner can be started and stopped row by row.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.robotpen.pen.utils.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.robotPen.RobotPenDevice;

import java.util.List;

public class RobotPenAdapter extends CustomAdapter<RobotPenDevice> implements CustomAdapter.LayoutView {

    private LayoutInflater inflater;

    public RobotPenAdapter(Context context, List<RobotPenDevice> objects) {
        super(objects);
        setLayoutView(this);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        PageItem pageItem;
        // A recycled row already carries its PageItem in its tag, because the tag is set when the
        // row is first inflated.
        if (convertView != null) {
            pageItem = (PageItem) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.fsmeeting_item_robot_pen, null);
            pageItem = new PageItem(convertView);
            convertView.setTag(pageItem);
        }

        RobotPenDevice device = getItem(position);

        pageItem.deviceName.setText(device.getName());
        pageItem.deviceAddress.setText(Utils.reverseMac(device.getAddress()));

        // 6: connected, 1: connecting, 0: disconnected
        if (device.getConnectState() == 6) {
            setConnectingViewGone(pageItem);
            pageItem.connectedTextView.setVisibility(View.VISIBLE);
        } else if (device.getConnectState() == 1) {
            pageItem.connectedTextView.setVisibility(View.GONE);
            pageItem.connectingView.setVisibility(View.VISIBLE);
            // The animation is started again on every bind while the state is 1, so a recycled row
            // that shows a connecting device spins even if its previous device did not.
            pageItem.connectingView.startAnimation(pageItem.rotateAnimation);
        } else if (device.getConnectState() == 0) {
            setConnectingViewGone(pageItem);
            pageItem.connectedTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cancelling stops the endless repeat, and clearing detaches the animation from the view, so a
     * hidden spinner does not keep animating.
     */
    private void setConnectingViewGone(PageItem pageItem) {
        pageItem.rotateAnimation.cancel();
        pageItem.connectingView.clearAnimation();
        pageItem.connectingView.setVisibility(View.GONE);
    }

    class PageItem {
        TextView deviceName;
        TextView deviceAddress;
        TextView connectedTextView;
        RotateAnimation rotateAnimation;
        ImageView connectingView;

        private void findView(View itemView) {
            deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            deviceAddress = (TextView) itemView.findViewById(R.id.tv_device_address);
            connectedTextView = (TextView) itemView.findViewById(R.id.tv_robot_connected);
            connectingView = (ImageView) itemView.findViewById(R.id.iv_robot_connecting);
        }

        PageItem(View view) {
            findView(view);
            // Turns a full 360 degrees about the view's centre (0.5 of its own width and height)
            // once every 500 ms. It repeats without end until setConnectingViewGone cancels it.
            rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }
}
