/*
 * Shows a TeletextLayout filtered to type 5 under a white toolbar. TeletextListActivity's toolbar
 * title opens this screen.
 */
package cn.elbefen.core.Activity;

import android.graphics.Color;
import android.os.Bundle;

import cn.elbefen.core.R;
import cn.elbefen.core.View.home.teletext.TeletextLayout;
import cn.elbefen.uikit.BaseActivity;

import java.util.ArrayList;

public class TeletextCompleteActivity extends BaseActivity {
    private TeletextLayout mCompleteTeletextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teletextlist);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#FFFFFF"));
        mCompleteTeletextLayout = (TeletextLayout) findViewById(R.id.id_teletextlayout);
        ArrayList<Integer> types = new ArrayList<Integer>();
        // Only type 5; TeletextListActivity uses the same layout file with types 1 and 4.
        types.add(5);
        mCompleteTeletextLayout.setType(types);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCompleteTeletextLayout != null) {
            // Passes each resume on to the layout.
            mCompleteTeletextLayout.onResume();
        }
    }

}
