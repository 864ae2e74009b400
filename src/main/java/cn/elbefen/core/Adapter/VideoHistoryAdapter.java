/*
 * Shows a list of past videos in a RecyclerView. Each row shows a cover image, title, creation
 * time, a status label and, when possible, a duration worked out from the start and end time
 * strings. addrest replaces the whole data set and redraws, and onBindViewHolder fills the shared
 * item_video_history layout from the record at each position. whetherPlayBacked controls two
 * outputs: a value of 0 gives the label "转码中" (transcoding) and a blank duration, and any other
 * value gives "回放" (playback) with a duration if both times are present. A tap on a row sends its
 * position to the listener set through setOnItemClickListener.
 */
package cn.elbefen.core.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elbefen.core.Module.Adapter.VideoHistoryItem;
import cn.elbefen.core.R;
import cn.elbefen.uikit.utils.LoadImageUtils;

import com.tencent.qcloud.ugckit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list; addrest copies elements into it and does not keep the caller's
     * list.
     */
    private List<VideoHistoryItem> videoHistoryList = new ArrayList<>();
    private Context context;
    // item点击事件回调
    private OnItemVideoClickListener mOnItemClickListener;


    public VideoHistoryAdapter(Context context) {
        this.context = context;
    }




    /**
     * Clears, copies, then redraws every row through notifyDataSetChanged; an empty argument
     * leaves zero rows.
     */
    public void addrest(List<VideoHistoryItem> videoHistoryList) {
        this.videoHistoryList.clear();
        this.videoHistoryList.addAll(videoHistoryList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Every viewType gets the same layout; RecyclerView attaches the row itself, so
        // attachToRoot is false.
        viewHolder = new VideoHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_history, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VideoHistoryViewHolder viewHolder = (VideoHistoryViewHolder) holder;
        LoadImageUtils.LoadImageInRadius(viewHolder.iv_video_history_list, videoHistoryList.get(position).videoFaceUrl, 8, R.drawable.bg_video_list);
        viewHolder.tv_video_history_title.setText(videoHistoryList.get(position).liveTitle);
        viewHolder.tv_video_history_create_time.setText(videoHistoryList.get(position).createTime);
        // Only 0 counts as not ready: a value of 0 shows "转码中", and 1 or any other value shows
        // "回放".
        viewHolder.tv_video_history_status.setText(videoHistoryList.get(position).whetherPlayBacked == 0 ? "转码中" : "回放");

        // For example, a start that parses to 1000 and an end that parses to 61000 give a
        // VideoLength of 60000, in dateToStamp's unit.
        long VideoLength = DateTimeUtil.dateToStamp(videoHistoryList.get(position).endTime) - DateTimeUtil.dateToStamp(videoHistoryList.get(position).startTime);

        // The duration is blanked when a time is missing or the record has a whetherPlayBacked
        // value of 0. Setting empty text also clears text left over from a recycled row.
        if (videoHistoryList.get(position).startTime == null || videoHistoryList.get(position).endTime == null || videoHistoryList.get(position).whetherPlayBacked == 0) {
            viewHolder.tv_video_history_time.setText("");
        } else {
            viewHolder.tv_video_history_time.setText(DateTimeUtil.getVideoTimeLength(context, Long.valueOf(VideoLength)));
        }

        // A new listener is attached on every bind and keeps the position passed to this bind,
        // which is what it reports.
        viewHolder.ll_video_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // This is zero until addrest has been called.
        return videoHistoryList.size();
    }


    /**
     * Caches the row's child views, including the creation-time view that this adapter fills, once
     * per inflated layout.
     */
    class VideoHistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_video_history_list;
        private TextView tv_video_history_title;
        private TextView tv_video_history_time;
        private TextView tv_video_history_status;
        private LinearLayout ll_video_item;
        private TextView tv_video_history_create_time;

        public VideoHistoryViewHolder(View itemView) {
            super(itemView);
            iv_video_history_list = (ImageView) itemView.findViewById(R.id.iv_video_history_list);
            tv_video_history_title = (TextView) itemView.findViewById(R.id.tv_video_history_title);
            tv_video_history_time = (TextView) itemView.findViewById(R.id.tv_video_history_time);
            tv_video_history_status = (TextView) itemView.findViewById(R.id.tv_video_history_status);
            ll_video_item = (LinearLayout) itemView.findViewById(R.id.ll_video_item);
            tv_video_history_create_time = (TextView) itemView.findViewById(R.id.tv_video_history_create_time);
        }
    }


    /**
     * Only one listener is held; a later call replaces it, and null turns taps off.
     */
    public void setOnItemClickListener(OnItemVideoClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Implementers get the adapter position and look up the VideoHistoryItem themselves.
     */
    public interface OnItemVideoClickListener {
        void onItemClickListener(int position);
    }

}
