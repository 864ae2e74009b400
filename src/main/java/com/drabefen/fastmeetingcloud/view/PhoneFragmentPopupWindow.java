/*
 * A focusable, wrap-content popup with two menu rows whose clicks go to the owning
 * PhoneMeetingFragment. It is set to outside-touchable with a transparent background drawable.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;

/**
 * 电话会议界面右上角“添加”菜单：多人呼叫、添加联系人
 */
public class PhoneFragmentPopupWindow extends PopupWindow implements View.OnClickListener {

    private final PhoneMeetingFragment fragment;

    public PhoneFragmentPopupWindow(Context context, PhoneMeetingFragment fragment) {
        // The layout is inflated with no parent, so the size comes from the two WRAP_CONTENT
        // arguments. The final true makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.fsmeeting_popup_phone_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.fragment = fragment;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = getContentView();
        contentView.findViewById(R.id.tv_popup_many_call).setOnClickListener(this);
        contentView.findViewById(R.id.tv_popup_add_contacts).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with if/else, which also works where resource ids are not compile-time
        // constants and a switch would not compile.
        int id = v.getId();
        if (id == R.id.tv_popup_many_call) {
            // showManyCallView 会关闭本菜单
            fragment.showManyCallView();
        } else if (id == R.id.tv_popup_add_contacts) {
            // The menu is dismissed first, so it is gone before the dialog appears.
            dismiss();
            fragment.showAddContactsDialog();
        }
    }
}
