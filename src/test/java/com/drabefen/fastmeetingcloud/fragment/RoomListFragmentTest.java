/*
 * Logs accounts in through IssueActivity, AccountLoginActivity and LoadingActivity to the room
 * list, and exercises its two lists: rooms the user can join, and the user's own rooms. The tests
 * cover creating, editing, sharing, deleting and joining by number, paging and search, and the
 * expiry reminder. login is package-visible and returns the RoomListActivity reached by following
 * each screen's intent in turn. createRooms adds rooms straight through the server's HTTP
 * endpoints with OkHttp, outside the app. rooms() and scrollToEnd read and drive a ListView the
 * way a user's scroll would, and closeScreens runs closeAll after each test.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.JoinRoomActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.Server;
import testsupport.App;
import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.backTo;
import static com.drabefen.fastmeetingcloud.MeetingScreens.closeAll;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.open;
import static com.drabefen.fastmeetingcloud.MeetingScreens.listed;
import static com.drabefen.fastmeetingcloud.MeetingScreens.listedNow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.row;
import static com.drabefen.fastmeetingcloud.MeetingScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job M6: the room list (mine and joinable, create, edit, share, delete, join by number), and its rules. */
@RunWith(RobolectricTestRunner.class)
public class RoomListFragmentTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    /**
     * Types the account and password into the login screen and taps login; follow opens
     * LoadingActivity and then the room list it leads to, so the caller gets the room list once
     * loading has moved on.
     */
    static RoomListActivity login(String user, String password) {
        Screens.tap(open(IssueActivity.class).findViewById(R.id.btn_issue_login));
        AccountLoginActivity login = follow(AccountLoginActivity.class);
        ((TextView) login.findViewById(R.id.edtTxt_account)).setText(user);
        ((TextView) login.findViewById(R.id.edtTxt_password)).setText(password);
        Screens.tap(login.findViewById(R.id.btn_login));
        follow(LoadingActivity.class);
        return follow(RoomListActivity.class);
    }

    /**
     * Sets the room name and taps save, then waits up to 10 s for the screen to finish, which is
     * how the tests know the save went through before they check toasts or lists.
     */
    private static void save(CreateMeetingActivity screen, String name) {
        ((TextView) screen.findViewById(R.id.et_room_name)).setText(name);
        Screens.tap(screen.findViewById(R.id.btn_save));
        assertTrue(App.waitUntil(screen::isFinishing, 10000));
    }

    @Test
    public void myRoomsAreCreatedEditedSharedAndDeletedAndARoomIsJoinedByNumber() {
        RoomListActivity rooms = login("meetadmin", "Abc123456");
        ListView canJoin = rooms.findViewById(R.id.lv_room_list);
        // the my-rooms page is added once the user's level has come
        assertTrue(App.waitUntil(() -> rooms.findViewById(R.id.lv_my_room_list) != null, 10000));
        ListView mine = rooms.findViewById(R.id.lv_my_room_list);
        assertTrue(listed(mine, "管理层会议"));
        assertTrue(listed(canJoin, "心内科病例讨论"));
        // A room the user can join but did not create must not be in the own-rooms list.
        assertFalse(listedNow(mine, "心内科病例讨论"));
        // this company's product runs for more than a year: no reminder
        assertFalse(App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        // Switches the title tabs to the second page, which holds the own-rooms list.
        rooms.<TabLayout>findViewById(R.id.tl_room_title).getTabAt(1).select();

        Screens.tap(rooms.findViewById(R.id.btn_create_room));
        CreateMeetingActivity create = follow(CreateMeetingActivity.class);
        // Ticking the password box and typing 6688 gives the new room a password; save sets the
        // name, and the create toast follows.
        Screens.tap(create.findViewById(R.id.cb_room_password));
        ((TextView) create.findViewById(R.id.et_room_password)).setText("6688");
        save(create, "病区晨会");
        assertTrue(App.waitUntil(() -> "创建成功".equals(toast()), 5000));
        // backTo resumes the room list so that the own-rooms list shows the new room.
        backTo(rooms);
        assertTrue(listed(mine, "病区晨会"));

        // row finds the row with that name; its edit button opens CreateMeetingActivity for that
        // room, and the name field fills once the room is loaded, so it is polled for up to 10 s.
        Screens.tap(row(mine, "病区晨会").findViewById(R.id.tv_edit));
        CreateMeetingActivity edit = follow(CreateMeetingActivity.class);
        assertTrue(App.waitUntil(() -> "病区晨会".equals(
                ((TextView) edit.findViewById(R.id.et_room_name)).getText().toString()), 10000));
        save(edit, "病区晨会（周一）");
        // the module holds back a toast that follows another within 2 s: let this one show first
        assertTrue(App.waitUntil(() -> "修改成功".equals(toast()), 5000));
        // the edit screen does not load the password boxes: the room keeps its password
        assertTrue(Server.record("meeting.rooms", "roomName", "病区晨会（周一）").contains("\"_password\":\"6688\""));
        backTo(rooms);
        assertTrue(listed(mine, "病区晨会（周一）"));

        // a room open to guests is shared with its guest link
        Screens.tap(row(mine, "全院周例会").findViewById(R.id.tv_share));
        Intent[] chooser = new Intent[1];
        assertTrue(App.waitUntil(() -> (chooser[0] = Screens.nextIntent()) != null, 10000));
        // Sharing opens a chooser whose wrapped send intent carries the invite sentence with the
        // room's guest link.
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请您参加视频会议，点击链接加入：http://meeting.example/guest/900002",
                send.getStringExtra(Intent.EXTRA_TEXT));

        Screens.tap(row(mine, "病区晨会（周一）").findViewById(R.id.btn_delete));
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The delete question quotes the room's current name; btn_right confirms, and the toast
        // and the row's removal are each polled.
        assertEquals("确定要删除会议室“病区晨会（周一）”吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_right).performClick();
        assertTrue(App.waitUntil(() -> "删除成功".equals(toast()), 10000));
        assertTrue(App.waitUntil(() -> !listedNow(mine, "病区晨会（周一）"), 10000));

        // Joining by number: room 900001 with a nickname goes through LoadingActivity into
        // MeetingActivity, which shows the room's name.
        Screens.tap(rooms.findViewById(R.id.btn_join_meeting));
        JoinRoomActivity join = follow(JoinRoomActivity.class);
        ((TextView) join.findViewById(R.id.edtTxt_room_id)).setText("900001");
        ((TextView) join.findViewById(R.id.nick_name_edittext)).setText("管理员");
        Screens.tap(join.findViewById(R.id.btn_join_meeting));
        follow(LoadingActivity.class);
        MeetingActivity meeting = follow(MeetingActivity.class);
        assertTrue(Screens.shows(meeting, "心内科病例讨论"));
    }

    /** The meeting server's room service, as the user's web portal uses it. */
    private static void createRooms(String user, String password, String... names) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request tokenRequest = new Request.Builder().url("http://meeting.example/oauth2/token").post(new FormBody.Builder()
                .add("grant_type", "password").add("username", user).add("password", password).build()).build();
        String token;
        try (Response response = client.newCall(tokenRequest).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        for (String name : names) {
            Request create = new Request.Builder().url("http://meeting.example/security/roomservice/create")
                    .header("Authorization", "Bearer " + token)
                    .post(new FormBody.Builder().add("roomName", name).build()).build();
            client.newCall(create).execute().close();
        }
    }

    /**
     * The cast relies on the list having header or footer views, which makes ListView wrap its
     * adapter; the wrapped adapter's count is the number of room rows alone.
     */
    private static int rooms(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The user scrolls the list to its end and lets go: the list reports its last rows, then rest. */
    private static void scrollToEnd(ListView list) {
        // Scrolls one list height at a time until the last row is visible, with a cap of 100 steps
        // so that a list that never reaches its end cannot loop forever.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        // ReflectionHelpers reads ListView's private mOnScrollListener, the listener the app
        // installed, and calling it with SCROLL_STATE_IDLE plays the moment the user lets go,
        // after the scrolls above have shown the last rows.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void joinableRoomsComeFifteenAtATimeSearchAsksTheServerAndMyRoomsAreSearchedByPinyin() throws IOException {
        // Builds 17 names, "科室例会01" to "科室例会17", where %02d pads 1 to 01; they are created under
        // another account, and with the three others already open to this user they make the 20
        // expected below.
        String[] names = new String[17];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.format("科室例会%02d", i + 1);
        }
        createRooms("13800000002", "13800000002", names);
        RoomListActivity rooms = login("meetadmin", "Abc123456");
        ListView canJoin = rooms.findViewById(R.id.lv_room_list);
        // 20 rooms open to this user: the first page holds 15, scrolling to the end brings the rest
        assertTrue(App.waitUntil(() -> rooms(canJoin) == 15, 10000));
        scrollToEnd(canJoin);
        assertTrue(App.waitUntil(() -> rooms(canJoin) == 20, 10000));

        TextView search = rooms.findViewById(R.id.sv_room_search).findViewById(R.id.et_search);
        // The search goes to the server: "例会1" matches "科室例会10" to "科室例会17", 8 rooms, while "01"
        // to "09" hold "例会0" and "全院周例会" holds no "例会1".
        search.setText("例会1");
        assertTrue(App.waitUntil(() -> rooms(canJoin) == 8, 10000));
        assertTrue(listedNow(canJoin, "科室例会17"));
        assertFalse(listedNow(canJoin, "全院周例会"));
        // while searching, scrolling to the end loads no more
        scrollToEnd(canJoin);
        // A condition that never holds makes waitUntil a 1 s pause, giving any page request time
        // to arrive before the count is checked again.
        App.waitUntil(() -> false, 1000);
        assertEquals(8, rooms(canJoin));

        // my rooms are searched on the phone, by name or its pinyin
        rooms.<TabLayout>findViewById(R.id.tl_room_title).getTabAt(1).select();
        ListView mine = rooms.findViewById(R.id.lv_my_room_list);
        // The own-rooms list is filtered on the device without waiting: "guanli" is the pinyin of
        // the start of "管理层会议", and "全院" matches the characters of "全院周例会", one room each.
        search.setText("guanli");
        assertEquals(1, rooms(mine));
        assertTrue(listedNow(mine, "管理层会议"));
        search.setText("全院");
        assertEquals(1, rooms(mine));
        assertTrue(listedNow(mine, "全院周例会"));
    }

    @Test
    public void aProductDueSoonIsRemindedOnTheRoomList() {
        // This account is offered an update too, so the update dialog is put off with "later"
        // before the room list opens.
        Screens.tap(open(IssueActivity.class).findViewById(R.id.btn_issue_login));
        AccountLoginActivity login = follow(AccountLoginActivity.class);
        ((TextView) login.findViewById(R.id.edtTxt_account)).setText("13800000004");
        ((TextView) login.findViewById(R.id.edtTxt_password)).setText("13800000004");
        Screens.tap(login.findViewById(R.id.btn_login));
        follow(LoadingActivity.class);
        // this company is also offered a new version: later
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_later).performClick();
        RoomListActivity rooms = follow(RoomListActivity.class);
        // this company's product ends in 12 days
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("剩余12天"), 10000));
        // The reminder's text starts with "您的会议产品将于" and contains "剩余12天"; btn_know closes it, and
        // the room list stays open.
        View reminder = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(((TextView) reminder.findViewById(R.id.tv_content)).getText().toString().startsWith("您的会议产品将于"));
        reminder.findViewById(R.id.btn_know).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(rooms.isFinishing());
    }
}
