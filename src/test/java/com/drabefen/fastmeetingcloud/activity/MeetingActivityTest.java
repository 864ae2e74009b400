/*
 * Tests the meeting screen against the meeting server after logging in and entering the cardiology
 * room from the room list: users, video and screen share, a participant coming and going, mute,
 * the document list, dialling a phone contact, number cleanup and refusals, and leaving. engine
 * posts forms straight to the server's engine endpoints as another device would, so the test can
 * both cause server-side events and read the room's users and active calls. addContact and call
 * depend on the latest popup and dialog, so their steps must run in the order shown.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import testsupport.App;
import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.closeAll;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.listed;
import static com.drabefen.fastmeetingcloud.MeetingScreens.open;
import static com.drabefen.fastmeetingcloud.MeetingScreens.popup;
import static com.drabefen.fastmeetingcloud.MeetingScreens.tapRow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job M9: in the meeting (users and video, screen share, who comes and goes, documents, mute, phone
 * dial-out, leave).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    /** The meeting server's engine side, as another participant's device talks to it. */
    private static JsonObject engine(String path, String... form) throws IOException {
        // Arguments come as name, value, name, value; because the loop runs only while i + 1 <
        // length, a trailing name without a value is dropped, so three strings add one field.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url("http://meeting.example:1089" + path).post(body.build()).build();
        // try-with-resources closes the response; the body must be a JSON object, or
        // getAsJsonObject throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static String usersInRoom() throws IOException {
        // Returns the users array as JSON text, so callers test membership with contains on the
        // serialized names.
        return engine("/meetingcore/room/users", "roomId", "900001").getAsJsonArray("users").toString();
    }

    /** The phones the room's phone gateway is calling now. */
    private static String callsInRoom() {
        // IO failures become an empty string so the method can be polled inside App.waitUntil
        // lambdas, which cannot throw the checked IOException; an empty string matches neither a
        // number nor "[]", so the wait just goes on.
        try {
            return engine("/meetingcore/room/users", "roomId", "900001").getAsJsonArray("calls").toString();
        } catch (IOException e) {
            return "";
        }
    }

    /** 王芳 enters 心内科病例讨论 from her room list. */
    private static MeetingActivity enterTheCardiologyRoom(RoomListActivity rooms) {
        // Rows may load after the list appears, so listed waits for the row; tapRow on its own
        // would fail at once if no row shows the text yet.
        assertTrue(listed(rooms.findViewById(R.id.lv_room_list), "心内科病例讨论"));
        tapRow(rooms.findViewById(R.id.lv_room_list), "心内科病例讨论");
        follow(LoadingActivity.class);
        return follow(MeetingActivity.class);
    }

    @Test
    public void inTheMeetingUsersComeAndGoDocumentsOpenAPhoneIsDialledAndLeavingFreesTheSeat() throws IOException {
        RoomListActivity rooms = LoadingActivityTest.accountLogin("13800000003", "13800000003");
        MeetingActivity meeting = enterTheCardiologyRoom(rooms);
        // Confirms on the server side, not only on screen, that the entering user now holds a seat
        // in the room.
        assertTrue(usersInRoom().contains("王芳"));

        // the users in the room, and the video of those with a camera open
        assertTrue(Screens.shows(meeting, "三楼会议室终端"));
        // The same button is tapped again after the join and leave checks to close the user list.
        Screens.tap(meeting.findViewById(R.id.btn_user_list));
        ListView users = meeting.findViewById(R.id.lv_user_list);
        String list = Screens.texts(users);
        // Screens.texts ends each text with a newline, so a row reads as name, then role; the
        // whole string doubles as the failure message.
        assertTrue(list, list.contains("李华\n主持人\n"));
        assertTrue(list, list.contains("刘医生\n出席\n"));
        assertTrue(list, list.contains("王芳（我）\n出席\n"));
        assertEquals("李华\n三楼会议室终端\n", Screens.texts(meeting.findViewById(R.id.svl_video_list)));
        // the terminal shares its screen: the share view is up until the user turns to the whiteboard
        View share = meeting.findViewById(R.id.fl_share_screen);
        assertEquals(View.VISIBLE, share.getVisibility());
        Screens.tap(meeting.findViewById(R.id.btn_whiteboard));
        // Turning to the whiteboard hides the share view while the terminal is still sharing.
        assertEquals(View.GONE, share.getVisibility());

        // someone comes in on another device, and goes again
        JsonObject guest = engine("/meetingcore/room/enter", "roomId", "900001", "loginType", "2", "nickName", "陈护士");
        // The guest's userId in this reply is what the leave call below needs.
        assertEquals(0, guest.get("resCode").getAsInt());
        // The newcomer reaches the screen as a server event, so the list is polled for up to 8 s
        // instead of checked once.
        assertTrue(App.waitUntil(() -> Screens.texts(users).contains("陈护士"), 8000));
        engine("/meetingcore/room/leave", "roomId", "900001", "userId", guest.getAsJsonObject("user").get("userId").getAsString());
        assertTrue(App.waitUntil(() -> !Screens.texts(users).contains("陈护士"), 8000));
        Screens.tap(meeting.findViewById(R.id.btn_user_list));

        // mute
        TextView mute = meeting.findViewById(R.id.btn_mute);
        // Each tap switches the label between the two states, so two taps bring it back.
        Screens.tap(mute);
        assertEquals("取消静音", mute.getText().toString());
        Screens.tap(mute);
        assertEquals("静音", mute.getText().toString());

        // the room's documents, a folder opened
        Screens.tap(meeting.findViewById(R.id.btn_file_list));
        ListView files = meeting.findViewById(R.id.file_list);
        assertTrue(Screens.shows(meeting, "讨论议程"));
        tapRow(files, "病例资料");
        // Opening a folder replaces the list's rows with its contents, here one file, so the whole
        // text equals that single row.
        assertTrue(App.waitUntil(() -> Screens.texts(files).equals("心电图\n"), 3000));
        Screens.tap(meeting.findViewById(R.id.file_list_close_btn));

        // phone meeting: a contact added to the local book and dialled
        Screens.tap(meeting.findViewById(R.id.btn_phone_meeting));
        Screens.tap(meeting.findViewById(R.id.btn_add));
        // The add button opens a popup; its add-contacts item opens a dialog, which is then read
        // as the latest dialog.
        popup().findViewById(R.id.tv_popup_add_contacts).performClick();
        View add = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) add.findViewById(R.id.et_name)).setText("赵医生");
        ((TextView) add.findViewById(R.id.et_phone)).setText("+86 139-0000-2222");
        add.findViewById(R.id.tv_complete).performClick();
        // The local book shows the number as typed, country code and separators included.
        assertTrue(Screens.shows(meeting, "+86 139-0000-2222"));
        Screens.tapText(meeting.findViewById(R.id.lv_local_member), "赵医生");
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        info.findViewById(R.id.btn_call).performClick();
        assertTrue(App.waitUntil(() -> Screens.screen(meeting).contains("正在呼叫"), 3000));
        assertTrue(Screens.screen(meeting).contains("赵医生"));
        // The gateway receives digits only: "+86 139-0000-2222" becomes 13900002222, with the
        // country prefix and the separators gone.
        assertTrue(App.waitUntil(() -> callsInRoom().contains("\"13900002222\""), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_call_audio_close).performClick();
        // Closing the call dialog ends the call, so the room's calls array empties to "[]".
        assertTrue(App.waitUntil(() -> callsInRoom().equals("[]"), 10000));

        // leave: back to the list, the seat is free on the server
        Screens.tap(meeting.findViewById(R.id.btn_meeting_exit));
        popup().findViewById(R.id.right_button).performClick();
        // Leaving finishes the meeting; the server is then polled until the user is gone, with an
        // IO error counted as not yet.
        assertTrue(App.waitUntil(meeting::isFinishing, 3000));
        assertTrue(App.waitUntil(() -> {
            try {
                return !usersInRoom().contains("王芳");
            } catch (IOException e) {
                return false;
            }
        }, 5000));
        // The room list stays open under the meeting, so leaving returns to it.
        assertFalse(rooms.isFinishing());
    }

    @Test
    public void aMeetingLeftNoLongerAnswersThePen() {
        MeetingActivity meeting = enterTheCardiologyRoom(LoadingActivityTest.accountLogin("13800000003", "13800000003"));
        Screens.tap(meeting.findViewById(R.id.btn_meeting_exit));
        popup().findViewById(R.id.right_button).performClick();
        assertTrue(App.waitUntil(meeting::isFinishing, 3000));
        // Bluetooth is switched off and a pen state change is sent; a meeting still listening
        // would show the disconnect toast, and the test expects none within 3 s of leaving.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RobotPenModel.getInstance().notifyRobotPenStateChanged(0, "pen");
        assertFalse(App.waitUntil(() -> "蓝牙耳机已断开".equals(toast()), 3000));
    }

    /** Adds a contact to the phone meeting's local book through its add dialog. */
    private static void addContact(MeetingActivity meeting, String name, String phone) {
        Screens.tap(meeting.findViewById(R.id.btn_add));
        popup().findViewById(R.id.tv_popup_add_contacts).performClick();
        View add = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) add.findViewById(R.id.et_name)).setText(name);
        ((TextView) add.findViewById(R.id.et_phone)).setText(phone);
        add.findViewById(R.id.tv_complete).performClick();
    }

    /** Calls the contact from its info dialog. */
    private static void call(MeetingActivity meeting, String name) {
        assertTrue(Screens.shows(meeting, name));
        Screens.tapText(meeting.findViewById(R.id.lv_local_member), name);
        // The tap on the row opens the contact's info dialog, which is then the latest dialog
        // holding btn_call; shows is checked first so the row exists.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
    }

    @Test
    public void aDialledNumberLosesItsCountryPrefixAndSeparatorsAndBadNamesAndDuplicatesAreRefused() {
        MeetingActivity meeting = enterTheCardiologyRoom(LoadingActivityTest.accountLogin("13800000003", "13800000003"));
        Screens.tap(meeting.findViewById(R.id.btn_phone_meeting));

        // Stored with the 0086 prefix and spaces exactly as typed, as the next check confirms.
        addContact(meeting, "孙医生", "0086 139 0000 3333");
        assertTrue(Screens.shows(meeting, "0086 139 0000 3333"));
        // one contact per number
        addContact(meeting, "孙主任", "0086 139 0000 3333");
        // A second contact with the same number is refused with a toast and the add dialog stays
        // open, so the test cancels it.
        assertTrue(App.waitUntil(() -> "该号码的联系人已存在".equals(toast()), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(Screens.screen(meeting).contains("孙主任"));

        call(meeting, "孙医生");
        // Both the 0086 prefix and the spaces are removed before dialling: "0086 139 0000 3333"
        // goes out as 13900003333.
        assertTrue(App.waitUntil(() -> callsInRoom().contains("\"13900003333\""), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_call_audio_close).performClick();
        assertTrue(App.waitUntil(() -> callsInRoom().equals("[]"), 10000));

        // a name with symbols is not dialled (an emoji is dropped as it is typed)
        addContact(meeting, "Dr.Sun!\uD83D\uDE00", "13900004444");
        // The emoji is dropped as it is typed, so the contact is saved as "Dr.Sun!"; the call is
        // then refused with a toast because the name contains symbols, and no calling status
        // appears.
        call(meeting, "Dr.Sun!");
        assertTrue(App.waitUntil(() -> "联系人“Dr.Sun!”的姓名不正确".equals(toast()), 5000));
        assertFalse(Screens.screen(meeting).contains("正在呼叫"));
    }
}
