/*
 * Full-screen card that shows one phone-meeting contact's details and passes edit and call taps to
 * the phone meeting presenter. The dialog takes the activity's orientation at construction, and
 * its fields stay empty until setCallUserInfo supplies a contact. It never changes contact data
 * itself, and in this code only the back button closes it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * 电话会议联系人详情：显示联系人资料，可呼叫或编辑
 */
public class ContactInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    /**
     * Supplied once at construction and used for both the edit and call actions.
     */
    private final IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    private CallUserInfo callUserInfo;

    private ImageView backImageView;
    private TextView editTextView;
    private TextView nameTextView;
    private TextView phoneTextView;
    private TextView emailTextView;
    private TextView rankTextView;
    private TextView companyTextView;
    private TextView addressTextView;
    private Button callButton;

    public ContactInfoDialog(Activity activity, IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        // Orientation is sampled once, when the dialog is built.
        super(activity, ScreenUtils.isPortrait(activity));
        this.presenter = presenter;
        setContentView(R.layout.fsmeeting_dialog_contact_info);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        backImageView = findViewById(R.id.back_imageview);
        editTextView = findViewById(R.id.tv_edit);
        nameTextView = findViewById(R.id.tv_name);
        phoneTextView = findViewById(R.id.tv_phone);
        emailTextView = findViewById(R.id.tv_email);
        rankTextView = findViewById(R.id.tv_rank);
        companyTextView = findViewById(R.id.tv_company);
        addressTextView = findViewById(R.id.tv_address);
        callButton = findViewById(R.id.btn_call);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    public void setCallUserInfo(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        // A null contact clears the stored one but leaves the earlier text on screen. Edit and
        // call then do nothing.
        if (callUserInfo == null) {
            return;
        }
        // Each field is shown exactly as stored on CallUserInfo, with no formatting.
        nameTextView.setText(callUserInfo.userNickname);
        phoneTextView.setText(callUserInfo.userPhoneNumber);
        emailTextView.setText(callUserInfo.email);
        rankTextView.setText(callUserInfo.rank);
        companyTextView.setText(callUserInfo.company);
        addressTextView.setText(callUserInfo.address);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageview) {
            dismiss();
        } else if (id == R.id.tv_edit) {
            // Edit and call do nothing until a contact is set, and neither one closes this dialog.
            if (callUserInfo != null) {
                presenter.onEditContactInfo(callUserInfo);
            }
        } else if (id == R.id.btn_call) {
            if (callUserInfo != null) {
                presenter.onCall(callUserInfo);
            }
        }
    }
}
