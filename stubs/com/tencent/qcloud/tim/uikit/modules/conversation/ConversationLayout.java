package com.tencent.qcloud.tim.uikit.modules.conversation;

// Stand-in for TUIKit's ConversationLayout (com.tencent.qcloud.tim.uikit) with the app's
// loadConversation and loginIM: the conversation list screen. loadConversation reads the logged-in
// IM user's conversations (titles from the group names, or the other user's nickname), keeps the
// ones of the current tenant through the app's ConversationProviderUtil.getTenantConversation and
// posts their total unread count as the app's NotifyEvent "MSG_IM_MESSAGE_UPDATE_UNREAD".
// loginIM logs the app's user (docAccountId / imSig) in to IM, then loads the list.

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ConversationProviderUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sso.model.UserInfo;

public class ConversationLayout extends LinearLayout {

    private final TitleBarLayout mTitleBar;
    private final ConversationListLayout mConversationList;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tim_conversation_layout, this);
        mTitleBar = findViewById(R.id.tim_conversation_title);
        mConversationList = findViewById(R.id.tim_conversation_list);
    }

    /**
     * Only the title bar is set up here, while TUIKit's initDefault also sets the list's adapter
     * and starts loading conversations. In this stub the list fills only when loadConversation or
     * loginIM is called.
     */
    public void initDefault() {
        mTitleBar.setTitle(getContext().getString(R.string.tim_conversation_title), ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.getLeftGroup().setVisibility(GONE);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    public void loginIM() {
        Object user = ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (!(user instanceof UserInfo)) {
            return;
        }
        UserInfo userInfo = (UserInfo) user;
        if (TextUtils.isEmpty(userInfo.docAccountId) || TextUtils.isEmpty(userInfo.imSig)) {
            return;
        }
        TUIKit.login(userInfo.docAccountId, userInfo.imSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                loadConversation();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage(getContext().getString(R.string.tim_login_failed, errCode, errMsg));
            }
        });
    }

    public void loadConversation() {
        final List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        if (TIMManager.getInstance().getLoginUser() == null) {
            show(new ArrayList<ConversationInfo>());
            return;
        }
        final List<String> ids = new ArrayList<>();
        final List<String> users = new ArrayList<>();
        for (TIMConversation conversation : conversations) {
            ids.add(conversation.getPeer());
            if (conversation.getType() == TIMConversationType.C2C) {
                users.add(conversation.getPeer());
            }
        }
        TIMGroupManagerExt.getInstance().getGroupInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groups) {
                final Map<String, String> names = new HashMap<>();
                for (TIMGroupDetailInfo group : groups) {
                    names.put(group.getGroupId(), group.getGroupName());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(users, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        for (TIMUserProfile profile : profiles) {
                            if (!TextUtils.isEmpty(profile.getNickName())) {
                                names.put(profile.getIdentifier(), profile.getNickName());
                            }
                        }
                        filter(conversations, names);
                    }
                });
            }
        });
    }

    public void deleteConversation(int position, ConversationInfo conversation) {
        if (TIMManager.getInstance().deleteConversation(conversation.isGroup() ? TIMConversationType.Group
                : TIMConversationType.C2C, conversation.getId())) {
            mConversationList.removeConversation(conversation);
            loadConversation(); // the unread total without it
        }
    }

    private void filter(List<TIMConversation> conversations, Map<String, String> names) {
        List<ConversationInfo> infos = new ArrayList<>();
        for (TIMConversation conversation : conversations) {
            ConversationInfo info = new ConversationInfo();
            boolean group = conversation.getType() == TIMConversationType.Group;
            info.setId(conversation.getPeer());
            info.setGroup(group);
            String name = names.get(conversation.getPeer());
            info.setTitle(TextUtils.isEmpty(name) ? conversation.getPeer() : name);
            info.setUnRead((int) conversation.getUnreadMessageNum());
            TIMMessage last = conversation.getLastMsg();
            if (last != null) {
                info.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(last, group));
                info.setLastMessageTime(last.timestamp());
            }
            infos.add(info);
        }
        ConversationProviderUtil.getTenantConversation(infos, new IBaseCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                show((List<ConversationInfo>) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    private void show(List<ConversationInfo> infos) {
        mConversationList.setDataSource(infos);
        int unread = 0;
        for (ConversationInfo info : infos) {
            unread += info.getUnRead();
        }
        EventBus.getDefault().post(new NotifyEvent("MSG_IM_MESSAGE_UPDATE_UNREAD", unread));
    }
}
