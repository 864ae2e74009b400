/*
 * Shows a host's live-broadcast setup screen. Each onResume fetches the host's live config from
 * the server, fills in the title, description and cover, passes the record to the embedded share
 * layout, and switches between a setup prompt and the video card. The start button opens the push
 * screen with the loaded record and finishes the hosting activity. It only does this when a record
 * has loaded that has a non-empty push URL. A failed fetch clears the record and shows the
 * server's error text in the prompt.
 */
package cn.elbefen.core.View.home.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Activity.MyVideoOnLinePlay;
import cn.elbefen.core.Activity.VideoOnLineActivity;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoOnLineUtils;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;

import com.bumptech.glide.Glide;

/**
 * 个人视频首页
 */
public class MyVideoOnlineLayout extends FrameLayout implements IViewStateChangeListener ,View.OnClickListener{

    private RelativeLayout rl_video_online;
    private Button btn_video_start_online;
    private TextView edt_video_send_title;
    private TextView edt_video_send_detail;
    private ImageView iv_video_online_detail_bg;
    private RelativeLayout rl_video_online_video;
    /**
     * Given the fetched record on every successful fetch, even when that record is null.
     */
    private MyVideoOnLineShareLayout video_share_live;
    private VideoHistory mVideoHistory;
    /**
     * Taken from pushStreamUrl on success and used only to gate the start button; it stays empty
     * until a fetch succeeds.
     */
    private String serverURL = "";
    /**
     * Public and set on success; room_id is only overwritten when the record has a liveRoom, so
     * otherwise an earlier value stays.
     */
    public String room_id;
    public String streamName;
    /**
     * Bound to the tv_message view; it shows the fetch error text and is cleared once a titled
     * record loads.
     */
    private TextView iv_video_online_bg;

    public MyVideoOnlineLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public MyVideoOnlineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public MyVideoOnlineLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    public void initWidget(@NonNull Context context) {
        inflate(context, R.layout.layout_video_online,this);
        rl_video_online = findViewById(R.id.rl_video_online);
        btn_video_start_online = findViewById(R.id.btn_video_start_online);
        edt_video_send_title = findViewById(R.id.edt_video_send_title);
        edt_video_send_detail = findViewById(R.id.edt_video_send_detail);
        iv_video_online_detail_bg = findViewById(R.id.iv_video_online_detail_bg);
        rl_video_online_video = findViewById(R.id.rl_video_online_video);
        video_share_live = findViewById(R.id.video_share_live);
        iv_video_online_bg = findViewById(R.id.tv_message);
        btn_video_start_online.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The config is fetched again on every resume, so the screen picks up changes made on the
        // server.
        getData();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_video_start_online){
            // For example, a loaded record whose pushStreamUrl is "" or null shows the toast and
            // stays on this screen.
            if(mVideoHistory == null || serverURL == null || serverURL.length() == 0 || serverURL.equals("")){
                Toast.makeText(getContext(),"请在服务器设置直播",Toast.LENGTH_LONG).show();
                return;
            }
            new MyVideoOnLinePlay.Builder(getContext())
                    .launch(mVideoHistory);
            ((VideoOnLineActivity)getContext()).finish();
        }
    }

    public void getData() {
        VideoOnLineUtils.getDoctorConfig(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The result may be null; the null checks below handle that case.
                mVideoHistory = (VideoHistory) data;
                video_share_live.setmVideoHistory(mVideoHistory);
                if (mVideoHistory != null) {
                        edt_video_send_title.setText(mVideoHistory.liveTitle);
                        edt_video_send_detail.setText(mVideoHistory.description);
                    serverURL = mVideoHistory.pushStreamUrl;
                    streamName = mVideoHistory.streamName;
                    if (mVideoHistory.liveRoom!=null) {
                        room_id = mVideoHistory.liveRoom.roomId;
                    }
                    // Glide is skipped when the context is an Activity that is already destroyed,
                    // because Glide.with rejects destroyed activities. Any context that is not an
                    // Activity always loads the cover.
                    if (!(getContext() instanceof Activity) || !((Activity) getContext()).isDestroyed()) {
                        Glide.with(getContext()).load(mVideoHistory.videoFaceUrl).into(iv_video_online_detail_bg);
                    }
                }
                // With no record or an empty title, the setup prompt is shown and the video card
                // hidden. Otherwise the video card is shown and an earlier error message cleared.
                if (mVideoHistory == null
                        || mVideoHistory.liveTitle == null || mVideoHistory.liveTitle.length() == 0) {
                    rl_video_online.setVisibility(VISIBLE);
                    rl_video_online_video.setVisibility(GONE);
                } else {
                    iv_video_online_bg.setText("");
                    rl_video_online_video.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
                // Clearing the record makes the start button refuse. The share layout still holds
                // the record from the last successful fetch.
                mVideoHistory = null;
                if (rl_video_online!=null) {
                rl_video_online.setVisibility(VISIBLE);
                rl_video_online_video.setVisibility(GONE);
                iv_video_online_bg.setText(errMsg);
                }
            }
        });
    }
}
