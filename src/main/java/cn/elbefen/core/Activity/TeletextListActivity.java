/*
 * Shows a TeletextLayout filtered to types 1 and 4, with a toolbar text button that opens
 * TeletextCompleteActivity for type 5. initViews runs from onCreate after setContentView, because
 * it looks up views in that layout. onResume passes each resume on to the list.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elbefen.core.R;
import cn.elbefen.core.View.home.teletext.TeletextLayout;
import cn.elbefen.uikit.BaseActivity;

import java.util.ArrayList;

public class TeletextListActivity extends BaseActivity implements View.OnClickListener {
    private TeletextLayout mWaitTeletextLayout;
    private TextView toolbar_right_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teletextlist);
        initViews();
    }

    @Override
    protected void initViews() {
        View toorlbar = findViewById(R.id.toolbar);
        toorlbar.setBackgroundColor(Color.WHITE);
        // The title is looked up inside the toolbar view, not the whole window.
        toolbar_right_title = toorlbar.findViewById(R.id.toolbar_right_title);
        toolbar_right_title.setVisibility(View.VISIBLE);
        toolbar_right_title.setText(getString(R.string.txt_teletext_finish));
        mWaitTeletextLayout = (TeletextLayout) findViewById(R.id.id_teletextlayout);
        ArrayList<Integer> types = new ArrayList<Integer>();
        // Types 1 and 4 together; type 5 is left to TeletextCompleteActivity.
        types.add(1);
        types.add(4);
        mWaitTeletextLayout.setType(types);
        toolbar_right_title.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWaitTeletextLayout != null) {
            mWaitTeletextLayout.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar title uses this listener, but the id is still checked before opening
        // the other list.
        if (R.id.toolbar_right_title == v.getId()) {
            Intent intent = new Intent(TeletextListActivity.this, TeletextCompleteActivity.class);
            startActivity(intent);
        }
    }
}
