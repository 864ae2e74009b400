/*
 * Tests CallModel's call history and EnshrineInfoManage's favourites for a signed-in user. Each
 * test starts from OnlineCalls.forgetEarlierSession and ends by signing out and closing any
 * CallPeer it opened. History arrives asynchronously through historyScreen, which appends each
 * prepared list to sections, so tests wait for a list and read the newest one. Favourites arrive
 * through the callback given to requestAllEnshrineList and are copied into favourites.
 */
package com.drabefen.onlinecall.model;

import com.drabefen.onlinecall.bean.CallHistorySection;
import com.drabefen.onlinecall.bean.CalledHistoryInfo;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.websocket.OnlineListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.CallPeer;
import testsupport.App;
import testsupport.OnlineCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job O6: call history and favourites, through CallModel's and EnshrineInfoManage's public calls. */
@RunWith(RobolectricTestRunner.class)
public class CallModelTest {

    /**
     * Second party that places calls; only the first test opens one, so signOut closes it only
     * when set.
     */
    private CallPeer peer;
    /**
     * Each preparation appends one list, so the newest history is the last element; the first wait
     * also checks that last element for null.
     */
    private final List<ArrayList<CallHistorySection>> sections = new ArrayList<>();
    /**
     * Holds a copy of the callback's list; set back to null before a reload so a wait sees only
     * the new answer.
     */
    private List<CalledHistoryInfo> favourites;

    /** Receives the history sections as a history screen would (held weakly by CallModel). */
    private final CallModel.ICallModelEvent historyScreen = new CallModel.ICallModelEvent() {
        @Override
        public void setOnlineUserAdapterData(Map<String, Integer> a, List<String> f, Map<String, List<String>> p, List<Integer> s, List<OnlineUserInfo> u) {
        }

        @Override
        public void onCallHistorySectionsPrepared(ArrayList<CallHistorySection> prepared) {
            sections.add(prepared);
        }

        @Override
        public void onGroupCreatSuccess(String groupCmdId) {
        }

        @Override
        public void onGroupCreatFailed(int errorCode) {
        }
    };

    @Before
    public void forgetEarlierSession() {
        OnlineCalls.forgetEarlierSession();
    }

    @After
    public void signOut() {
        OnlineCalls.signOut();
        // peer is never reset to null, but JUnit creates a new instance per test, so a later test
        // starts with it unset.
        if (peer != null) peer.close();
    }

    @Test
    public void missedCallIsKeptInTheSignedInUsersHistory() {
        OnlineCalls.signIn(OnlineCalls.LIHUA);
        peer = CallPeer.login(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        // One-element arrays let the anonymous listener and the lambdas store results that the
        // test thread reads after waiting.
        ResponseCalledReceiverInfo[] rang = {null};
        WebSocketManager.getInstance().setOnlineListener(new OnlineListener() {
            @Override
            public void onForcedExit() {
            }

            @Override
            public void onCallReceived(ResponseCalledReceiverInfo info) {
                rang[0] = info;
            }

            @Override
            public void onCallCancel(int fromUserId) {
            }

            @Override
            public void onCallTypeChanged(int callType) {
            }
        });
        int[] unanswered = {0};
        // The badge reads the count whenever CallModel notifies, so unanswered holds the count at
        // the last notification.
        CallModel.UnAnswerCallListener badge = () -> unanswered[0] = CallModel.getInstance().getUnAnswerCallCount();
        CallModel.getInstance().setUnAnswerCallListener(badge);
        // Registered before the call so the sections prepared after saving reach this test's list.
        CallModel.getInstance().setOnLoginEvent(historyScreen);

        // The returned room id is a string; it is parsed later to compare with the saved entry's
        // roomId.
        String room = peer.call(1, OnlineCalls.LIHUA);
        assertTrue(App.waitUntil(() -> rang[0] != null, 5000));
        CallModel model = CallModel.getInstance();
        // Saving the received call is expected to yield, as the first section of the newest list,
        // the caller's name, section type 1 and the call's room, and to raise the unanswered count
        // to 1.
        model.saveReceivedCallToHistory(model.getCalledFromUserInfo(rang[0]), rang[0], 1);
        assertTrue(App.waitUntil(() -> !sections.isEmpty() && sections.get(sections.size() - 1) != null, 5000));
        CallHistorySection today = sections.get(sections.size() - 1).get(0);
        assertEquals("王芳", today.getInfo().getCallContractName());
        assertEquals(1, today.getSectionType());
        assertEquals(Integer.parseInt(room), today.getInfo().getRoomId());
        assertEquals(1, unanswered[0]);

        // kept under the user's cornet: signing in again finds it
        OnlineCalls.signOut();
        OnlineCalls.signIn(OnlineCalls.LIHUA);
        // Cleared so that index 0 below is the list prepared after signing in again, not one from
        // before.
        sections.clear();
        CallModel.getInstance().setOnLoginEvent(historyScreen);
        // Preparation is asked for explicitly here, since no new call arrives to trigger it.
        CallModel.getInstance().prepareCallHistorySections();
        assertTrue(App.waitUntil(() -> !sections.isEmpty(), 5000));
        CalledHistoryInfo kept = sections.get(0).get(0).getInfo();
        assertEquals("王芳", kept.getCallContractName());
        // Deleting prepares the sections again; the wait passes once the newest list is empty,
        // meaning the only kept entry is gone.
        CallModel.getInstance().deleteCallHistory(kept);
        assertTrue(App.waitUntil(() -> sections.get(sections.size() - 1).isEmpty(), 5000));
    }

    @Test
    public void callSavedAfterTheCallServiceClosedIsDroppedWithoutACrash() {
        OnlineCalls.signIn(OnlineCalls.LIHUA);
        // signing out of the call service forgets the local user and the history; the meeting login stays
        CallModel.getInstance().disconnectCallService();
        // The incoming call is built from JSON with the server's field names instead of arriving
        // over the socket, which is already closed.
        ResponseCalledReceiverInfo rang = new com.google.gson.Gson().fromJson(
                "{\"FromUserId\":10003,\"FromCornet\":8003,\"RoomId\":200001,\"CalloutType\":1}", ResponseCalledReceiverInfo.class);
        CallModel model = CallModel.getInstance();
        // Both calls run with no local user; the test passes if neither throws and the local user
        // is still null afterwards.
        model.saveReceivedCallToHistory(model.getCalledFromUserInfo(rang), rang, 2);
        model.updateCallHistoryState(10003, null, 2);
        assertEquals(null, OnlineUserManager.getInstance().getLocalOnlineUser());
    }

    @Test
    public void favouritesComeInPinyinOrderAndFollowTheServer() {
        OnlineCalls.signIn(OnlineCalls.LIHUA);
        // The list is copied so later changes made by EnshrineInfoManage do not alter what the
        // test compares.
        EnshrineInfoManage.getInstance().requestAllEnshrineList(list -> favourites = new ArrayList<>(list));
        assertTrue(App.waitUntil(() -> favourites != null, 8000));
        // names renders the list with List.toString, so the check covers both the entries and
        // their order.
        assertEquals("[会议管理员, 三楼会议室终端, 心内科值班组]", names(favourites));

        ResponseGroupInfo.GroupsBean group = new ResponseGroupInfo.GroupsBean();
        // Index 2 is the last favourite in the sorted order; only its group id is needed to remove
        // it.
        group.setGroupId(favourites.get(2).getGroupId());
        CallModel.getInstance().unenshrineGroup(group);
        // the server's answer (50117) takes it off the local list, which the listener is told
        assertTrue(App.waitUntil(() -> favourites.size() == 2, 5000));
        // Reset so the next wait sees only the reload from the server, not the locally shortened
        // list.
        favourites = null;
        EnshrineInfoManage.getInstance().requestAllEnshrineList(list -> favourites = new ArrayList<>(list));
        assertTrue(App.waitUntil(() -> favourites != null, 8000));
        assertEquals("[会议管理员, 三楼会议室终端]", names(favourites));
    }

    /**
     * Collects contact names in list order; for two entries named a and b it returns "[a, b]".
     */
    private static String names(List<CalledHistoryInfo> list) {
        List<String> names = new ArrayList<>();
        for (CalledHistoryInfo i : list) names.add(i.getCallContractName());
        return names.toString();
    }
}
