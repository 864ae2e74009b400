/*
 * Shows a prescription-list card. The extra is parsed as TwRplistCustomInfo, and its count,
 * summary text and pay status fill four text views. Clicks on the card root are forwarded to the
 * item click listener. Views come from initVariableViews, and the base layoutViewsEX runs before
 * the card is filled.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.TwRplistCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

/**
 * 处方清单
 */
public class MessageCustomTeletextTwRplistHolder extends MessageCustomHolder {

    /**
     * Headline built from a string resource formatted with the item count.
     */
    private TextView txt_kaijuqingdan;
    private TextView txt_kaijuqingdan_info;
    private TextView txt_rplist_status;
    private TextView txt_title;

    public MessageCustomTeletextTwRplistHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_teletexttwrplist;
    }

    @Override
    public void initVariableViews() {
        this.txt_kaijuqingdan = rootView.findViewById(R.id.txt_kaijuqingdan);
        this.txt_kaijuqingdan_info = rootView.findViewById(R.id.txt_kaijuqingdan_info);
        this.txt_rplist_status = rootView.findViewById(R.id.txt_rplist_status);
        this.txt_title = rootView.findViewById(R.id.txt_title);
    }

    /**
     * Builds the prescription list card from the extra JSON. A failure anywhere in parsing or
     * field access clears the card's content and click target and logs the error.
     */
    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        super.layoutViewsEX(msg, position);
        try {
            TwRplistCustomInfo info = new TwRplistCustomInfo();
            info = GsonUtil.GsonToBean(msg.getExtra().toString(), TwRplistCustomInfo.class);
            // The resource string serves as a format pattern with count as its single argument. If
            // the pattern expects a different argument type, String.format throws here and the
            // bind falls into the catch.
            txt_kaijuqingdan.setText(String.format(itemView.getContext().getResources().getString(R.string.info_kaijuqingdan), info.content.count));
            txt_kaijuqingdan_info.setText(info.content.text);
            // Only a payStatus of 1 shows the paid label; any other value, including 0 or a
            // negative number, shows the view-details label. Both branches set the same background
            // and title.
            if (1 == info.content.payStatus) {
                txt_rplist_status.setBackgroundResource(R.color.white);
                txt_rplist_status.setText("已支付");
                txt_title.setText("处方清单");
            } else {
                txt_rplist_status.setBackgroundResource(R.color.white);
                txt_rplist_status.setText("查看详情");
                txt_title.setText("处方清单");
            }
            // The root is looked up again on each bind, and the new listener captures this bind's
            // position and message.
            rootView.findViewById(R.id.rplist_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);
                }
            });
            msgContentFrame.setBackground(null);
        } catch (Exception e) {
            Log.w("TwRplistHolder", "bind failed", e);
            txt_kaijuqingdan.setText("");
            txt_kaijuqingdan_info.setText("");
            txt_rplist_status.setText("");
            // The title is reset to its fixed text rather than emptied, so the card keeps its
            // heading after a failure.
            txt_title.setText("处方清单");
            // Removing the listener stops one from an earlier successful bind, which captured a
            // different message and position, from firing on this card.
            rootView.findViewById(R.id.rplist_root).setOnClickListener(null);
        }
    }

}
