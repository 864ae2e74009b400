/*
 * Shows a group chat for a live stream and pops up a product banner whenever the chat layout
 * reports a shop message. onCreate reads the stream name, live ID and video history from the
 * arguments. onCreateView finds the views, registers this fragment as the chat layout's shop
 * listener and configures the chat. Each shop message restarts a 10-second timer that keeps the
 * banner visible, and the message is then forwarded to a static listener. onDestroyView cancels
 * the timer.
 */
package cn.elbefen.core.Fragment.video;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.video.MyVideoOnLineChatLayout;
import cn.elbefen.uikit.utils.LoadImageUtils;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.SystemCusTomMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class ChatVideoFragment extends Fragment implements MyVideoOnLineChatLayout.OnSystemShopListener {
    private MyVideoOnLineChatLayout myvideo_chat_layput;
    private LinearLayout ll_video_shop_lauout;
    private ImageView iv_chat_shopping;
    private TextView tv_chat_shop_name;
    /**
     * Static, so one listener is shared by every instance and stays set after a fragment is gone
     * until it is replaced.
     */
    private static OnFragmentShopListener mOnFragmentShopListener;
    public interface OnFragmentShopListener {
        void onFragmentShop(SystemCusTomMessage mSystemCusTomMessage);
    }

    /**
     * Argument keys. onCreate reads the same text as literals, so these constants and those
     * literals must stay equal.
     */
    public static final String STREAMNAME = "streamName";
    public static final String LIVEID = "liveID";
    public static final String VIDEOHISTORY = "mVideoHistory";

    private String streamName = "";
    private String liveID = "";
    private VideoHistory mVideoHistory;
    private CountDownTimer timer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment needs an arguments bundle. A missing
        // key leaves the matching field null.
        streamName = getArguments().getString("streamName");
        liveID = getArguments().getString("liveID");
        mVideoHistory = (VideoHistory) getArguments().getSerializable("mVideoHistory");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_video_line, null);

        myvideo_chat_layput = (MyVideoOnLineChatLayout) view.findViewById(R.id.myvideo_chat_layput);
        ll_video_shop_lauout = (LinearLayout) view.findViewById(R.id.ll_video_shop_lauout);
        iv_chat_shopping = (ImageView) view.findViewById(R.id.iv_chat_shopping);
        tv_chat_shop_name = (TextView) view.findViewById(R.id.tv_chat_shop_name);

        // Routes the chat layout's shop callbacks to onSystemShop.
        myvideo_chat_layput.setmOnSystemShopListener(this);
        setDate();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from touching the banner after the view is torn down. cancel does
        // not run onFinish, so the banner is not hidden here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Reads liveID, streamName and mVideoHistory from onCreate, and needs myvideo_chat_layput
     * already found in onCreateView.
     */
    public void setDate() {
        ChatInfo mchatInfo = new ChatInfo();
        // A group conversation keyed by the live ID, with the stream name as its title.
        mchatInfo.setType(TIMConversationType.Group);
        mchatInfo.setId(liveID);
        mchatInfo.setChatName(streamName);
        myvideo_chat_layput.setmChatInfo(mchatInfo, liveID, mVideoHistory);
    }


    @Override
    public void onSystemShop(SystemCusTomMessage mSystemCusTomMessage) {
        // The timer restarts before the listener is notified, so each new shop message gets a
        // fresh 10-second window.
        timerStart(mSystemCusTomMessage);
        if (mOnFragmentShopListener != null) {
            mOnFragmentShopListener.onFragmentShop(mSystemCusTomMessage);
        }
    }

    /**
     * Replaces the listener for all instances at once; passing null stops forwarding.
     */
    public static void setmOnSystemShopListener(OnFragmentShopListener mOnFragment) {
        mOnFragmentShopListener = mOnFragment;
    }

    private void timerStart(SystemCusTomMessage mSystemCusTomMessage) {
        Log.d("onVpChatVideoShop9", "" + mSystemCusTomMessage);
        if (timer != null) {
            // onFinish is called by hand because cancel alone does not run it, so the old banner
            // is hidden before the new timer shows it again.
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        // Counts down 10000 ms with a tick every 1000 ms. Each tick re-shows the banner and
        // onFinish hides it, so the banner lasts about 10 seconds unless another message restarts
        // the countdown.
        timer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (ll_video_shop_lauout != null) {
                    ll_video_shop_lauout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                if (ll_video_shop_lauout != null) {
                    ll_video_shop_lauout.setVisibility(View.GONE);
                }
            }
        };
        timer.start();
        // With a null message or msgData, the image and name keep their earlier content, yet the
        // timer above still runs and its ticks make the banner visible.
        if (ll_video_shop_lauout != null && mSystemCusTomMessage != null && mSystemCusTomMessage.msgData != null) {
            ll_video_shop_lauout.setVisibility(View.VISIBLE);
            LoadImageUtils.LoadImageInRadius(iv_chat_shopping, mSystemCusTomMessage.msgData.goodsPicture, 8, R.drawable.bg_video_list);
            if (tv_chat_shop_name != null) {
                tv_chat_shop_name.setText(mSystemCusTomMessage.msgData.goodsName);
            }
        }
    }

}
