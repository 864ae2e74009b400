/*
 * Relay activity that opens a meeting room from an external launch intent. It reads the room id,
 * nickname and optional server address and port from the extras, stores any server settings given
 * and picks the current server. It then forwards the whole bundle to the loading screen. A missing
 * intent, missing extras, zero room id or empty nickname sends the user to the guide screen
 * instead, and the activity finishes itself in either case.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;

/**
 * 功能描述:会议室控制中转Activity
 */

public class StartTheMeetingRoomActivity extends Activity {

    private static final String TAG = "TheMeetingRoomActivity";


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
        Long roomId = bundle.getLong(ThirdLoginConstant.BUNDLE_ROOMID);
        String nickname = bundle.getString(ThirdLoginConstant.BUNDLE_NICKNAME);
        String svrAddress = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String svrPort = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);
        if (roomId == 0 || TextUtils.isEmpty(nickname)) {
            startLoginActivity(null);
            return;
        }
        // 是否需要设置ip地址
        if (!TextUtils.isEmpty(svrAddress)) {
            WriteLoginParamUtils.setServerAddress(svrAddress);
        }
        // 端口号
        if (!TextUtils.isEmpty(svrPort)) {
            // A port that does not parse as a number is only logged. The raw string is still
            // passed to setCurServer below.
            try {
                Long port = Long.valueOf(svrPort);
                WriteLoginParamUtils.setServerPort(port);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        // Either value alone takes this branch, and the other falls back to the configured SERVER
        // address or the default port. For example, an address with no port gives (address,
        // DEFAULT_PORT).
        if (!TextUtils.isEmpty(svrAddress) || !TextUtils.isEmpty(svrPort)) {
            ServerManager.getInstance().setCurServer(
                    !TextUtils.isEmpty(svrAddress) ? svrAddress : ServerConfig.getAddress(HstApplication.getContext(), "SERVER"),
                    !TextUtils.isEmpty(svrPort) ? svrPort : ServerManager.DEFAULT_PORT);
        } else {
            ServerManager.getInstance().setCurServer(ServerConfig.getAddress(HstApplication.getContext(), "SERVER"), ServerManager.DEFAULT_PORT);
        }
        startLoginActivity(bundle);
    }


    private void startLoginActivity(Bundle bundle) {
        Intent startLoadingIntent;
        if (bundle != null) {
            // All extras are forwarded unchanged, so keys this activity never reads, such as the
            // room password, still reach the loading screen if the caller set them.
            startLoadingIntent = new Intent(StartTheMeetingRoomActivity.this, LoadingActivity.class);
            startLoadingIntent.setAction("intent_app_room_action");
            startLoadingIntent.putExtras(bundle);
        } else {
            startLoadingIntent = new Intent(StartTheMeetingRoomActivity.this, GuideActivity.class);
        }
        startActivity(startLoadingIntent);
        // Finishing removes this activity from the back stack, so Back does not return to it.
        finish();
    }

    public interface ThirdLoginConstant {
        String BUNDLE_SERVER_ADDRESS = "svrAddress";
        String BUNDLE_SERVER_PORT = "svrPort";
        String BUNDLE_NICKNAME = "nickname";
        String BUNDLE_ROOM_PASSWORD = "roomPassword";

        String BUNDLE_ROOMID = "roomId";
    }


}
