package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;
import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.closeAll;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.listed;
import static com.drabefen.fastmeetingcloud.MeetingScreens.open;
import static com.drabefen.fastmeetingcloud.MeetingScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job M10: a WeChat identity not yet bound leads to the binding screens; bound to an account it logs
 * in by itself from then on. Nothing in the app obtains the identity (the WeChat/QQ buttons are
 * hidden), so the test leaves it where a WeChat login would.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

    @After
    public void closeScreens() {
        closeAll();
        // the identity a WeChat login would have left
        GlobalData.setBindingLoginResponse(null);
    }

    private static void weChatLogin() {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).setAction("INTENT_QQ_WX_LOGIN");
        open(LoadingActivity.class, login);
    }

    @Test
    public void anUnboundWeChatIdentityIsBoundToAnAccountAndThenLogsIn() {
        GlobalData.setBindingLoginResponse(new LoginResponse("wx-openid-0001", "wx-token", LoginResponse.LoginType.WeChat));
        weChatLogin();
        LoginSuccessActivity choice = follow(LoginSuccessActivity.class);
        Screens.tap(choice.findViewById(R.id.btn_binding));
        BindingActivity binding = follow(BindingActivity.class);

        ((TextView) binding.findViewById(R.id.edtTxt_account)).setText("meetadmin");
        ((TextView) binding.findViewById(R.id.edtTxt_password)).setText("Abc12345");
        Screens.tap(binding.findViewById(R.id.btn_binding));
        assertTrue(App.waitUntil(() -> "账号或密码错误，请检查后重新输入".equals(toast()), 10000));

        ((TextView) binding.findViewById(R.id.edtTxt_password)).setText("Abc123456");
        Screens.tap(binding.findViewById(R.id.btn_binding));
        BindingSuccessActivity bound = follow(BindingSuccessActivity.class);
        assertEquals("已成功绑定微信账号，以后可以直接使用微信登录",
                ((TextView) bound.findViewById(R.id.tv_tip)).getText().toString());
        Screens.tap(bound.findViewById(R.id.btn_i_know));
        follow(RoomListActivity.class);

        // the same identity now logs in straight to the room list
        weChatLogin();
        RoomListActivity rooms = follow(RoomListActivity.class);
        assertTrue(listed(rooms.findViewById(R.id.lv_room_list), "管理层会议"));
    }
}
