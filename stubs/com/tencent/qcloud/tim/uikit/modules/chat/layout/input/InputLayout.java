package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

// Stand-in for TUIKit's InputLayout (com.tencent.qcloud.tim.uikit): the chat's input bar, a text
// field with a send button and a "+" button that opens the panel of actions added with addAction.
// The stand-in has no built-in photo / video / file actions, so the disable switches only record
// the choice.

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;

public class InputLayout extends LinearLayout {

    private final EditText mTextInput;
    private final GridLayout mMoreGroups;
    private MessageHandler mMessageHandler;
    private boolean mSendPhotoDisable;
    private boolean mVideoRecordDisable;
    private boolean mSendFileDisable;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.tim_title_bg);
        inflate(context, R.layout.tim_input_layout, this);
        mTextInput = findViewById(R.id.tim_chat_message_input);
        mMoreGroups = findViewById(R.id.tim_more_groups);
        findViewById(R.id.tim_send_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mTextInput.getText().toString();
                if (!TextUtils.isEmpty(text.trim()) && mMessageHandler != null) {
                    // The handler gets the raw typed text, spaces included; TUIKit's
                    // MessageHandler receives a built MessageInfo instead.
                    mMessageHandler.sendText(text);
                    mTextInput.setText("");
                }
            }
        });
        findViewById(R.id.tim_more_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreGroups.setVisibility(mMoreGroups.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void addAction(final InputMoreActionUnit action) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tim_input_more_action, mMoreGroups, false);
        ((ImageView) view.findViewById(R.id.tim_action_icon)).setImageResource(action.getIconResId());
        ((TextView) view.findViewById(R.id.tim_action_title)).setText(action.getTitleId());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreGroups.setVisibility(GONE);
                if (action.getOnClickListener() != null) {
                    action.getOnClickListener().onClick(v);
                }
            }
        });
        mMoreGroups.addView(view);
    }

    public void disableSendPhotoAction(boolean disable) {
        mSendPhotoDisable = disable;
    }

    public void disableVideoRecordAction(boolean disable) {
        mVideoRecordDisable = disable;
    }

    public void disableSendFileAction(boolean disable) {
        mSendFileDisable = disable;
    }

    /** Where typed text goes when send is tapped. */
    public interface MessageHandler {
        void sendText(String text);
    }
}
