/*
 * Inflates the about view into this vertical layout and fills in the version label and the
 * update-state text at construction. The update text is set once and is not refreshed later. The
 * owner controls whether the update row shows through setUpdateItemVisibility.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.manager.util.AppUtils;

/**
 * 关于：应用版本号，以及（最近一次检测发现新版本时）升级提示
 */
public class AboutLayout extends LinearLayout {

    private final View updateItem;

    public AboutLayout(Context context) {
        this(context, null);
    }

    public AboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.fsmeeting_view_about, this, true);
        TextView versionTextView = findViewById(R.id.tv_version);
        // The text is the localised version label, a space, then the app's version name.
        versionTextView.setText(context.getString(R.string.version) + " " + AppUtils.getAppVersionName());
        updateItem = findViewById(R.id.rl_update);
        TextView updateStateTextView = findViewById(R.id.tv_update_state);
        // With no update available, the label is blanked rather than hidden.
        updateStateTextView.setText(CheckUpdateHelper.isUpdatable() ? context.getString(R.string.has_new_version) : "");
    }

    public void setUpdateItemVisibility(int visibility) {
        updateItem.setVisibility(visibility);
    }
}
