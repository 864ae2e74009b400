/*
 * Binds a medical-record card from the message's extra JSON, showing the title with a suffix, the
 * diagnosis and the main complaint. A tap on the root view goes to the item click listener. If
 * parsing or reading the payload throws, the three texts are cleared and the root's click listener
 * is removed, so a recycled card shows nothing from an earlier message.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.MedicalRecordsInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

public class MessageCustomMedicalRecordsHolder extends MessageCustomHolder {
    private TextView medical_records_txt_name;
    private TextView tv_zhenduan;
    private TextView tv_zhusu;
    private LinearLayout root;

    public MessageCustomMedicalRecordsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_medical_records;
    }

    @Override
    public void initVariableViews() {
        medical_records_txt_name = rootView.findViewById(R.id.medical_records_txt_name);
        tv_zhenduan = rootView.findViewById(R.id.tv_zhenduan);
        tv_zhusu = rootView.findViewById(R.id.tv_zhusu);
        root = rootView.findViewById(R.id.root);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {

        super.layoutViewsEX(msg, position);
        try {
            MedicalRecordsInfo medicalRecordsInfo = new MedicalRecordsInfo();
            medicalRecordsInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), MedicalRecordsInfo.class);
            // The title is joined to a fixed suffix with string concatenation, so a null title
            // shows as the word "null" followed by the suffix.
            medical_records_txt_name.setText(medicalRecordsInfo.content.title+"的病历");//病历名称
            tv_zhenduan.setText(medicalRecordsInfo.content.diagnosis);//诊断
            tv_zhusu.setText(medicalRecordsInfo.content.mainComplaint);//主诉
            // Each bind installs a new listener that captures this bind's position and msg.
            // onItemClickListener is read when the tap happens, not at bind time.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击回调
                    onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);

                }
            });
            // The background is cleared only on success. The catch path leaves it as the base
            // layout set it.
            msgContentFrame.setBackground(null);
        } catch (Exception e) {
            medical_records_txt_name.setText("");
            tv_zhenduan.setText("");
            tv_zhusu.setText("");
            root.setOnClickListener(null);
        }
    }
}
