/*
 * Dialog that shows a voice-level image during recording, using the audio dialog theme and its own
 * layout. updateVoice picks a drawable by level name and changes the image only while the dialog
 * is showing.
 */
package cn.elbefen.third.iflytek;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import cn.elbefen.third.R;

public class AudioDialog extends Dialog {
    private Context mContext;
    private ImageView iv_voice;

    protected AudioDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载布局
        setContentView(R.layout.layout_dialog_audio);
        // Set once the layout loads; updateVoice runs only while the dialog is showing, and by
        // then onCreate has run.
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
    }

    /**
     * 根据volume波动图片
     *
     * @param num 音量等级
     */
    public void updateVoice(int num) {
        if (isShowing()) {
            // Finds the drawable by name, e.g. level 3 gives "voice_v3"; a name that is not found
            // yields id 0.
            int resId = mContext.getResources().getIdentifier("voice_v" + num,
                    "drawable", mContext.getPackageName());
            iv_voice.setImageResource(resId);
        }
    }
}
