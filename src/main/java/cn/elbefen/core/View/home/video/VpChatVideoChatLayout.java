/*
 * Hosts a ViewPager of chat pages for a live session and passes shop messages from its adapter up
 * to an outer listener. setVpData must be called after construction with a non-null record: it
 * builds a new VideoChatAdapter from the activity's fragment manager, installs it, and then
 * adjusts the pager's margin. Shop events go from the adapter to onAdapterShop and on to whichever
 * listener was set last.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.elbefen.core.Adapter.VideoChatAdapter;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;

import com.tencent.qcloud.tim.uikit.modules.SystemCusTomMessage;

public class VpChatVideoChatLayout extends FrameLayout implements VideoChatAdapter.OnAdapterShopListener {
    private ViewPager vp_video_chat;
    private VideoChatAdapter mVideoChatAdapter;
    private String streamName = "";//房间名称
    private String liveID = "";//直播ID
    private LinearLayout rl_video_shop;
    private VideoHistory mVideoHistory;
    private OnVpChatVideoShopListener mOnVpChatVideoShopListener;

    /**
     * Each call replaces the adapter, so repeated calls rebuild the pages with the new room name,
     * id and record.
     */
    public void setVpData(String streamName, String liveID, VideoHistory mVideoHistory, FragmentActivity activity) {
        this.streamName = streamName;
        this.liveID = liveID;
        this.mVideoHistory=mVideoHistory;
        mVideoChatAdapter = new VideoChatAdapter(activity.getSupportFragmentManager(), streamName, liveID,mVideoHistory);
        mVideoChatAdapter.setmOnAdapterShopListener(this);
        vp_video_chat.setAdapter(mVideoChatAdapter);
        setView();
    }
    /**
     * Only liveModel 0 changes the layout. The cast requires the pager's parent to be a
     * RelativeLayout, and the margin of 50 is in pixels.
     */
    public void setView(){
        if(mVideoHistory.liveModel==0) {
            //竖屏要修改Viewpager的bottomMargin
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) vp_video_chat.getLayoutParams();
            params.bottomMargin=50;
            vp_video_chat.setLayoutParams(params);
        }
    }

    public VpChatVideoChatLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public VpChatVideoChatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public VpChatVideoChatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    /**
     * Only the pager is bound here; it has no adapter until setVpData runs.
     */
    public void initWidget(Context context) {
        inflate(context, R.layout.layout_vido_vp_chat, this);
        vp_video_chat = (ViewPager) findViewById(R.id.vp_video_chat);
    }

    /**
     * Events that arrive while no listener is set are logged and then dropped.
     */
    @Override
    public void onAdapterShop(SystemCusTomMessage mSystemCusTomMessage) {
        Log.d("onVpChatVideoShop1",mOnVpChatVideoShopListener+"");
        if (mOnVpChatVideoShopListener != null) {
            mOnVpChatVideoShopListener.onVpChatVideoShop(mSystemCusTomMessage);
        }
    }

    public void setOnVpChatVideoShopListener(OnVpChatVideoShopListener mOnVpChatVideoShopListener) {
        this.mOnVpChatVideoShopListener = mOnVpChatVideoShopListener;
    }

    public interface OnVpChatVideoShopListener {
        void onVpChatVideoShop(SystemCusTomMessage systemCusTomMessage);
    }
}
