/*
 * Shows the invitation screen with a white toolbar whose right-hand title, made visible here,
 * opens MyInvitationHistoryActivity.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elbefen.core.R;
import cn.elbefen.uikit.BaseActivity;

public class MyInvitationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvitation);

        // activity_myinvitation must contain both toolbar and toolbar_right_title, since the
        // lookups are used without a null check.
        findViewById(R.id.toolbar).setBackgroundColor(Color.WHITE);
        TextView rightButton = (TextView) this.findViewById(R.id.toolbar_right_title);
        rightButton.setVisibility(View.VISIBLE);
        // The label is set in code, so the layout can leave the right title empty and hidden.
        rightButton.setText(getResources().getString(R.string.text_my_invitation_history));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInvitationActivity.this, MyInvitationHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

}
