/*
 * An EditText that reports a context-menu paste to an optional listener, passing its own view id,
 * before the normal paste runs. setOnPasteListener replaces any earlier listener, and null turns
 * reporting off.
 */
package cn.elbefen.sso.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 验证码输入框: tells its listener when text is pasted into it, before the text arrives.
 */
public class CodeEditText extends AppCompatEditText {

    public interface OnPasteListener {
        void onPaste(int id);
    }

    private OnPasteListener mOnPasteListener;

    public CodeEditText(Context context) {
        super(context);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPasteListener(OnPasteListener listener) {
        mOnPasteListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only the paste item triggers the callback. The id passed is the view's getId, so one
        // listener can tell several boxes apart.
        if (id == android.R.id.paste && mOnPasteListener != null) {
            mOnPasteListener.onPaste(getId());
        }
        // Super still handles every item, paste included, so the listener runs before the pasted
        // text lands.
        return super.onTextContextMenuItem(id);
    }
}
