/*
 * Signs users in to the call service through OnlineCalls, drives the connection from the far side
 * with Server and CallPeer, and checks the client's reaction. The first test drops the socket, the
 * second mutes heartbeats, and the third has two requests wait for the same group list. Server
 * reports each user's close code and call state, which the tests poll with App.waitUntil. Every
 * test starts from a forgotten session and signs out afterwards.
 */
package com.drabefen.onlinecall.websocket;

import com.drabefen.onlinecall.bean.CalledHistoryInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.model.EnshrineInfoManage;
import com.drabefen.onlinecall.model.GroupModel;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CallPeer;
import standin.Server;
import testsupport.App;
import testsupport.OnlineCalls;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The call socket's rules: reconnect after a drop and heartbeat failure closing with 4998 (job O1);
 * a reply reaches each request waiting for that reply number (groups, favourites: jobs O4, O6).
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    @Before
    public void forgetEarlierSession() {
        OnlineCalls.forgetEarlierSession();
    }

    @After
    public void signOut() {
        OnlineCalls.signOut();
    }

    @Test
    public void droppedConnectionComesBackSignedInAndClosesTheRingingCall() {
        CallPeer caller = CallPeer.login(OnlineCalls.LIHUA, OnlineCalls.LIHUA);
        // The try ensures the caller's connection is closed even when an assertion fails.
        try {
            OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
            caller.call(0, OnlineCalls.WANGFANG);
            // The ringing dialog is found as Robolectric's latest dialog and must be showing
            // before the drop, or the later check that it closed proves nothing.
            assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            Dialog ringing = ShadowDialog.getLatestDialog();

            Server.dropCall(OnlineCalls.WANGFANG);
            assertTrue(App.waitUntil(() -> Server.callCloseCode(OnlineCalls.WANGFANG) != null, 5000));
            // A dropped connection is expected to record close code -1, unlike the 4998 of the
            // heartbeat test.
            assertEquals(-1, (int) Server.callCloseCode(OnlineCalls.WANGFANG));
            // at least 10 s after the last connect, the client connects again and signs in by itself
            assertTrue(App.waitUntil(() -> Server.callState(OnlineCalls.WANGFANG) == 1, 20000));
            // State 1 only shows the socket is back; ready waits for the sign-in to finish before
            // the dialog and toast are checked.
            assertTrue(App.waitUntil(OnlineCalls::ready, 5000));
            assertFalse(ringing.isShowing());
            assertTrue(App.waitUntil(() -> "与呼叫服务器的连接已断开".equals(OnlineCalls.toast()), 5000));
        } finally {
            caller.close();
        }
    }

    @Test
    public void threeUnansweredHeartbeatsCloseWith4998AndReconnect() {
        OnlineCalls.signIn(OnlineCalls.WANGFANG);
        Server.muteHeartbeats(OnlineCalls.WANGFANG);
        // The 40 s limit allows for three heartbeats to go unanswered before the client closes the
        // socket.
        assertTrue(App.waitUntil(() -> Server.callCloseCode(OnlineCalls.WANGFANG) != null, 40000));
        assertEquals(4998, (int) Server.callCloseCode(OnlineCalls.WANGFANG));
        // Call state 1 again shows the client reconnected after closing with 4998.
        assertTrue(App.waitUntil(() -> Server.callState(OnlineCalls.WANGFANG) == 1, 20000));
    }

    @Test
    public void twoRequestsWaitingForTheGroupListBothGetIt() {
        OnlineCalls.signIn(OnlineCalls.LIHUA);
        // One-element arrays let the callbacks store results that the test thread reads.
        List<?>[] favourites = {null};
        List<?>[] groups = {null};
        GroupModel.getInstance().setIGroupEvent(new GroupModel.IGroupEvent() {
            @Override
            public void onSuccess(int position) {
            }

            @Override
            public void onGroupListCallBack(List<ResponseGroupInfo.GroupsBean> groupInfos) {
                groups[0] = groupInfos;
            }

            @Override
            public void onFailure() {
            }
        });
        // the favourites load and the contacts tab's group list both wait for 50103
        EnshrineInfoManage.getInstance().requestAllEnshrineList(list -> favourites[0] = list);
        GroupModel.getInstance().getUserGroupListInfo();
        // If the reply reached only one waiting request, the other array entry stays null and the
        // wait times out.
        assertTrue(App.waitUntil(() -> favourites[0] != null && groups[0] != null, 10000));
        assertEquals(3, favourites[0].size());
        assertEquals(1, groups[0].size());
        // The listener is removed so it does not outlive this test in the GroupModel singleton.
        GroupModel.getInstance().setIGroupEvent(null);
    }
}
