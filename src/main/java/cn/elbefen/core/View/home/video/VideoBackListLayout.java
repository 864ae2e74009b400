/*
 * List of the playback recordings of one live session, shown in a RecyclerView through
 * VideoBackLIstAdapter. The host supplies the recordings with setPlayList; a tapped row opens
 * AdvancedPlayActivity with that recording's playbackUrl and liveModel, looked up by position in
 * this view's own copy of the list.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.elbefen.core.Adapter.VideoBackLIstAdapter;
import cn.elbefen.core.Module.Adapter.PaybackList;
import cn.elbefen.core.R;

import com.baidu.cloud.videoplayer.demo.AdvancedPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoBackListLayout extends FrameLayout implements VideoBackLIstAdapter.OnItemVideoClickListener{
    private RecyclerView rl_video_history_list;
    private VideoBackLIstAdapter mVideoHistoryAdapter;
    /**
     * Held apart from the adapter so clicks resolve positions against the entries last passed to
     * setPlayList.
     */
    private List<PaybackList> playbackList = new ArrayList<>();
    public VideoBackListLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public VideoBackListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public VideoBackListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }
    public void setPlayList(List<PaybackList> playbackList) {
        // Cleared before copying so a second call replaces this view's entries rather than
        // appending; the adapter is handed the caller's list itself.
        this.playbackList.clear();
        this.playbackList.addAll(playbackList);
        if (mVideoHistoryAdapter != null)
            mVideoHistoryAdapter.addrest(playbackList);
    }
    /**
     * Called by each constructor, so the adapter already exists whenever setPlayList runs.
     */
    public void initWidget(Context context) {
        inflate(context, R.layout.layout_video_back_lisr, this);
        rl_video_history_list = (RecyclerView) findViewById(R.id.rl_video_history_list);
        rl_video_history_list.setLayoutManager(new LinearLayoutManager(context));
        mVideoHistoryAdapter = new VideoBackLIstAdapter(context);
        rl_video_history_list.setAdapter(mVideoHistoryAdapter);
        mVideoHistoryAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClickListener(int position) {
            // Returns without launching for an empty list or when the position equals the list
            // size.
            if (playbackList == null || playbackList.size() == 0||playbackList.size()==position)
                return;
        new AdvancedPlayActivity.Builder(getContext())
                .launch(playbackList
                                .get(position).playbackUrl,playbackList
                                .get(position).liveModel);
    }
}
