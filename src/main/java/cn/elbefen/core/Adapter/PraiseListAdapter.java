/*
 * Lists likes on videos. addrest swaps in a new set of VideoPraise entries and redraws. Each row
 * shows the cover image, a title built from the liker's name and a praise time taken from
 * modifiedTime. A tap on a row reports its bind-time position to the single OnItemListener set
 * through setOnItemListener.
 */
package cn.elbefen.core.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elbefen.core.Module.Video.VideoPraise;
import cn.elbefen.core.R;
import cn.elbefen.uikit.utils.LoadImageUtils;

import com.tencent.qcloud.ugckit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Owned list: addrest copies entries into it instead of keeping the caller's list.
     */
    private List<VideoPraise> videoPraiseList = new ArrayList<>();
    private OnItemListener mOnItemListener;

    public PraiseListAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Clears and then copies, so the caller may change its own list later without affecting the
     * rows. The argument must not be null.
     */
    public void addrest(List<VideoPraise> videoPraiseList) {
        this.videoPraiseList.clear();
        this.videoPraiseList.addAll(videoPraiseList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = new PriaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_priase_detail, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        PriaseViewHolder holder = (PriaseViewHolder) viewHolder;
        LoadImageUtils.LoadImageInRadius(holder.iv_item_praise, videoPraiseList.get(position).coverUrl,8,R
                .drawable.bg_video_list);
        String userName = videoPraiseList.get(position).userName;
        // The title string is a format template. A null userName is passed as an empty string, not
        // the text "null".
        String messageCount = String.format(mContext.getString(R.string.
                text_video_praise_title), userName == null ? "" : userName);
        holder.tv_praise_title.setText(messageCount);
        holder.tv_praise_time.setText(DateTimeUtil.getPraiseTime(mContext,videoPraiseList.get(position).modifiedTime));
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound. addrest rebinds every row
                // through notifyDataSetChanged, so the position stays current for lists replaced
                // that way.
                if (mOnItemListener!=null){
                    mOnItemListener.onItemListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoPraiseList.size();
    }

    class PriaseViewHolder extends RecyclerView.ViewHolder {

        TextView tv_praise_time, tv_praise_title;
        ImageView iv_item_praise;
        RelativeLayout rl_item;

        public PriaseViewHolder(View itemView) {
            super(itemView);
            tv_praise_time = itemView.findViewById(R.id.tv_praise_time);
            tv_praise_title = itemView.findViewById(R.id.tv_praise_title);
            iv_item_praise = itemView.findViewById(R.id.iv_item_praise);
            rl_item = itemView.findViewById(R.id.rl_item);

        }
    }

    public void setOnItemListener(OnItemListener onItemListener){
        mOnItemListener =onItemListener;
    }

    /**
     * Single callback that receives the tapped row's adapter position.
     */
    public interface OnItemListener{
          void onItemListener(int position);
    }
}
