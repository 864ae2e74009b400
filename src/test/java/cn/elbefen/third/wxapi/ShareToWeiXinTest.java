package cn.elbefen.third.wxapi;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.elbefen.core.Activity.MyInvitationActivity;
import cn.elbefen.core.R;
import cn.elbefen.core.View.dialog.ShareDialog;
import cn.elbefen.core.View.dialog.ShareDownDialog;
import cn.elbefen.declare.data.BaseConfigureInfo;
import testsupport.App;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job L11: sharing to WeChat reaches the WeChat SDK (the served one) with the app's WeChat app id.
 * The test device has no WeChat installed, so the SDK turns each call down at its signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToWeiXinTest {

    @Test
    public void invitationPosterAndVideoSharesReachTheWeChatSdk() {
        App.loginDoctor();
        MyInvitationActivity invitation = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
        App.waitUntil(() -> false, 1500);
        invitation.findViewById(R.id.txt_share_poster).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.view_share_to_wx_friend).performClick();
        assertFalse(share.isShowing());
        assertTrue(logged("createWXAPI, appId = " + BaseConfigureInfo.SHARE_W_SDK_APP_ID));
        assertTrue(logged("register app failed for wechat app signature check failed"));

        // A short video: its cover comes from the file server, then the mini-program card is sent.
        ShareDownDialog video = new ShareDownDialog(invitation, "http://testpool.example/files/v1.mp4", "高血压日常管理", 1,
                "http://testpool.example/files/cover_v1.png", "v1", "f1");
        video.show();
        video.findViewById(R.id.iv_dialog_weichat).performClick();
        assertTrue(App.waitUntil(() -> logged("sendReq failed for wechat app signature check failed"), 10000));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("MicroMsg.") && item.msg != null && item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }
}
