/*
 * Acts only as a router: on creation it resets the logged-in user, closes the activities tracked
 * in SsoNetUtil, then opens a login screen chosen by SwitchUtils and finishes itself, so its view
 * fields are never set.
 */
package cn.elbefen.sso.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.IResourceService;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.net.SwitchUtils;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.uikit.BaseActivity;

public class LoginActivity extends BaseActivity {

    public static final int TENANTID = 1000;
    private static final int REQ_PERMISSION_CODE = 0x100;
    private static final String TAG = LoginActivity.class.getSimpleName();
    private Button mLoginView;
    private EditText mUserAccount;
    private EditText mUserPassword;
    private ImageView mIvLoginHeader;
    private ImageView mIvLoginLogo;
    private IApplication mIApplication;
    private IResourceService mIResourceService;
    private TextView tvGetCode;
    private TextView tvAgree;
    private CheckBox cbAgree;
    private CountDownTimer timer;
    private TextView tv_privacy;
    private ImageView ivPswToggle;
    private RelativeLayout layoutPasswordToggle;
    private LinearLayout ll_login_content;
    boolean isGone = true;
    private long exitTime = 0L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_activity);
        UserInfo userInfo = new UserInfo();
        // Installing an empty UserInfo clears the user data held by the login service before login
        // starts again.
        ApplicationImpl.getIApplication().getLoginService().setUserInfo(userInfo);
        // Every activity in SsoNetUtil.activytiList is finished, and null entries are skipped, so
        // none of them stays on the back stack behind the login screen.
        for (Activity mActivity : SsoNetUtil.activytiList) {
            if (null != mActivity) {
                mActivity.finish();
            }
        }

        // When SwitchUtils.isCommon() is false, the phone-code login opens; when it is true,
        // CommonActivity opens. Either way this activity finishes right after, so Back does not
        // return to it.
        if (!SwitchUtils.isCommon()) {
            Intent intent = new Intent(this, LoginPhoneCodeActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, CommonActivity.class);
            startActivity(intent);
            finish();
        }
    }


}
