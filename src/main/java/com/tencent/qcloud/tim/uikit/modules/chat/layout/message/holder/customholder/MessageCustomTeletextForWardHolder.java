/*
 * Shows a system notice about a forwarded consultation on the left side with a system avatar. The
 * extra is parsed as TeletextForWardCustomInfo and turned into a two-line text of type and
 * opinion, optionally followed by a bracketed tenant name in a second color. A click reaches the
 * item click listener only when the notice's tenantId equals the tenantId of the logged-in user,
 * read from the application's login service. Notices for other tenants are shown but do nothing
 * when tapped.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.TeletextForWardCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

/**
 * 系统消息
 */
public class MessageCustomTeletextForWardHolder extends MessageCustomHolder {

    public MessageCustomTeletextForWardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_teletextforward;
    }

    @Override
    public void initVariableViews() {
        this.msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // setSelf(false) runs before layoutViewsEX so the base layout reads the message as not
        // sent by this user. It changes the MessageInfo object itself, not only this view.
        msg.setSelf(false);
        super.layoutViewsEX(msg, position);
        try {
            new TeletextForWardCustomInfo();
            final TeletextForWardCustomInfo info = GsonUtil.GsonToBean(msg.getExtra().toString(), TeletextForWardCustomInfo.class);
            leftUserIcon.setVisibility(View.VISIBLE);
            rightUserIcon.setVisibility(View.GONE);
            leftUserIcon.setDefaultImageResId(R.drawable.systemm_essage_icon);
            leftUserIcon.invokeInformation(msg);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // A type of "A" and an opinion of "B" give "A\n详情：B". A null field is concatenated as
            // the text "null".
            String type = info.content.info.type + "\n详情：" + info.content.info.opinion;
            SpannableString opinion = new SpannableString(type);
            // The span covers the whole segment from 0 to its length, and SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text later inserted at either end outside the color.
            opinion.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, type.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(opinion);
            // A null or empty tenant name adds nothing, so the text ends after the opinion.
            if (!TextUtils.isEmpty(info.content.info.tenantName)) {
                // A tenant "T" becomes " [ T ]", appended on the same line directly after the
                // opinion.
                String tenantName = " [ " + info.content.info.tenantName + " ]";
                SpannableString tenant = new SpannableString(tenantName);
                tenant.setSpan(new ForegroundColorSpan(Color.parseColor("#3DB6D0")), 0, tenantName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(tenant);
            }
            msgBodyText.setText(spannableStringBuilder);
            msgBodyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tenantId on the notice stops the check before equals is called, and
                    // the cast assumes the login service returns a UserInfo. The listener null
                    // check avoids a crash when no listener was set.
                    if (info.content.info.tenantId != null && info.content.info.tenantId.equals(((UserInfo)ApplicationImpl.getIApplication().getLoginService().getUserInfo()).tenantId) && onItemClickListener != null)
                        onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);
                }
            });
        } catch (Exception e) {
        }
    }

}
