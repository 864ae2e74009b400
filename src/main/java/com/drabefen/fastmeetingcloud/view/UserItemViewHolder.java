/*
 * Inflates one participant row without attaching it, caches its views, and fills them from a
 * BaseUser. setUserAndView can be called again to rebind the same row to another user or to
 * refreshed state. The caller adds getRootView to its container.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;

/**
 * 参会人列表的一行：头像、昵称（自己加“（我）”）、主讲状态、角色
 */
public class UserItemViewHolder {

    private final Context context;
    private final View rootView;
    private final ImageView picImageView;
    private final TextView nameTextView;
    private final TextView stateTextView;
    private final TextView roleTextView;

    public UserItemViewHolder(Context context, BaseUser user, ViewGroup parent, boolean isHidePic) {
        this.context = context;
        // With attachToRoot false, the parent only supplies layout params.
        rootView = LayoutInflater.from(context).inflate(R.layout.fsmeeting_item_user, parent, false);
        picImageView = rootView.findViewById(R.id.iv_user_pic);
        nameTextView = rootView.findViewById(R.id.tv_user_name);
        stateTextView = rootView.findViewById(R.id.tv_user_state);
        roleTextView = rootView.findViewById(R.id.tv_user_role);
        // Picture visibility is fixed here, and rebinding does not change it.
        picImageView.setVisibility(isHidePic ? View.GONE : View.VISIBLE);
        setUserAndView(user);
    }

    public View getRootView() {
        return rootView;
    }

    public void setUserAndView(BaseUser user) {
        // A null user leaves the row showing whatever it showed before.
        if (user == null) {
            return;
        }
        String name = user.getNickName() == null ? "" : user.getNickName();
        if (user.isLocalUser()) {
            // The localised suffix follows the nickname. A null nickname becomes empty, so only
            // the suffix shows.
            name += context.getString(R.string.user_me);
        }
        nameTextView.setText(name);
        // Speaker-done takes priority over waiting. When neither applies the text is cleared, so a
        // rebound row shows no stale state.
        if (user.isMainSpeakerDone()) {
            stateTextView.setText(R.string.user_main_speaker);
        } else if (user.isMainSpeakerWait()) {
            stateTextView.setText(R.string.user_main_speaker_wait);
        } else {
            stateTextView.setText("");
        }
        int roleRes;
        // The checks run in order: listener, then attender. Anything else gets the first role
        // string, and a user matching both checks counts as a listener.
        if (user.isListener()) {
            roleRes = R.string.metting_roletype3;
        } else if (user.isAttender()) {
            roleRes = R.string.metting_roletype2;
        } else {
            roleRes = R.string.metting_roletype1;
        }
        roleTextView.setText(roleRes);
    }
}
