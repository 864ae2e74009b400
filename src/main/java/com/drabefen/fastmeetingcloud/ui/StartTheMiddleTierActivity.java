/*
 * Relay activity that logs in from an external launch intent carrying a user name and password. If
 * either is empty, or there is no intent or no extras, it opens the guide screen instead. A server
 * address or port given in the extras is saved for login. Missing ones are filled into the bundle
 * with the configured SERVER address and port 1089, and the bundle then goes to the loading
 * screen.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.onlinecall.model.CallModel;

public class StartTheMiddleTierActivity extends Activity {

    private static final String TAG = "MiddleTierActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginByApp();

    }


    private void loginByApp() {
        Intent intent = getIntent();
        if (intent == null) {
            startLoginActivity(null);
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            startLoginActivity(null);
            return;
        }
        ConfigModel.getInstance().freshFeatureVersion();
        // 获取传递参数
        String userName = bundle.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String userPwd = bundle.getString(ThirdLoginConstant.BUNDLE_PASSWORD);
        String svrAddress = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String svrPort = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);
        // TextUtils.isEmpty treats null as empty, so an absent key also fails this check.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            startLoginActivity(null);
            return;
        }
        // 是否需要设置ip地址
        if (!TextUtils.isEmpty(svrAddress)) {
            WriteLoginParamUtils.setServerAddress(svrAddress);
        } else {
            // Unlike the meeting-room entry, defaults here are written into the forwarded bundle
            // rather than set as the current server.
            bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS
                    , ServerConfig.getAddress(HstApplication.getContext(), "SERVER"));
        }
        // 端口号
        if (!TextUtils.isEmpty(svrPort)) {
            // A port that does not parse is only logged and stays in the bundle as given.
            try {
                Long port = Long.valueOf(svrPort);
                WriteLoginParamUtils.setServerPort(port);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } else {
            bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_PORT
                    , "1089");
        }
        startLoginActivity(bundle);
    }


    private void startLoginActivity(Bundle bundle) {
        Intent startLoadingIntent;
        if (bundle != null) {
            startLoadingIntent = new Intent(StartTheMiddleTierActivity.this, LoadingActivity.class);
            // The call service is disconnected only on the login path, before the loading screen
            // starts. The guide path leaves it alone.
            CallModel.getInstance().disconnectCallService();
            // This action differs from the meeting-room entry's action, though both start the same
            // loading activity.
            startLoadingIntent.setAction("intent_app_action");
            startLoadingIntent.putExtras(bundle);
        } else {
            startLoadingIntent = new Intent(StartTheMiddleTierActivity.this, GuideActivity.class);
        }
        startActivity(startLoadingIntent);
        finish();
    }

    public interface ThirdLoginConstant {
        String BUNDLE_SERVER_ADDRESS = "svrAddress";
        String BUNDLE_SERVER_PORT = "svrPort";
        String BUNDLE_USERNAME = "userName";
        String BUNDLE_PASSWORD = "userPwd";
    }


}
