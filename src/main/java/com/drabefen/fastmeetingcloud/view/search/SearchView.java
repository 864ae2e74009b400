/*
 * Wraps an inflated edit box and clear icon in a horizontal white bar. Every text change reaches
 * the search callback through afterTextChanged unless the isClearing flag is raised. clearInput
 * raises that flag around its own setText, so clearing from code stays silent. Tapping the icon
 * runs clearInput, hides the icon and then notifies the clear callback, while the IME search key
 * only hides the keyboard. Both callbacks may be null and are checked before each use.
 */
package com.drabefen.fastmeetingcloud.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;

/**
 * 搜索框：输入内容变化时回调 SearchCallBack（内容可能为空），点击清除图标时清空并回调 ClearCallBack。
 * 清除图标的显示由使用方通过 setIvClearVisiable 控制。
 */
public class SearchView extends LinearLayout {

    private EditText searchEditText;
    private ImageView clearImageView;
    private SearchCallBack searchCallBack;
    private ClearCallBack clearCallBack;
    /**
     * 代码清空输入时不回调搜索
     */
    private boolean isClearing = false;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(android.R.color.white);
        LayoutInflater.from(context).inflate(R.layout.fsmeeting_view_search, this, true);
        searchEditText = findViewById(R.id.et_search);
        clearImageView = findViewById(R.id.iv_clear);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including deletions, so the callback receives "" when the
                // user erases the last character.
                if (!isClearing && searchCallBack != null) {
                    searchCallBack.searchAciton(s.toString());
                }
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the search action; any other IME action returns false
                // and keeps the default handling.
                AndroidUiHelper.hideKeyBoard(getContext(), searchEditText);
                return true;
            }
            return false;
        });
        clearImageView.setOnClickListener(v -> {
            // Clearing first means the clear callback sees an already empty box, and the search
            // callback is not told about this clear because isClearing suppresses it.
            clearInput();
            setIvClearVisiable(View.INVISIBLE);
            if (clearCallBack != null) {
                clearCallBack.clearAciton();
            }
        });
    }

    public void setOnClickSearch(SearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    public void setOnClearSearch(ClearCallBack clearCallBack) {
        this.clearCallBack = clearCallBack;
    }

    public void setIvClearVisiable(int visibility) {
        clearImageView.setVisibility(visibility);
    }

    /**
     * 清空输入内容（不触发搜索回调）
     */
    public void clearInput() {
        isClearing = true;
        searchEditText.setText("");
        // setText delivers afterTextChanged synchronously, so resetting the flag here lets later
        // user edits report again.
        isClearing = false;
    }

    public String getText() {
        return searchEditText.getText().toString();
    }

    @Override
    public void clearFocus() {
        // The inner EditText holds the focus, so it is cleared before the container's own
        // clearFocus.
        searchEditText.clearFocus();
        super.clearFocus();
    }
}
