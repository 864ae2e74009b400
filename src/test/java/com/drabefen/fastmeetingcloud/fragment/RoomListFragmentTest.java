package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;
import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.backTo;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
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

    static RoomListActivity login(String user, String password) {
        Screens.tap(Robolectric.buildActivity(IssueActivity.class).setup().get().findViewById(R.id.btn_issue_login));
        AccountLoginActivity login = follow(AccountLoginActivity.class);
        ((TextView) login.findViewById(R.id.edtTxt_account)).setText(user);
        ((TextView) login.findViewById(R.id.edtTxt_password)).setText(password);
        Screens.tap(login.findViewById(R.id.btn_login));
        follow(LoadingActivity.class);
        return follow(RoomListActivity.class);
    }

    private static void save(CreateMeetingActivity screen, String name) {
        ((TextView) screen.findViewById(R.id.et_room_name)).setText(name);
        Screens.tap(screen.findViewById(R.id.btn_save));
        assertTrue(App.waitUntil(screen::isFinishing, 10000));
    }

    @Test
    public void myRoomsAreCreatedEditedSharedAndDeletedAndARoomIsJoinedByNumber() {
        RoomListActivity rooms = login("meetadmin", "Abc123456");
        ListView canJoin = rooms.findViewById(R.id.lv_room_list);
        ListView mine = rooms.findViewById(R.id.lv_my_room_list);
        assertTrue(listed(mine, "管理层会议"));
        assertTrue(listed(canJoin, "心内科病例讨论"));
        assertFalse(listedNow(mine, "心内科病例讨论"));
        rooms.<TabLayout>findViewById(R.id.tl_room_title).getTabAt(1).select();

        Screens.tap(rooms.findViewById(R.id.btn_create_room));
        save(follow(CreateMeetingActivity.class), "病区晨会");
        assertEquals("创建成功", toast());
        backTo(rooms);
        assertTrue(listed(mine, "病区晨会"));

        Screens.tap(row(mine, "病区晨会").findViewById(R.id.tv_edit));
        CreateMeetingActivity edit = follow(CreateMeetingActivity.class);
        assertTrue(App.waitUntil(() -> "病区晨会".equals(
                ((TextView) edit.findViewById(R.id.et_room_name)).getText().toString()), 10000));
        save(edit, "病区晨会（周一）");
        backTo(rooms);
        assertTrue(listed(mine, "病区晨会（周一）"));

        // a room open to guests is shared with its guest link
        Screens.tap(row(mine, "全院周例会").findViewById(R.id.tv_share));
        Intent[] chooser = new Intent[1];
        assertTrue(App.waitUntil(() -> (chooser[0] = Screens.nextIntent()) != null, 10000));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请您参加视频会议，点击链接加入：http://meeting.example/guest/900002",
                send.getStringExtra(Intent.EXTRA_TEXT));

        Screens.tap(row(mine, "病区晨会（周一）").findViewById(R.id.btn_delete));
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定要删除会议室“病区晨会（周一）”吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_right).performClick();
        assertTrue(App.waitUntil(() -> "删除成功".equals(toast()), 10000));
        assertFalse(listedNow(mine, "病区晨会（周一）"));

        Screens.tap(rooms.findViewById(R.id.btn_join_meeting));
        JoinRoomActivity join = follow(JoinRoomActivity.class);
        ((TextView) join.findViewById(R.id.edtTxt_room_id)).setText("900001");
        ((TextView) join.findViewById(R.id.nick_name_edittext)).setText("管理员");
        Screens.tap(join.findViewById(R.id.btn_join_meeting));
        follow(LoadingActivity.class);
        MeetingActivity meeting = follow(MeetingActivity.class);
        assertTrue(Screens.shows(meeting, "心内科病例讨论"));
    }
}
