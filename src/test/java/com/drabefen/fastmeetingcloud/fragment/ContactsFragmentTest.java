/*
 * Signs an account in through OnlineCalls.openRoomList and checks the room list's contacts tab. It
 * covers who is online, how the list follows a peer going offline, creating and deleting a group,
 * and groups made by others. CallPeer sessions act as the other users and are closed in signOut
 * after the app's own session ends. The tab's contents are reread by leaving it and opening it
 * again, through the meeting tab or the back button. openGroups does this for the group page and
 * waits for the group already in the server's data before it returns.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.onlinecall.model.OnlineUserManager;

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
import testsupport.Screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs O2 and O4 on the room list's contacts tab, and the group list following changes made elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    private CallPeer peer;
    private CallPeer other;

    @Before
    public void forgetEarlierSession() {
        OnlineCalls.forgetEarlierSession();
    }

    @After
    public void signOut() {
        OnlineCalls.signOut();
        if (peer != null) peer.close();
        if (other != null) other.close();
    }

    @Test
    public void contactsTabListsWhoIsOnlineAndFollowsChanges() {
        peer = CallPeer.login(OnlineCalls.LIHUA, OnlineCalls.LIHUA);
        RoomListActivity rooms = OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        Screens.tap(rooms.findViewById(R.id.rb_contacts));
        // The online peer's nickname and the "三楼会议室终端" entry are listed, while the administrator
        // account, which has no session in this test, is not.
        assertTrue(Screens.shows(rooms, "李华"));
        assertTrue(Screens.screen(rooms).contains("三楼会议室终端"));
        assertFalse(Screens.screen(rooms).contains("会议管理员"));

        // Closing the peer ends its session: the server's state for that account falls to -1, and
        // then the nickname leaves OnlineUserManager's list.
        peer.close();
        assertTrue(App.waitUntil(() -> Server.callState(OnlineCalls.LIHUA) == -1, 5000));
        // the change notice (50202) reaches the app's online list; the tab shows it when opened again
        assertTrue(App.waitUntil(() -> OnlineUserManager.getInstance().getOlineUserList().stream()
                .noneMatch(u -> "李华".equals(u.getStrNickName())), 5000));
        // Leaving the tab and opening it again redraws it from that list; the other entry stays.
        Screens.tap(rooms.findViewById(R.id.rb_meeting));
        Screens.tap(rooms.findViewById(R.id.rb_contacts));
        assertTrue(App.waitUntil(() -> !Screens.screen(rooms).contains("李华"), 10000));
        assertTrue(Screens.screen(rooms).contains("三楼会议室终端"));
    }

    @Test
    public void groupsListCreateFromChosenContactsAndDelete() {
        peer = CallPeer.login(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        other = CallPeer.login("meetadmin", "Abc123456");
        RoomListActivity rooms = openGroups(OnlineCalls.openRoomList(OnlineCalls.LIHUA, OnlineCalls.LIHUA));
        assertFalse(Screens.screen(rooms).contains("临时讨论"));

        Screens.tap(rooms.findViewById(R.id.iv_tcreate_group));
        Dialog choose = ShadowDialog.getLatestDialog();
        // The contact chooser fills from the server, so the test waits for a name before ticking
        // two contacts and tapping create, which opens the name dialog.
        assertTrue(App.waitUntil(() -> Screens.texts(choose.getWindow().getDecorView()).contains("会议管理员"), 10000));
        OnlineCalls.tick(choose.getWindow().getDecorView(), "王芳");
        OnlineCalls.tick(choose.getWindow().getDecorView(), "会议管理员");
        Screens.tap(choose.findViewById(R.id.tv_create));
        Dialog name = ShadowDialog.getLatestDialog();
        // Confirming with an empty name gives the "群组名称不能为空" toast and keeps the dialog open;
        // after a name is typed, confirming closes the chooser and the group is listed.
        Screens.tap(name.findViewById(R.id.btn_right));
        assertTrue(App.waitUntil(() -> "群组名称不能为空".equals(OnlineCalls.toast()), 5000));
        ((EditText) name.findViewById(R.id.et_content)).setText("周末值班");
        Screens.tap(name.findViewById(R.id.btn_right));
        assertTrue(App.waitUntil(() -> !choose.isShowing(), 10000));
        assertTrue(Screens.shows(rooms, "周末值班"));

        // Deleting through the row's own delete button and confirming gives the success toast; the
        // group is checked to be gone right after it.
        Screens.tap(deleteButtonOf(rooms, "周末值班"));
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(App.waitUntil(() -> "删除成功".equals(OnlineCalls.toast()), 10000));
        assertFalse(Screens.screen(rooms).contains("周末值班"));
    }

    @Test
    public void groupListFollowsGroupsMadeByOthersButLeavesOutDiscussions() {
        peer = CallPeer.login(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        RoomListActivity rooms = openGroups(OnlineCalls.openRoomList(OnlineCalls.LIHUA, OnlineCalls.LIHUA));
        // The peer makes two groups that include the app's account; after the page is reopened,
        // the one made with 0 is listed and the one made with 1 is not.
        peer.createGroup("夜班交接", 0, OnlineCalls.LIHUA);
        peer.createGroup("随便聊聊", 1, OnlineCalls.LIHUA);
        // Back leaves the group page, and openGroups reopens it, so that the list is fetched
        // again.
        Screens.tap(rooms.findViewById(R.id.btn_back));
        openGroups(rooms);
        assertTrue(Screens.shows(rooms, "夜班交接"));
        assertFalse(Screens.screen(rooms).contains("随便聊聊"));
    }

    /** The contacts tab (again), then its group entry; waits for the data file's group. */
    private static RoomListActivity openGroups(RoomListActivity rooms) {
        // The meeting tab is tapped first so that the contacts tab opens afresh even when it is
        // already selected.
        Screens.tap(rooms.findViewById(R.id.rb_meeting));
        Screens.tap(rooms.findViewById(R.id.rb_contacts));
        assertTrue(Screens.shows(rooms, "群组"));
        Screens.tapText(rooms.getWindow().getDecorView(), "群组");
        assertTrue(Screens.shows(rooms, "心内科值班组"));
        return rooms;
    }

    private static android.view.View deleteButtonOf(RoomListActivity rooms, String group) {
        // Starts at the view that shows the group name and climbs through its parents until one
        // contains a tv_delete view, so the button returned belongs to that group's row.
        android.view.View row = OnlineCalls.find(rooms.getWindow().getDecorView(), group);
        while (row.findViewById(R.id.tv_delete) == null) row = (android.view.View) row.getParent();
        return row.findViewById(R.id.tv_delete);
    }
}
