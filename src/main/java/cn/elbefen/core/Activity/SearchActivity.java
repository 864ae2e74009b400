/*
 * Opens the search screen and passes on where it was opened from. The static helper builds the
 * intent, and onCreate gives the "OPEN_FROM" value to SearchLayout.
 */
package cn.elbefen.core.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.elbefen.core.R;
import cn.elbefen.core.View.search.SearchLayout;
import cn.elbefen.uikit.BaseActivity;

public class SearchActivity extends BaseActivity {

    public static String OPEN_FROM = "OPEN_FROM";
    private String mOpenFrom = "";

    public static void startActivity(Context context, String openFrom) {
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(OPEN_FROM, openFrom);
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mOpenFrom = getIntent().getStringExtra(OPEN_FROM);
        // Null and empty both become "", so the layout never receives null.
        if (TextUtils.isEmpty(mOpenFrom)) mOpenFrom = "";
        SearchLayout searchLayout = findViewById(R.id.SearchLayout);
        searchLayout.setOpenFrom(mOpenFrom);
    }

}
