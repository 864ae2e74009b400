/*
 * Shows a set-meal offer card in a chat message by parsing the message extra as
 * SecurityProgramInfo and writing its name, price and validity text into three text views. The
 * views are looked up once in initVariableViews. Each bind then runs the base layoutViewsEX, fills
 * the views, and sends clicks on the root to the shared item click listener with the bound
 * position and message. An exception during parsing or field access is caught, and the bind stops
 * at the step that threw.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SecurityProgramInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

/**
 * 优惠套餐
 */
public class MessageCustomSecurityProgramHolder extends MessageCustomHolder {

    private TextView security_program_txt_name;
    private TextView tv_price;
    private TextView tv_serve_cycle;
    private LinearLayout root;

    public MessageCustomSecurityProgramHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_securityprogram;
    }

    @Override
    public void initVariableViews() {
        this.security_program_txt_name = rootView.findViewById(R.id.security_program_txt_name);
        this.tv_price = rootView.findViewById(R.id.tv_price);
        this.tv_serve_cycle = rootView.findViewById(R.id.tv_serve_cycle);
        this.root = rootView.findViewById(R.id.root);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        super.layoutViewsEX(msg, position);
        try {
                SecurityProgramInfo securityProgramInfo = new SecurityProgramInfo();
                securityProgramInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), SecurityProgramInfo.class);
                security_program_txt_name.setText(securityProgramInfo.content.setMealName);
                // The price is shown exactly as received with 元 appended, with no division, unlike
                // the product card, which divides by 100.
                tv_price.setText(securityProgramInfo.content.totalPriceDiss+"元");
                tv_serve_cycle.setText(securityProgramInfo.content.validPeriodStr);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);
                    }
                });
                // Clears the frame background so the card layout's own styling is what appears.
                msgContentFrame.setBackground(null);
        } catch (Exception e) {

        }
    }

}
