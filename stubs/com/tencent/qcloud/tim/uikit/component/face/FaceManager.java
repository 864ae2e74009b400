package com.tencent.qcloud.tim.uikit.component.face;

// Stand-in for TUIKit's FaceManager (com.tencent.qcloud.tim.uikit), which swaps emoji codes for
// the kit's emoji pictures. The stand-in ships no emoji pictures, so the text is shown as sent.

import android.widget.TextView;

public class FaceManager {

    public static void handlerEmojiText(TextView textView, String text) {
        textView.setText(text);
    }
}
