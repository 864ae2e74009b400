package cn.elbefen.sysdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.sysdk.R;

/**
 * The launcher: hosts the main tab screen (MainFragmentLayout). SsoNetUtil.startMain brings it
 * back after every login (singleTask); logout finishes it through SsoNetUtil.activytiList.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        SsoNetUtil.activytiList.add(this);
        finishCommonActivities();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finishCommonActivities();
    }

    /** The login pages left under the main screen are closed once it shows. */
    private void finishCommonActivities() {
        for (Activity activity : SsoNetUtil.commonActivytiList) {
            if (activity != null) {
                activity.finish();
            }
        }
        SsoNetUtil.commonActivytiList.clear();
    }

    @Override
    protected void onDestroy() {
        SsoNetUtil.activytiList.remove(this);
        super.onDestroy();
    }
}
