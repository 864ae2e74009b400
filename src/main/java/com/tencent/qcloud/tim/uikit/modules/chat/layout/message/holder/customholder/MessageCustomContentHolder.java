/*
 * Renders system-style custom chat messages, choosing the layout block by the view type passed to
 * the constructor. Each branch reads the message's extra as JSON into a payload class through
 * GsonUtil and fills one block of the shared system layout. initVariableViews must run before
 * layoutVariableViews, because binding uses the views it looks up. On each bind the base class's
 * layoutViewsEX runs first. Several branches hide both avatars and clear the content frame
 * background so the block stands alone, and three of them send taps on their card to
 * onItemClickListener with the frame, position and message.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.OcrCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.QuestionRemindInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SystemCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SystemNoticeInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

public class MessageCustomContentHolder extends MessageCustomHolder {

    /**
     * Views for the separate blocks of the system layout. A branch makes visible only the block it
     * fills.
     */
    private View TW_WAIT_FOR_ACCEPT;
    private TextView txt_teletextorder_info;
    private View TW_WAIT_FOR_FINISH;
    private TextView TW_WAIT_FOR_FINISH_INFO;
    private TextView TW_STATUS_CHANGED;
    private View TW_OCR;
    private View sys_notice;
    private TextView sys_notice_subject;
    private TextView sys_notice_title;
    private TextView sys_notice_content;
    private TextView txt_ocr_recordName;
    private TextView txt_ocr_hospitalName_info;
    private TextView txt_ocr_recordTime_info;

    private ImageView iv_right_goto;

    /**
     * Set once in the constructor and never changed, so every bind of this holder takes the same
     * branch of layoutVariableViews.
     */
    private int mViewType;

    public MessageCustomContentHolder(View itemView, int viewType) {
        super(itemView);
        mViewType = viewType;
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_system;
    }

    @Override
    public void initVariableViews() {
        // msgBodyText is not declared in this class, so this assigns the inherited field. Only the
        // 8195 branch writes text into it.
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
        TW_WAIT_FOR_ACCEPT = rootView.findViewById(R.id.TW_WAIT_FOR_ACCEPT);
        txt_teletextorder_info = rootView.findViewById(R.id.txt_teletextorder_info);
        TW_WAIT_FOR_FINISH = rootView.findViewById(R.id.TW_WAIT_FOR_FINISH);
        TW_WAIT_FOR_FINISH_INFO = rootView.findViewById(R.id.TW_WAIT_FOR_FINISH_INFO);
        TW_STATUS_CHANGED = rootView.findViewById(R.id.TW_STATUS_CHANGED);
        TW_OCR = rootView.findViewById(R.id.TW_OCR);
        sys_notice = rootView.findViewById(R.id.sys_notice);
        sys_notice_subject = rootView.findViewById(R.id.sys_notice_subject);
        iv_right_goto = rootView.findViewById(R.id.iv_right_goto);
        sys_notice_title = rootView.findViewById(R.id.sys_notice_title);
        sys_notice_content = rootView.findViewById(R.id.sys_notice_content);
        txt_ocr_recordName = rootView.findViewById(R.id.txt_ocr_recordName);
        txt_ocr_hospitalName_info = rootView.findViewById(R.id.txt_ocr_hospitalName_info);
        txt_ocr_recordTime_info = rootView.findViewById(R.id.txt_ocr_recordTime_info);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // Runs before the try block, so the base layout is applied even when the payload below
        // fails to parse.
        super.layoutViewsEX(msg, position);
        // Any exception, whether from an extra that is not valid JSON or from a null nested field,
        // goes to the empty catch at the end. Views changed before the throw stay as they are.
        try {
            // Resets the blocks that several branches share, so a recycled holder does not keep
            // the previous message's state.
            TW_WAIT_FOR_ACCEPT.setVisibility(View.GONE);
            TW_WAIT_FOR_FINISH.setVisibility(View.GONE);
            TW_STATUS_CHANGED.setVisibility(View.GONE);
            txt_teletextorder_info.setText("");

            if (8197 == mViewType) {
                TW_WAIT_FOR_ACCEPT.setVisibility(View.VISIBLE);
                QuestionRemindInfo questionRemindInfo = new QuestionRemindInfo();
                // The extra is turned into a string and parsed. A null content, info or doctor
                // value throws further down and ends the bind through the catch.
                questionRemindInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), QuestionRemindInfo.class);
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                // Builds two-coloured text. For example, doctor "Dr A" and tenantName "Clinic"
                // give "Dr A [ Clinic ]": the first 4 characters get the first colour and the
                // appended 11-character " [ Clinic ]" gets the second. With
                // SPAN_EXCLUSIVE_EXCLUSIVE, a span does not grow over text appended at its ends.
                String contentInfo = questionRemindInfo.content.info.doctor;
                SpannableString startSpan = new SpannableString(contentInfo);
                startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, contentInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.append(startSpan);

                // The tenant suffix is added only for a non-empty name, and TextUtils.isEmpty
                // treats null and "" alike.
                if (!TextUtils.isEmpty(questionRemindInfo.content.info.tenantName)) {
                    String tenantName = " [ " + questionRemindInfo.content.info.tenantName + " ]";
                    SpannableString highlightSpanCompute = new SpannableString(tenantName);
                    highlightSpanCompute.setSpan(new ForegroundColorSpan(Color.parseColor("#3DB6D0")), 0, tenantName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.append(highlightSpanCompute);
                }

                txt_teletextorder_info.setText(spannable);
                // Both avatars are hidden and the frame background is cleared, so the block
                // renders as a standalone card.
                leftUserIcon.setVisibility(View.GONE);
                rightUserIcon.setVisibility(View.GONE);

                msgContentFrame.setBackground(null);

                // Each bind installs a new listener that captures this bind's position and msg.
                // The listener field is read at tap time, so taps do nothing while it is null.
                TW_WAIT_FOR_ACCEPT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);
                        }
                    }
                });
            } else if (8201 == mViewType) {
                sys_notice.setVisibility(View.VISIBLE);
                SystemNoticeInfo systemNoticeInfo = new SystemNoticeInfo();
                systemNoticeInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), SystemNoticeInfo.class);
                //标题
                sys_notice_subject.setText(systemNoticeInfo.content.info.doctor.subject);
                // The title is hidden first and shown again only when it is non-empty, so a
                // recycled holder never keeps an old title.
                sys_notice_title.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(systemNoticeInfo.content.info.doctor.title)) {
                    sys_notice_title.setVisibility(View.VISIBLE);
                    sys_notice_title.setText(systemNoticeInfo.content.info.doctor.title);
                }
                //消息内容
                sys_notice_content.setText(systemNoticeInfo.content.info.doctor.content);
                leftUserIcon.setVisibility(View.GONE);
                rightUserIcon.setVisibility(View.GONE);
                // The arrow and the click handling are switched off before the url check, so only
                // a notice with a non-empty url becomes tappable.
                iv_right_goto.setVisibility(View.GONE);
                sys_notice.setOnClickListener(null);
                sys_notice.setClickable(false);

                msgContentFrame.setBackground(null);
                if (!TextUtils.isEmpty(systemNoticeInfo.content.info.doctor.url)) {
                    //如果有url内容，则点击跳到对应的url内容
                    iv_right_goto.setVisibility(View.VISIBLE);
                    sys_notice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);
                            }
                        }
                    });
                }

            } else if (8208 == mViewType) {
                // The three OCR fields are copied straight from content, with no emptiness checks.
                TW_OCR.setVisibility(View.VISIBLE);
                OcrCustomInfo ocrCustomInfo = new OcrCustomInfo();
                ocrCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), OcrCustomInfo.class);
                txt_ocr_recordName.setText(ocrCustomInfo.content.recordName);
                txt_ocr_hospitalName_info.setText(ocrCustomInfo.content.hospitalName);
                txt_ocr_recordTime_info.setText(ocrCustomInfo.content.recordTime);
                msgContentFrame.setBackground(null);

                TW_OCR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);
                        }
                    }
                });
            } else  {
                // Every remaining view type shares the SystemCustomInfo payload. The switch picks
                // which block shows content.info.doctor.
                SystemCustomInfo systemInfo = new SystemCustomInfo();
                systemInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), SystemCustomInfo.class);
                switch (mViewType) {
                    case 8195:
                        // Same two-colour construction as the 8197 branch, but written to
                        // msgBodyText inside the normal bubble instead of a separate block.
                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        String contentInfo = systemInfo.content.info.doctor;
                        SpannableString startSpan = new SpannableString(contentInfo);
                        startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, contentInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.append(startSpan);

                        if (!TextUtils.isEmpty(systemInfo.content.info.tenantName)) {
                            String tenantName = " [ " + systemInfo.content.info.tenantName + " ]";
                            SpannableString highlightSpanCompute = new SpannableString(tenantName);
                            highlightSpanCompute.setSpan(new ForegroundColorSpan(Color.parseColor("#3DB6D0")), 0, tenantName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.append(highlightSpanCompute);
                        }

                        msgBodyText.setText(spannable);
                        // Unlike the other branches, this one keeps the left avatar visible and
                        // gives it a fixed default image.
                        leftUserIcon.setVisibility(View.VISIBLE);
                        rightUserIcon.setVisibility(View.GONE);
                        leftUserIcon.setDefaultImageResId(R.drawable.systemm_essage_icon);
                        leftUserIcon.invokeInformation(msg);
                        break;
                    case 8198:
                        rightUserIcon.setVisibility(View.GONE);
                        leftUserIcon.setVisibility(View.GONE);
                        // Both avatars are hidden and the text is shown in its own view, without
                        // the bubble background.
                        TW_STATUS_CHANGED.setText(systemInfo.content.info.doctor);
                        TW_STATUS_CHANGED.setVisibility(View.VISIBLE);
                        msgContentFrame.setBackground(null);
                        break;
                    case 8199:
                        // Avatar visibility is left as the base layout set it.
                        TW_WAIT_FOR_FINISH_INFO.setText(systemInfo.content.info.doctor);
                        TW_WAIT_FOR_FINISH.setVisibility(View.VISIBLE);
                        msgContentFrame.setBackground(null);
                        break;
                    // Other view types parse the payload but change no views after the reset.
                    default:
                        break;
                }
            }
        }catch (Exception e){}
    }
}
