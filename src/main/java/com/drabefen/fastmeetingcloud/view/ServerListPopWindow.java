/*
 * Shows a dropdown card of saved server addresses just below a target view. The constructor
 * inflates the card, binds its views and sizes the window from the target's width. It then builds
 * an empty adapter that uses this class to build its rows, stores the context and attaches the row
 * click. showAtTopLeftWithTargetView loads the list and either refreshes an open popup or opens it
 * aligned under the target. Tapping a row sends its address and port to the listener and closes
 * the popup; the delete icon sends the whole item and leaves the popup open.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServerListPopWindow extends BasePopWindow implements CustomAdapter.LayoutView {
    private Context context;

    ListView serverAddressListView;
    CardView listViewContainer;

    private CustomAdapter<ServerParam> adapter;
    private ServerListClickListener listener;
    private View targetView, rootView;

    public ServerListPopWindow(Context context, View targetView) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fsmeeting_pop_window_server_list, null);
        setContentView(rootView);
        findView(rootView);
        // initViews runs before initValues, so context is still null here. That is harmless only
        // because the adapter starts empty and builds no rows yet.
        initViews(targetView);
        initValues(context);
        initListeners();
    }

    private void findView(View contentView) {
        serverAddressListView = (ListView) contentView.findViewById(R.id.server_address_listview);
        listViewContainer = (CardView) contentView.findViewById(R.id.cardview_container);
    }

    @Override
    protected void initViews(Object... objects) {
        // The target should already be laid out, because getWidth returns 0 before layout.
        targetView = (View) objects[0];
        // 宽度加上两侧卡片阴影及边距
        int popWidth = (int) (targetView.getWidth() + listViewContainer.getCardElevation() * 2 + 3 * 2);
        initWindow(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        List<ServerParam> serverParams = new ArrayList<>();
        adapter = new CustomAdapter<>(serverParams);
        adapter.setLayoutView(this);
        serverAddressListView.setAdapter(adapter);
    }

    @Override
    protected void initValues(Object... objects) {
        this.context = (Context) objects[0];
    }

    @Override
    protected void initListeners(Object... objects) {
        serverAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    ServerParam serverParam = adapter.getItem(position);
                    listener.onServerListItemClick(serverParam.serverAddress, serverParam.serverPort);
                }
                // Dismisses on any row tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    @Override
    public <T> View setView(final int position, View convertView, ViewGroup parent) {
        // Recycles convertView through its tagged holder, so a row's views are looked up only
        // once.
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fsmeeting_item_server_address, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.serverAddressTextView.setText(adapter.getItem(position).serverAddress);
        // The click listener is replaced on every bind, so a recycled row's delete icon reports
        // the item at its current position.
        viewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteButtonClick(adapter.getItem(position));
                }
            }
        });
        return convertView;
    }

    public void showAtTopLeftWithTargetView(List<ServerParam> serverAddressXs) {
        if (targetView != null) {
            // An open popup only swaps data and notifies; a closed one loads data without
            // notifying and is then placed.
            if (isShowing()) {
                adapter.updateDataAndNotifyDataChanged(serverAddressXs);
            } else {
                adapter.updateData(serverAddressXs);
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                // Shifts left by the elevation plus 3 px, mirroring the extra width: a target at
                // (100, 200) that is 48 px high, with 4 px elevation, gives x = 93 and y = 248.
                int xOffset = (int) (location[0] - listViewContainer.getCardElevation() - 3);
                int yOffset = location[1] + targetView.getMeasuredHeight();
                showAtLocation(targetView, Gravity.NO_GRAVITY, xOffset, yOffset);
            }
        }
    }

    static class ViewHolder {
        TextView serverAddressTextView;
        ImageView deleteImageView;

        ViewHolder(View itemView) {
            findView(itemView);
        }

        private void findView(View itemView) {
            serverAddressTextView = (TextView) itemView.findViewById(R.id.server_address_textview);
            deleteImageView = (ImageView) itemView.findViewById(R.id.delete_imageview);
        }
    }

    public void setServerListItemClickListener(ServerListClickListener listener) {
        this.listener = listener;
    }

    public interface ServerListClickListener {
        void onServerListItemClick(String serverAddress, String serverPort);
        void onDeleteButtonClick(ServerParam serverParam);
    }
}
