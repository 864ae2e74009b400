/*
 * Lays out the shared parts of a prompt-style message itself instead of calling the base helper.
 * This covers avatar side, default image, radius and size from the chat properties, the sender's
 * avatar URL fetched asynchronously from the IM profile service, and the send-status indicators.
 * mBoundMsg records the message most recently bound, so a profile reply that arrives after the
 * holder has been rebound to another message is dropped.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.elbefen.declare.data.ApplicationImpl;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageCustomPromptMessageHolder extends MessageCustomHolder {
    /**
     * Written at the start of every bind and compared inside the profile callback. This is how a
     * reply for an earlier message is recognised once the list has reused the holder.
     */
    private MessageInfo mBoundMsg;

    public MessageCustomPromptMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_promptmessage;
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        mBoundMsg = msg;

        // Only the avatar on the sender's side is shown: right for the user's own messages, left
        // otherwise.
        if (msg.isSelf()){
            leftUserIcon.setVisibility(View.GONE);
            rightUserIcon.setVisibility(View.VISIBLE);
        }else {
            leftUserIcon.setVisibility(View.VISIBLE);
            rightUserIcon.setVisibility(View.GONE);
        }

        // A value of 0 means nothing is configured, and the built-in defaults are used instead.
        // For example, radius 0 gives 5 on both icons.
        if (properties.getAvatar() != 0) {
            leftUserIcon.setDefaultImageResId(properties.getAvatar());
            rightUserIcon.setDefaultImageResId(properties.getAvatar());
        } else {
            leftUserIcon.setDefaultImageResId(R.drawable.default_user_icon);
            rightUserIcon.setDefaultImageResId(R.drawable.default_user_icon);
        }

        if (properties.getAvatarRadius() != 0) {
            leftUserIcon.setRadius(properties.getAvatarRadius());
            rightUserIcon.setRadius(properties.getAvatarRadius());
        } else {
            leftUserIcon.setRadius(5);
            rightUserIcon.setRadius(5);
        }
        // A one-element list holding the sender's id. The callback uses the result only when
        // exactly one profile comes back.
        List<String> identifiers = new ArrayList<>();
        identifiers.add(msg.getFromUser());
        Log.d("usernameText2","当前的用户名字是:"+ identifiers + "==="+ identifiers.size() );

        // The reply arrives later through the callback, which changes whichever icon views the
        // holder has when it runs. That is why the stale-message check comes first.
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.d("usernameText3","当前的用户名字是:"+ s+ "===");
            }
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Reference comparison: any rebind since this request replaced mBoundMsg, so the
                // reply no longer belongs to this holder and is ignored.
                if (mBoundMsg != msg) {
                    return;
                }
                if (timUserProfiles.size() == 1) {
                    List<String> iconUrls = new ArrayList<>();
                    String iconurl = timUserProfiles.get(0).getFaceUrl();
                    // An empty face URL leaves the icon showing its default image.
                    if (!TextUtils.isEmpty(iconurl)) {
                        try {
                            // A URL that is not http or https is treated as a relative path and
                            // prefixed with the global file path. Uri.getScheme returns null for a
                            // value with no scheme, so equalsIgnoreCase throws and the catch
                            // applies the same prefix. For example, "a/b.png" becomes the global
                            // path followed by "a/b.png".
                            Uri uri = Uri.parse(iconurl);
                            String scheme = uri.getScheme();
                            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                                iconurl = ApplicationImpl.getGlobalFilePath() + iconurl;
                            }
                        } catch (Exception e) {
                                iconurl = ApplicationImpl.getGlobalFilePath() + iconurl;
                        }
                        iconUrls.add(iconurl);
                        if (msg.isSelf()){
                            rightUserIcon.setIconUrls(iconUrls);
                        }else {
                            leftUserIcon.setIconUrls(iconUrls);
                            Log.d("usernameText1","当前的用户名字是:"+ iconUrls );
                        }
                    }
                }
            }
        });


        // The size is applied only when exactly two values are given, read as width then height,
        // and the same size is used for both icons.
        if (properties.getAvatarSize() != null && properties.getAvatarSize().length ==2) {
            ViewGroup.LayoutParams params = leftUserIcon.getLayoutParams();
            params.width = properties.getAvatarSize()[0];
            params.height = properties.getAvatarSize()[1];
            leftUserIcon.setLayoutParams(params);

            params = rightUserIcon.getLayoutParams();
            params.width = properties.getAvatarSize()[0];
            params.height = properties.getAvatarSize()[1];
            rightUserIcon.setLayoutParams(params);
        }

        // Both icons receive the message whichever side is visible.
        leftUserIcon.invokeInformation(msg);
        rightUserIcon.invokeInformation(msg);

        // The progress indicator is shown for status 1 or 4 and hidden for every other status.
        if (msg.getStatus() == 1
                || msg.getStatus() == 4) {
            sendingProgress.setVisibility(View.VISIBLE);
        } else {
            sendingProgress.setVisibility(View.GONE);
        }

        // Status 3 shows the status image. Tapping it fires onMessageLongClick, not a click
        // callback, with this bind's position and msg.
        if (msg.getStatus() == 3) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMessageLongClick(msgContentFrame, position, msg);
                    }
                }
            });
        } else {
            statusImage.setVisibility(View.GONE);
        }

    }
}
