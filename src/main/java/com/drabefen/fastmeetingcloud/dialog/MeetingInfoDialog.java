/*
 * Shows the current meeting's name, ID, invite code, the local user's role and the online user
 * count, all read from the MeetingModel, UserModel and ServerManager singletons. The constructor
 * fills every field once. show() refreshes the count and role, hides the invite row when the
 * current server is not an FM server, and subscribes a count listener. dismiss() unsubscribes that
 * listener, so the count stays live only while the dialog is open.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 会议信息
 */
public class MeetingInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    private static final String TAG = "MeetingInfoDialog";
    Toolbar meetingInfoToolBar;
    ImageView backImageView;
    TextView meetingNameTextView;
    TextView meetingIdTextView;

    TextView titleTextView;
    TextView myRoleTextView;
    TextView onlineUserNumTextView;

    TextView myInviteCodeTextView;
    RelativeLayout inviteLayout;

    /**
     * A single instance is created in initValues, and that same object is passed to both add and
     * remove so the removal matches the registration.
     */
    private UserNumberListener listener;

    public MeetingInfoDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);
        setContentView(R.layout.fsmeeting_dialog_meeting_info);
        findView();
        initViews();
        initValues();
        initListener();

    }

    private void findView() {
        backImageView = findViewById(R.id.back_imageview);
        meetingNameTextView = findViewById(R.id.meeting_name_textview);
        meetingIdTextView = findViewById(R.id.meeting_id_textview);
        onlineUserNumTextView = findViewById(R.id.online_user_num_textview);
        myRoleTextView = findViewById(R.id.my_role_textview);
        titleTextView = findViewById(R.id.title_textview);
        myInviteCodeTextView = findViewById(R.id.my_invite_textview);
        inviteLayout = findViewById(R.id.my_invite_layout);
        meetingInfoToolBar = findViewById(R.id.toolbar_meeting_info);
    }

    @Override
    protected void initViews() {
        // Name, ID and invite code are set only here at construction; show() does not refresh
        // them.
        meetingNameTextView.setText(MeetingModel.getInstance().getMeetingName());
        meetingIdTextView.setText(String.valueOf(MeetingModel.getInstance().getMeetingId()));
        titleTextView.setText(R.string.meeting_info);
        myInviteCodeTextView.setText(MeetingModel.getInstance().getMeetingInfo().inviteCode);
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
    }

    @Override
    protected void initValues() {
        listener = new UserNumberListener();
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
    }

    /**
     * Picks the portrait or landscape toolbar height dimension based on the orientation at the
     * time of the call, and applies it to the toolbar's layout params.
     */
    public void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams params = meetingInfoToolBar.getLayoutParams();
            params.height = (int) context
                    .getResources().getDimension(R.dimen.toolbarHeight);
            meetingInfoToolBar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = meetingInfoToolBar.getLayoutParams();
            params.height = (int) context
                    .getResources().getDimension(R.dimen.toolbarHeightLand);
            meetingInfoToolBar.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_imageview) {
            dismiss();
        }
    }

    @Override
    public void show() {
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
        // Once the invite row is hidden, it stays hidden for this instance, because nothing here
        // makes it visible again.
        if (!ServerManager.getInstance().isCurFMServer()) {
            inviteLayout.setVisibility(View.GONE);
        }
        // The listener is registered before the dialog appears, so count changes that happen while
        // it opens are still shown.
        UserModel.getInstance().addUserCountChangedListener(listener);
        super.show();
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "meeting info dialog dismiss");
        // Unsubscribing here stops count updates once the dialog is closed.
        UserModel.getInstance().removeUserCountChangedListener(listener);
        super.dismiss();
    }

    private void initRoleTextView() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        int roleStrId;
        // The order of the checks matters. isListener() is tested first, then isAttender(), and
        // any other user is the chair. Role strings: 1 chair, 2 attendee, 3 listener.
        if (localUser.isListener()) {
            roleStrId = R.string.metting_roletype3;
        } else if (localUser.isAttender()) {
            roleStrId = R.string.metting_roletype2;
        } else {
            roleStrId = R.string.metting_roletype1;
        }
        myRoleTextView.setText(getContext().getString(roleStrId));
    }

    private void setOnlineUserNumber(int number) {
        onlineUserNumTextView.setText(String.valueOf(number));
    }

    /**
     * Forwards each new user count from UserModel to the online-count text view.
     */
    private class UserNumberListener implements UserHelper.UserCountChangedListener {

        @Override
        public void onUserCountChanged(int userCount) {
            setOnlineUserNumber(userCount);
        }
    }
}
