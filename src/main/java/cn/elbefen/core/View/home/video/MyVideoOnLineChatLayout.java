/*
 * Provides the chat overlay for a live video room: a Tencent IM ChatLayout set up as a
 * transparent, message-only view, plus a separate ListView of LiveChat entries that starts with a
 * fixed notice. After construction, setmChatInfo must be called; it stores the chat info, live id
 * and video history, then runs setChatStatus. setChatStatus applies to join the group, styles the
 * ChatLayout and registers this view as the message, close-video and system custom message
 * listener on its chat manager. Incoming messages are added to the ListView, close-video opens the
 * completion screen and finishes the host activity, and system custom messages are passed to an
 * outside listener.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.elbefen.core.Activity.MyVideoOnLinePlay;
import cn.elbefen.core.Activity.VideoOnLineCompleteActivity;
import cn.elbefen.core.Adapter.ChatLiveAdapter;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.Module.livechat.LiveChat;
import cn.elbefen.core.R;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.SystemCusTomMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyVideoOnLineChatLayout extends FrameLayout implements ChatManagerKit.OnMessageListener, ChatManagerKit.OnLiveCloseVideo, ChatManagerKit.OnSystemCusTomMessageListener {
    private ChatLayout video_chat_layout;
    private ChatInfo mChatInfo;
    private String liveID;
    private ListView lv_chat_live;
    private ChatLiveAdapter mChatLiveAdapter;
    /**
     * The list only grows: each message is appended, and the whole list is handed to the adapter
     * again.
     */
    private List<LiveChat> mLiveChatList = new ArrayList<>();
    private VideoHistory mVideoHistory;
    private OnSystemShopListener mOnSystemShopListener;

    public MyVideoOnLineChatLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public MyVideoOnLineChatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public MyVideoOnLineChatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    public void setmChatInfo(ChatInfo mChatInfo, String liveID, VideoHistory mVideoHistory) {
        this.mChatInfo = mChatInfo;
        this.liveID = liveID;
        this.mVideoHistory = mVideoHistory;
        setChatStatus();
    }

    public void initWidget(Context context) {
        inflate(context, R.layout.chat_video_layout, this);

        video_chat_layout = (ChatLayout) findViewById(R.id.video_chat_layout);
        lv_chat_live = (ListView) findViewById(R.id.lv_chat_live);
        mChatLiveAdapter = new ChatLiveAdapter(getContext());
        lv_chat_live.setAdapter(mChatLiveAdapter);

        // The fixed notice is added first, so it stays at index 0 ahead of all incoming messages.
        LiveChat mLiveChat = new LiveChat();
        mLiveChat.fromUserName = "温馨提示";
        mLiveChat.message = "欢迎来到直播间！尚医直播倡导绿色健康直播，严禁在平台内有赌博，色情和政治言论等不当内容，一旦发现，平台将对您采取中止直播等措施，如果平台因此遭受损失有权向您全额追偿";
        mLiveChatList.add(mLiveChat);
        mChatLiveAdapter.addrest(mLiveChatList);
        // initDefault runs here at construction, before setChatStatus later supplies the chat
        // info.
        video_chat_layout.initDefault();
    }

    public void setChatStatus() {
        // mChatInfo must already be set, which setmChatInfo guarantees. A failed join only shows a
        // toast with the error code, and the setup below runs whatever the join result.
        TIMGroupManager.getInstance().applyJoinGroup(mChatInfo.getId(), "灌灌灌灌", new TIMCallBack() {//发送申请加入组请求
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        video_chat_layout.setChatInfo(mChatInfo);

        // The transparent background lets the video show behind the messages.
        video_chat_layout.setBackgroundColor(getResources().getColor(R.color.transparent));

        TitleBarLayout titleBarLayout = video_chat_layout.getTitleBar();
        titleBarLayout.setVisibility(GONE);
        NoticeLayout noticeLayout = video_chat_layout.getNoticeLayout();
        noticeLayout.alwaysShow(false);
        noticeLayout.setVisibility(GONE);
        MessageLayout messageLayout = video_chat_layout.getMessageLayout();
        messageLayout.setVisibility(VISIBLE);
        messageLayout.setChatContextFontSize(12);
        messageLayout.setRightChatContentFontColor(Color.parseColor("#FFFFFFFF"));
        messageLayout.setLeftChatContentFontColor(Color.parseColor("#FFFFFFFF"));
        messageLayout.setRightBubble(getContext().getResources().getDrawable(R.color.no_color));
        messageLayout.setLeftBubble(getContext().getResources().getDrawable(R.color.no_color));
        // Time stamps get a fully transparent bubble and a font size of 1.
        messageLayout.setChatTimeBubble(new ColorDrawable(Color.parseColor("#00000000")));
        messageLayout.setChatTimeFontSize(1);
        messageLayout.setAvatar(R.drawable.bg_chat_online_video);
        messageLayout.setAvatarRadius(30);
        messageLayout.setAvatarSize(new int[]{30, 30});
        messageLayout.setNameFontSize(12);
        messageLayout.setNameFontColor(0x8B5A2B00);
        InputLayout inputLayout = video_chat_layout.getInputLayout();
        // Hiding the input makes this view display-only.
        inputLayout.setVisibility(GONE);
        video_chat_layout.getChatManager().setOnMessageListener(this);
        video_chat_layout.getChatManager().setOnLiveCloseVideo(this);
        // All three listeners point back at this view; setOnMessageNull later detaches only the
        // first two.
        video_chat_layout.getChatManager().setOnSystemCusTomMessageListener(this);
        messageLayout.setOnCustomMessageDrawListener(new IOnCustomMessageDrawListener() {
            @Override
            public void onDraw(ICustomMessageViewGroup parent, MessageInfo info) {
                Log.d("onNewMessages55555", info.toString());
            }
        });
    }

    /**
     * The system custom message listener is left registered, so onCusTomMessage can still fire
     * after this call.
     */
    public void setOnMessageNull() {
        if (video_chat_layout != null) {
            video_chat_layout.getChatManager().setOnMessageListener(null);
            video_chat_layout.getChatManager().setOnLiveCloseVideo(null);
        }
    }

    @Override
    public void onMessage(TIMMessage msg) {

        // These guards drop messages when the list, adapter or ListView is missing.
        if (mLiveChatList == null || mChatLiveAdapter == null || lv_chat_live == null) {
            return;
        }

        if (msg == null || msg.getElementCount() == 0) {
            return;
        }
        try {
            // This assumes the first element is a custom element. Any other type fails the cast,
            // and the catch below silently drops the message.
            TIMCustomElem mdesc = (TIMCustomElem) msg.getElement(0);
            if (mdesc.getDesc() == null || mdesc.getExt() == null) {
                return;
            }
            // The desc carries the message text and the ext carries the sender name; if either is
            // empty, the message is dropped below.
            String message = new String(mdesc.getDesc());
            String fromUserName = new String(mdesc.getExt());
            if (message == null || message.equals("") || message.length() == 0 || fromUserName == null || fromUserName.equals("") || fromUserName.length() == 0) {
                return;
            }
            LiveChat mLiveChat = new LiveChat();
            mLiveChat.fromUserName = fromUserName;
            mLiveChat.message = message;
            mLiveChatList.add(mLiveChatList.size(), mLiveChat);
            mChatLiveAdapter.addrest(mLiveChatList);
            // Selecting the position equal to the list size scrolls the ListView to its newest
            // entry.
            lv_chat_live.setSelection(mLiveChatList.size());
        } catch (Exception e) {
        }
    }

    @Override
    public void onCloseVideo() {

        // The completion screen gets the stored video history, and the cast assumes the hosting
        // context is a MyVideoOnLinePlay activity.
        new VideoOnLineCompleteActivity.Builder(getContext()).launch(mVideoHistory);
        ((MyVideoOnLinePlay) getContext()).finish();
    }

    @Override
    public void onCusTomMessage(SystemCusTomMessage mSystemCusTomMessage) {

        Log.d("onVpChatVideoShop4", mOnSystemShopListener + "");
        // With no listener set, system custom messages are only logged.
        if (mOnSystemShopListener != null) {
            mOnSystemShopListener.onSystemShop(mSystemCusTomMessage);
        }
    }

    /**
     * The host implements this to receive the system custom messages that onCusTomMessage passes
     * on.
     */
    public interface OnSystemShopListener {
        void onSystemShop(SystemCusTomMessage mSystemCusTomMessage);
    }

    public void setmOnSystemShopListener(OnSystemShopListener mOnSystemShopListener) {
        this.mOnSystemShopListener = mOnSystemShopListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
