/*
 * A confirmation dialog that asks the local user to request the main speaker role, or to give up a
 * pending request. While the dialog is shown, a state listener is registered with UserModel.
 * dismiss removes it again, so the listener only runs while the dialog is on screen. The right
 * button closes the dialog and sends the request, and a listener-role user gets a toast instead.
 * The listener closes the dialog once the local user's main-speaker request is done.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;

public class ApplyMainDialog extends StandardDialog implements StandardDialog.IButtonClickListener {
    private MainSpeakListener mainSpeakerListener;

    public ApplyMainDialog(Context context) {
        // The listener is created once and reused on every show and dismiss.
        super(context, DialogLayout.WRAP_HEIGHT);

        mainSpeakerListener = new MainSpeakListener();
    }

    @Override
    public void onLeftButtonClick(View view) {
        dismiss();
    }

    @Override
    public void onRightButtonClick(View view) {
        dismiss();
        applyMainSpeaker();
    }

    @Override
    protected void initViews() {
        super.initViews();
        msgTextView.setText(getContext().getString(R.string.applyMainSpeaker));
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(this);
    }

    @Override
    public void show() {
        // The text is set for the current state before the dialog appears, so a pending request
        // shows the give-up wording.
        changeViewOfWaitMainSpeaker();
        UserModel.getInstance().addUserStateUpdateListener(mainSpeakerListener);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(mainSpeakerListener);
    }

    /**
     * 当前状态为“正在申请主讲人”时，修改UI显示。
     */
    private void changeViewOfWaitMainSpeaker() {
        if (!isAttachedActivityRunning()) {
            return;
        }

        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Only the waiting state changes the texts; in any other state the texts are left as they
        // are.
        if (localUser.isMainSpeakerWait()) {
            msgTextView.setText(context.getString(R.string.giveUpSpeakerTip));
            rightButton.setText(context.getString(R.string.giveUpApply));
            rightButton.setTextColor(context.getResources().getColor(R.color.textColorRedLight));
        }

    }

    /**
     * 申请主讲人、放弃申请主讲人等事件函数。
     */
    private void applyMainSpeaker() {
        if (!isAttachedActivityRunning()) {
            return;
        }

        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // A user in the listener role is refused with a toast and no request is sent.
        if (localUser.isListener()) {
            ToastUtils.shortToast(R.string.listnerNotSpeaker);
        } else {
            // UserModel decides whether this call requests the role or withdraws a pending
            // request.
            UserModel.getInstance().requestOrGiveUpLocalMainSpeaker();
        }
    }


    /**
     * 主讲人申请成功后，关闭该对话框。
     */
    private class MainSpeakListener extends UserHelper.UserStateUpdateListener {

        private MainSpeakListener() {
            // Callbacks are delivered in ThreadMode.MAIN, so the dismiss below touches the dialog
            // from that thread.
            super(64, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int updateType, final BaseUser user, BaseUser[] batchAddUsers) {
            boolean isDone = user.isMainSpeakerDone();
            // Updates about other users, or about a state that is not done, are ignored.
            if(isDone && user.isLocalUser()){
                if(isShowing()) {
                    ApplyMainDialog.this.dismiss();
                }
            }
        }
    }


}
