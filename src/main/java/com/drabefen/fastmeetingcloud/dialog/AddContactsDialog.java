/*
 * A full-screen form for adding a new contact or editing an existing one. Callers chain
 * setPresent, setEditStatus, setCallUserInfoByEdit and hideDeleteButton, then call show. In add
 * mode show clears the fields, and in edit mode it keeps the prefilled ones. Complete is enabled
 * only while both name and phone have text. On complete, a name containing emoji is refused, and a
 * new contact whose phone number is already stored is refused. Otherwise the presenter receives
 * the contact, the phone it had when editing began, and the mode. Delete asks for confirmation
 * before calling the presenter.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.db.ContactsDao;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * add contacts dialog
 */
public class AddContactsDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    /**
     * Decides both the dialog title and whether addContacts edits the given contact or creates a
     * new one.
     */
    private boolean isEdit = false;
    /**
     * Holds the phone number the edited contact had before any changes. Only the first
     * setCallUserInfoByEdit after an empty value sets it, and dismiss resets it to "".
     */
    private String phone = "";
    TextView cancelTextView;
    Button deleteContactButton;
    TextView completeTextView;
    ImageView phoneBookImageView;
    EditText nameEditText;
    EditText phoneEditText;
    EditText emailEditText;
    EditText rankEditText;
    EditText companyEditText;
    EditText addressEditText;
    TextView titleTextView;

    private LocalContactsDialog localContactsDialog;
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    private ContactsDao contactsDao;

    private void findView() {
        cancelTextView = findViewById(R.id.tv_cancel);
        completeTextView = findViewById(R.id.tv_complete);
        phoneBookImageView = findViewById(R.id.iv_phone_book);
        nameEditText = findViewById(R.id.et_name);
        phoneEditText = findViewById(R.id.et_phone);
        emailEditText = findViewById(R.id.et_email);
        rankEditText = findViewById(R.id.et_rank);
        companyEditText = findViewById(R.id.et_company);
        addressEditText = findViewById(R.id.et_address);
        titleTextView = findViewById(R.id.tv_title);
        deleteContactButton = findViewById(R.id.btn_delete_contact);
    }

    private CallUserInfo callUserInfo;

    /**
     * findView must run before initListener, which attaches listeners to the views it finds.
     */
    public AddContactsDialog(Context context) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.fsmeeting_dialog_add_contacts);
        findView();
        initViews();
        initValues();
        initListener();
    }

    public static AddContactsDialog initInstance(Context context) {
        return new AddContactsDialog(context);
    }

    public AddContactsDialog setPresent(IBasePresenter presenter) {
        // The cast fails with ClassCastException for any presenter that does not implement
        // IPhoneMeetingPresenter.
        this.presenter = (IPhoneMeetingContract.IPhoneMeetingPresenter) presenter;
        return this;
    }

    /**
     * Each setText fires the text watchers, so clearing the fields also disables the complete
     * button.
     */
    private void clearData() {
        phoneEditText.setText("");
        nameEditText.setText("");
        addressEditText.setText("");
        companyEditText.setText("");
        rankEditText.setText("");
        emailEditText.setText("");
    }

    public AddContactsDialog setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) {
            titleTextView.setText(context.getString(R.string.main_call_edit_this));
        } else {
            titleTextView.setText(context.getString(R.string.add_contacts));
        }
        return this;
    }

    /**
     * show sets the delete button's visibility again from the edit state, so this setting lasts
     * only until the next show.
     */
    public AddContactsDialog hideDeleteButton(boolean isHide) {
        deleteContactButton.setVisibility(isHide ? View.GONE : View.VISIBLE);
        return this;
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        contactsDao = new ContactsDao();
    }

    /**
     * Only emptiness is checked, so a name of a single space passes.
     */
    private boolean checkFormat(String phone, String name) {
        return phone.length() > 0 && name.length() > 0;
    }

    @Override
    protected void initListener() {
        cancelTextView.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        phoneBookImageView.setOnClickListener(this);
        deleteContactButton.setOnClickListener(this);

        // Each watcher re-checks the whole form, taking the other field's current text, so
        // complete reflects both fields whichever one changed.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextViewState(checkFormat(phoneEditText.getText().toString(), s.toString()));
            }
        });

        nameEditText.addTextChangedListener(new DropTextWatcher(nameEditText));

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextViewState(checkFormat(s.toString(), nameEditText.getText().toString()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.iv_phone_book) {
            showPhoneBook();
        } else if (id == R.id.tv_complete) {
            // A name with emoji is refused with a toast, and nothing is saved.
            if (!StringUtils.containsEmoji(nameEditText.getText().toString())) {
                addContacts();
            } else {
                ToastUtils.shortToast(R.string.right_user_name);
            }
        } else if (id == R.id.btn_delete_contact) {
            // 删除联系人对话框
            deleteContact();
        }
    }

    public void showPhoneBook() {
        // Without READ_CONTACTS, permission is requested with request code 1000 and nothing is
        // shown. The caller has to tap again after granting it.
        if (presenter.checkPermissions(Manifest.permission.READ_CONTACTS)) {
            // The phone-book dialog is reused until dismiss clears it. It is pointed back at this
            // dialog each time.
            if (localContactsDialog == null) {
                localContactsDialog = new LocalContactsDialog(context);
            }
            localContactsDialog.setAddContactsDialog(this);
            localContactsDialog.show();
        } else {
            presenter.requestPermissions(Manifest.permission.READ_CONTACTS, 1000);
        }
    }

    /**
     * Filling the fields fires the watchers, so complete is enabled when the stored contact has
     * both a name and a phone number.
     */
    public AddContactsDialog setCallUserInfoByEdit(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        if (phone.isEmpty() && callUserInfo != null) {
            phone = callUserInfo.userPhoneNumber;
        }
        if (callUserInfo != null) {
            nameEditText.setText(callUserInfo.userNickname);
            phoneEditText.setText(callUserInfo.userPhoneNumber);
            emailEditText.setText(callUserInfo.email);
            rankEditText.setText(callUserInfo.rank);
            companyEditText.setText(callUserInfo.company);
            addressEditText.setText(callUserInfo.address);
        }
        return this;
    }

    private void addContacts() {
        // Nothing is saved until a presenter is set.
        if (presenter != null) {
            // In edit mode the stored object is changed in place, so the caller's CallUserInfo
            // takes the typed values.
            if (!isEdit)
                callUserInfo = new CallUserInfo();
            callUserInfo.userNickname = nameEditText.getText().toString();
            callUserInfo.userPhoneNumber = phoneEditText.getText().toString();
            callUserInfo.company = companyEditText.getText().toString();
            callUserInfo.rank = rankEditText.getText().toString();
            callUserInfo.email = emailEditText.getText().toString();
            callUserInfo.address = addressEditText.getText().toString();
            // The duplicate check applies to new contacts only, and it needs an exact telephone
            // match. For example, adding "123" while "123" is stored shows a toast instead.
            if (!isEdit && contactsDao.queryContactByPhone(callUserInfo.userPhoneNumber) != null) {
                ToastUtils.shortToast(R.string.user_only_save);
            } else {
                // The phone passed first is the number from before the edit, or "" when adding, so
                // the presenter can find the old record even when the number changed.
                presenter.onAdd(phone, callUserInfo, isEdit);
            }
        }
    }

    /**
     * 删除联系人
     */
    private void deleteContact() {
        // Delete does nothing until both a presenter and a contact are set.
        if (presenter == null || callUserInfo == null) {
            return;
        }
        new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.login_tip))
                .setContentData(context.getString(R.string.delete_contact))
                .setLeftButtonText(context.getString(R.string.cancel))
                .setLeftButtonColor(context.getResources()
                        .getColor(R.color.textcolor_28282d))
                .setRightButtonText(context.getString(R.string.sure))
                .setRightButtonColor(context.getResources()
                        .getColor(R.color.textcolor_3290f6))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // The contact is deleted only after the right (confirm) button is tapped;
                        // the left button just closes the confirmation.
                        presenter.onDeleteContact(callUserInfo);
                        dialog.dismiss();
                    }
                }).initShow();
    }

    /**
     * The color and the enabled state change together, so a grey complete button cannot be tapped.
     */
    private void setTextViewState(boolean isEnabledComplete) {
        if (isEnabledComplete) {
            completeTextView.setTextColor(getContext().
                    getResources().getColor(R.color.textcolor_3290f6));
            completeTextView.setEnabled(true);
        } else {
            completeTextView.setTextColor(getContext().
                    getResources().getColor(R.color.textcolor_cececf));
            completeTextView.setEnabled(false);
        }
    }

    /**
     * dismiss
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing these lets the next session make a new phone-book dialog and record a new
        // original phone number.
        localContactsDialog = null;
        phone = "";
    }

    /**
     * show
     */
    @Override
    public void show() {
        super.show();
        // The delete button is shown only when editing an existing contact. In every other case
        // the form is emptied.
        if (isEdit && callUserInfo != null) {
            deleteContactButton.setVisibility(View.VISIBLE);
        } else {
            deleteContactButton.setVisibility(View.GONE);
            clearData();
        }
        nameEditText.requestFocus();
    }
}
