/*
 * Shows a list of playback records in a RecyclerView. Each row gets a cover image, the record's
 * start time as its title, and a duration worked out from the start and end time strings. addrest
 * swaps in a whole new data set and redraws. onCreateViewHolder inflates item_video_history, and
 * onBindViewHolder fills that row from the record at its position. A tap on a row sends that
 * position to the listener set through setOnItemClickListener; if no listener is set, the tap does
 * nothing.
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

import cn.elbefen.core.Module.Adapter.PaybackList;
import cn.elbefen.core.R;
import cn.elbefen.uikit.utils.LoadImageUtils;

import com.tencent.qcloud.ugckit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoBackLIstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list: addrest copies the caller's elements into it, so later changes
     * to the caller's list show up only after another addrest call.
     */
    private List<PaybackList> playbackList = new ArrayList<>();
    private Context context;
    // item点击事件回调
    private OnItemVideoClickListener mOnItemClickListener;

    public VideoBackLIstAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears, copies, then calls notifyDataSetChanged, because no finer change is reported and
     * every row must rebind; an empty argument leaves the list with zero rows.
     */
    public void addrest(List<PaybackList> playbackList) {
        this.playbackList.clear();
        this.playbackList.addAll(playbackList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType is ignored, so every row uses the same layout; attachToRoot is false because
        // RecyclerView attaches the row itself.
        viewHolder = new VideoHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_history, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VideoHistoryViewHolder viewHolder = (VideoHistoryViewHolder) holder;
        LoadImageUtils.LoadImageInRadius(viewHolder.iv_video_history_list, playbackList.get(position).videoFaceUrl, 8, R.drawable.bg_video_list);
        viewHolder.tv_video_history_title.setText(playbackList.get(position).startTime);
        // The duration is the difference of the two dateToStamp results, so if start parses to
        // 1000 and end to 61000, VideoLength is 60000 in whatever unit dateToStamp returns.
        long VideoLength = DateTimeUtil.dateToStamp(playbackList.get(position).endTime) - DateTimeUtil.dateToStamp(playbackList.get(position).startTime);

        // Blanking the text when either time is missing also clears text left over from a recycled
        // row.
        if (playbackList.get(position).startTime == null || playbackList.get(position).endTime == null) {
            viewHolder.tv_video_history_time.setText("");
        } else {
            viewHolder.tv_video_history_time.setText(DateTimeUtil.getVideoTimeLength(context, Long.valueOf(VideoLength)));
        }

        // A new listener is made on every bind and keeps the position passed to this bind, so it
        // reports a position, not the record itself.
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
        // This is zero until addrest is first called.
        return playbackList.size();
    }


    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    class VideoHistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_video_history_list;
        private TextView tv_video_history_title;
        private TextView tv_video_history_time;
        private TextView tv_video_history_status;
        private LinearLayout ll_video_item;

        public VideoHistoryViewHolder(View itemView) {
            super(itemView);
            iv_video_history_list = (ImageView) itemView.findViewById(R.id.iv_video_history_list);
            tv_video_history_title = (TextView) itemView.findViewById(R.id.tv_video_history_title);
            tv_video_history_time = (TextView) itemView.findViewById(R.id.tv_video_history_time);
            tv_video_history_status = (TextView) itemView.findViewById(R.id.tv_video_history_status);
            ll_video_item = (LinearLayout) itemView.findViewById(R.id.ll_video_item);
        }
    }


    /**
     * Only one listener is held: a later call replaces the earlier one, and null turns tap
     * handling off.
     */
    public void setOnItemClickListener(OnItemVideoClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Implementers get the adapter position and must look up the record themselves.
     */
    public interface OnItemVideoClickListener {
        void onItemClickListener(int position);
    }
}
