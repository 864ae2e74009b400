/*
 * Shows a product card inside a chat message by parsing the message's extra payload as JSON into
 * GoodsInfo and writing its icon, name and price into the card. initVariableViews must run before
 * layoutVariableViews, because binding writes to the views it looks up. Each bind runs the base
 * layoutViewsEX first, then fills the card. Clicks on the card root send the bound position and
 * message to the shared item click listener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elbefen.uikit.utils.LoadImageUtils;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.GoodsInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

/**
 * 商城
 */
public class MessageCustomRecommendMallHolder extends MessageCustomHolder {

    /**
     * Product picture: loaded with rounded corners when the payload has an icon, otherwise set to
     * the default drawable.
     */
    private ImageView iv_mall_pic;
    private TextView mall_txt_name;
    private TextView txt_price;
    private LinearLayout root;

    public MessageCustomRecommendMallHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_recommendmalllist;
    }

    @Override
    public void initVariableViews() {
        this.msgBodyText = rootView.findViewById(R.id.msg_body_tv);
        this.iv_mall_pic = rootView.findViewById(R.id.iv_mall_pic);
        this.mall_txt_name = rootView.findViewById(R.id.mall_txt_name);
        this.txt_price = rootView.findViewById(R.id.txt_price);
        this.root = rootView.findViewById(R.id.root);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        super.layoutViewsEX(msg, position);
        try {
                GoodsInfo goodsInfo = new GoodsInfo();
                // The extra object is converted to a string and parsed. If parsing or any field
                // access throws, the bind stops at that step inside the try.
                goodsInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), GoodsInfo.class);
                // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the
                // default drawable; 20 is the corner radius passed to the loader.
                if (!TextUtils.isEmpty(goodsInfo.content.icon))
                    LoadImageUtils.LoadImageInRoundingRadius(iv_mall_pic, goodsInfo.content.icon, 20, R.drawable.doctor_header_default);
                else
                    iv_mall_pic.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.doctor_header_default));
                mall_txt_name.setText(goodsInfo.content.goodsName);
                // Dividing by 100.00 yields a double printed with Java's default formatting, so
                // 1999 shows as "¥19.99" and 2500 as "¥25.0".
                txt_price.setText("¥" + goodsInfo.content.price / 100.00);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);
                    }
                });
                // Removes the message frame's background so only the card layout's own look shows.
                msgContentFrame.setBackground(null);
        } catch (Exception e) {

        }
    }


    }
