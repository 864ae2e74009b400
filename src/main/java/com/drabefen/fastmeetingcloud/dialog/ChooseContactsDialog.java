/*
 * Full-screen contact picker built around a ChooseContactsLayout, which is handed this dialog and
 * the activity in initValues. The toolbar's create and call actions start greyed out and disabled.
 * Callers turn them on through setCreateViewClickable and setCallViewClickable, and can hide
 * either action or the search box. Create passes group creation to the layout. Call has the layout
 * set up a call-out and dial the selected contacts with the current meeting's invite code.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.ChooseContactsLayout;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.List;

/**
 * 选择联系人：新建群组，或（会议中）邀请所选联系人入会。
 */
public class ChooseContactsDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    private final Activity activity;
    /**
     * true 在会议中打开，呼叫按钮邀请所选联系人加入当前会议
     */
    private final boolean isInMeeting;

    private ImageView backImageView;
    private TextView titleTextView;
    private TextView createTextView;
    private TextView callTextView;
    private ChooseContactsLayout chooseContactsLayout;

    /**
     * isPortrait is passed straight to the parent dialog.
     */
    public ChooseContactsDialog(Activity activity, boolean isPortrait, boolean isInMeeting) {
        super(activity, isPortrait);
        this.activity = activity;
        this.isInMeeting = isInMeeting;
        setContentView(R.layout.fsmeeting_dialog_choose_contacts);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        backImageView = findViewById(R.id.back_imageview);
        titleTextView = findViewById(R.id.title_textview);
        createTextView = findViewById(R.id.tv_create);
        callTextView = findViewById(R.id.tv_call);
        chooseContactsLayout = findViewById(R.id.choose_contacts_layout);
    }

    @Override
    protected void initValues() {
        chooseContactsLayout.setParentDialog(this, activity);
        // Both actions start disabled with the same grey text until something enables them.
        setCreateViewClickable(R.color.textcolor_cececf, false);
        setCallViewClickable(R.color.textcolor_cececf, false);
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
        createTextView.setOnClickListener(this);
        callTextView.setOnClickListener(this);
    }

    public void setToolBarTitleText(String title) {
        titleTextView.setText(title);
    }

    /**
     * The Boolean parameter is unboxed, so null throws. true hides the view with GONE, and false
     * shows it.
     */
    public void hideToolBarCreateView(Boolean hide) {
        createTextView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideToolBarCallView(Boolean hide) {
        callTextView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideSearchView(Boolean hide) {
        chooseContactsLayout.hideSearchView(hide);
    }

    /**
     * @param onlineUserInfos 显示的联系人，null 表示全部在线联系人
     * @param isShowBox       是否显示选择框
     */
    public void setOnlineUserInfos(List<OnlineUserInfo> onlineUserInfos, boolean isShowBox) {
        chooseContactsLayout.initContactsData(onlineUserInfos, isShowBox);
    }

    public void setCreateViewClickable(int colorRes, boolean clickable) {
        // colorRes is a color resource id, resolved here. A disabled view does not deliver clicks,
        // so onClick never sees a disabled action.
        createTextView.setTextColor(context.getResources().getColor(colorRes));
        createTextView.setEnabled(clickable);
    }

    public void setCallViewClickable(int colorRes, boolean clickable) {
        callTextView.setTextColor(context.getResources().getColor(colorRes));
        callTextView.setEnabled(clickable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageview) {
            dismiss();
        } else if (id == R.id.tv_create) {
            chooseContactsLayout.createGroup();
        } else if (id == R.id.tv_call) {
            // Call does nothing outside a meeting or when no meeting info is available. Inside a
            // meeting, the call-out dialog is set up before the selected contacts are dialed with
            // the invite code.
            if (isInMeeting && MeetingModel.getInstance().getMeetingInfo() != null) {
                chooseContactsLayout.initCallOutDialog(activity);
                chooseContactsLayout.dealCallOutBySelect(MeetingModel.getInstance().getMeetingInfo().inviteCode);
            }
        }
    }
}
