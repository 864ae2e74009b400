/*
 * Shows a consultation question card. The message extra is parsed as QuestionCustomInfo, the
 * patient's name, phone, age text and birthday plus the question text fill the card, and attached
 * image URLs appear in a three-column grid. The six text views are found once in
 * initVariableViews, while the image RecyclerView is looked up on every bind. Each bind that has
 * images attaches a new adapter instance rather than reusing the previous one. When the image list
 * is empty, the grid is hidden.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.elbefen.uikit.adapter.CardImageAdapter;
import cn.elbefen.uikit.utils.CommonUtil;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.QuestionCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

import java.util.ArrayList;

/**
 * 图文问诊问题卡片详情
 */
public class MessageCustomTeletextDetailsHolder extends MessageCustomHolder {


    private TextView card_txt_name;
    private TextView card_type;
    private TextView card_txt_birthday;
    private TextView card_txt_age;
    private TextView card_txt_phone;
    private TextView card_txt_description_info;

    public MessageCustomTeletextDetailsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_teletextdetails;
    }

    @Override
    public void initVariableViews() {
        card_txt_name = (TextView) rootView.findViewById(R.id.card_txt_name);
        card_type = (TextView) rootView.findViewById(R.id.card_type);
        card_txt_age = (TextView) rootView.findViewById(R.id.card_txt_age);
        card_txt_phone = (TextView) rootView.findViewById(R.id.card_txt_phone);
        card_txt_birthday = (TextView) rootView.findViewById(R.id.card_txt_birthday);
        card_txt_description_info = (TextView) rootView.findViewById(R.id.card_txt_description_info);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        super.layoutViewsEX(msg, position);
        try {
            QuestionCustomInfo questionInfo = new QuestionCustomInfo();
            questionInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), QuestionCustomInfo.class);
            card_txt_name.setText(questionInfo.content.info.patientInfo.name);
            card_txt_phone.setText(questionInfo.content.info.patientInfo.mobile);
            card_txt_age.setText(questionInfo.content.info.patientInfo.ageShowText);
            card_txt_birthday.setText(questionInfo.content.info.patientInfo.birthday);
            card_txt_description_info.setText(questionInfo.content.info.question);
            // The images field is a comma-separated string split by the helper into a list, and
            // only the list's size decides whether the grid shows.
            ArrayList<String> arrayList = CommonUtil.stringToArrayList(questionInfo.content.info.images, ",");
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.image_recyclerView);
            if (arrayList.size() > 0) {
                // The grid is set visible again explicitly, because an earlier bind of this holder
                // may have set it to GONE.
                recyclerView.setVisibility(View.VISIBLE);
                CardImageAdapter cardImageAdapter = new CardImageAdapter();
                // Three columns, so five images lay out as one row of three and one row of two.
                recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 3));
                recyclerView.setAdapter(cardImageAdapter);
                // With nested scrolling off, scroll gestures go to the enclosing chat list instead
                // of the grid.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusableInTouchMode(false);
                recyclerView.requestFocus();
                // Data is added only after the adapter is attached to the RecyclerView.
                cardImageAdapter.addData(arrayList);
            } else
                recyclerView.setVisibility(View.GONE);
            // Clears the frame background so the card's own layout styling is what shows.
            msgContentFrame.setBackground(null);
        } catch (Exception e) {
        }
    }
}
