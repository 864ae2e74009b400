/*
 * A small entry screen offering two choices. On creation it adds itself to the static list
 * SsoNetUtil.commonActivytiList, so code elsewhere can reach it. Its two text links open
 * SearchSsoActivity and NoHotelActivity respectively, and this screen stays on the back stack
 * underneath.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elbefen.sso.R;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.uikit.BaseActivity;

public class CommonActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_login_search_userid;
    private TextView tv_no_tencenid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initWidget();
    }

    public void initWidget() {
        // The list is static and shared, and every creation of this activity, including
        // recreation, adds one more entry.
        SsoNetUtil.commonActivytiList.add(this);
        tv_login_search_userid = (TextView) findViewById(R.id.tv_login_search_userid);
        tv_no_tencenid = (TextView) findViewById(R.id.tv_no_tencenid);
        tv_login_search_userid.setOnClickListener(this);
        tv_no_tencenid.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two checks are separate ifs, but the ids differ, so a click starts at most one
        // activity.
        if (view.getId() == R.id.tv_login_search_userid) {
            Intent intent = new Intent(this, SearchSsoActivity.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.tv_no_tencenid) {
            Intent intent = new Intent(this, NoHotelActivity.class);
            startActivity(intent);
        }
    }


}
