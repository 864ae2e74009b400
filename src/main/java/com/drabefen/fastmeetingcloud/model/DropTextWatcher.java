/*
 * A TextWatcher that removes disallowed characters from an editable field after each change. It
 * removes one character per pass and relies on the edit triggering the watcher again.
 */
package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框中去掉表情等符号字符（账号、昵称中不允许出现）
 */
public class DropTextWatcher implements TextWatcher {

    private final EditText editText;

    public DropTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, "ab😀" holds a surrogate pair at indexes 2 and 3. The first pass deletes
        // index 3, and the re-entered pass then deletes index 2.
        for (int i = s.length() - 1; i >= 0; i--) {
            if (isDropChar(s.charAt(i))) {
                s.delete(i, i + 1); // calls this watcher again, which drops the rest
                return;
            }
        }
    }

    /**
     * Characters outside the Basic Multilingual Plane, such as many emoji, are stored as two
     * surrogate chars and each one matches SURROGATE. Also removed are OTHER_SYMBOL characters,
     * private-use characters, and CR and LF.
     */
    private static boolean isDropChar(char c) {
        int type = Character.getType(c);
        return type == Character.SURROGATE || type == Character.OTHER_SYMBOL
                || type == Character.PRIVATE_USE || c == '\n' || c == '\r';
    }

    public EditText getEditText() {
        return editText;
    }
}
