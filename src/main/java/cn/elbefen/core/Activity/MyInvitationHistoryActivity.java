/*
 * Shows the invitation history layout and paints its toolbar white; #FFFFFF is the same colour
 * that MyInvitationActivity sets with Color.WHITE.
 */
package cn.elbefen.core.Activity;

import android.graphics.Color;
import android.os.Bundle;

import cn.elbefen.core.R;
import cn.elbefen.uikit.BaseActivity;

public class MyInvitationHistoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvitationhistory);

        findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#FFFFFF"));
    }
}
