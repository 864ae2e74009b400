/*
 * Drives the Messages tab and chat-room opening end to end under Robolectric. Each test launches
 * the main screen through Screens, pushes messages or events through LocalIMServer and EventBus,
 * and then waits with App.waitUntil for the list, the tab badge or the next started intent to
 * catch up. Small finders locate conversation rows by their title and read a text only when its
 * view is visible, so a hidden count reads as an empty string. Chat rooms are not started for the
 * test; each test takes the ChatInfo extra from the captured intent and builds ChatRoomActivity
 * from it. The IM server's history and the SDK's unread counts are read directly to check what
 * reached the patient and what was marked read.
 */
package cn.elbefen.core.Fragment.Message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.elbefen.core.Activity.ChatRoomActivity;
import cn.elbefen.core.Activity.ChatRoomActivityTest;
import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.data.NotifyEventContentObject;
import cn.elbefen.declare.data.PushChatRoomInfo;
import cn.elbefen.sso.Activity.LoginActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Popups;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs C1 (the Messages tab) and C2 (app events opening chat rooms), with the IM stand-in's patients
 * and the server stand-in; and the unread counting they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationPageFragmentTest {

    /** 吴刚's consultation in progress, 刘洋's and 周敏's waiting ones (data file). */
    private static final String WU = "5000GT0003";
    /**
     * Group id of a waiting consultation. The unread test pushes 99 messages into it, and the
     * push-tap case expects a room with exactly this id.
     */
    private static final String ZHOU = "5000GT0002";

    @Before
    public void setUp() {
        App.forgetEarlierScreens();
    }

    /**
     * Switches the tab host to its second tab first, so the Messages page is the one showing, then
     * returns the conversation RecyclerView held by ConversationLayout.
     */
    private static RecyclerView conversations(MainActivity main) {
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        return main.<ConversationLayout>findViewById(R.id.conversation_layout).getConversationList();
    }

    /**
     * Scans every adapter position and compares the visible title text. It returns null when no
     * row matches, which the tests use to assert that a row is absent or has been deleted.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            if (title.equals(text(row, com.tencent.qcloud.tim.uikit.R.id.conversation_title))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // A view that is not VISIBLE reads as an empty string, so a hidden unread count or badge
        // compares equal to an empty string rather than to whatever text it last held.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static String unread(View row) {
        return text(row, com.tencent.qcloud.tim.uikit.R.id.conversation_unread);
    }

    private static String badge(MainActivity main) {
        // The badge is the message_point text inside the second tab's indicator view, read with
        // the same visibility rule as row text.
        return text(main.<android.widget.TabWidget>findViewById(android.R.id.tabs).getChildTabViewAt(1), R.id.message_point);
    }

    /** The picture the avatar shows: what Glide was asked to load into it. */
    private static Object picture(ConversationIconView icon) throws Exception {
        // A fresh target over the icon only reads the request Glide already attached to that view.
        // The request's private model field is then read by reflection, so this depends on Glide
        // keeping that field name, and a view with no request throws a NullPointerException here.
        Object request = new DrawableImageViewTarget(icon).getRequest();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** A view of the popup window showing on top, or null. */
    private static View popupView(int id) {
        // This wait is called only for the waiting itself, before the topmost popup is looked up;
        // its result is ignored.
        App.waitUntil(() -> false, 0);
        View popup = Popups.top();
        return popup == null ? null : popup.findViewById(id);
    }

    private static String lastText(String user, String group) {
        // Reads the whole group history as the given user sees it; an empty history makes the get
        // below throw.
        List<TIMMessage> history = LocalIMServer.get().history(user, TIMConversationType.Group, group);
        TIMMessage last = history.get(history.size() - 1);
        // Only the first element of the last message is checked. A non-text element yields an
        // empty string, so the caller's equality wait keeps polling.
        return last.getElement(0) instanceof TIMTextElem ? ((TIMTextElem) last.getElement(0)).getText() : "";
    }

    @Test
    public void patientWritesDoctorReadsAnswersDeletesAndIsForcedOffline() throws Exception {
        MainActivity main = Screens.launch();
        RecyclerView list = conversations(main);
        // the four open consultations of this hospital and the platform's notices; 马兰's (the
        // other hospital's) is left out
        assertTrue(App.waitUntil(() -> list.getAdapter().getItemCount() == 5, 10000));
        assertNull(row(list, "马兰"));

        // The patient's account sends into WU's group. The row must then show the text and an
        // unread count of 2, so the row already held one unread message before this send.
        LocalIMServer.get().sendText("m4003", TIMConversationType.Group, WU, "医生，胸闷今天好些了");
        assertTrue(App.waitUntil(() -> {
            View wu = row(list, "吴刚");
            return wu != null && Screens.texts(wu).contains("医生，胸闷今天好些了") && "2".equals(unread(wu));
        }, 10000));
        assertEquals("8", badge(main)); // with 3 reminders of waiting consultations (one in the other hospital)
        View liu = row(list, "刘洋");
        assertEquals(ApplicationImpl.getGlobalFilePath() + "patient_p3001.png",
                picture(liu.findViewById(com.tencent.qcloud.tim.uikit.R.id.conversation_icon)));

        // opening reads it; the doctor's answer reaches the patient
        Screens.tap(row(list, "吴刚"));
        // A one-slot array lets the lambda store the intent it drains; the assignment inside the
        // condition keeps the first non-null intent.
        Intent[] open = new Intent[1];
        assertTrue(App.waitUntil(() -> (open[0] = Screens.nextIntent()) != null, 10000));
        ChatInfo chat = (ChatInfo) open[0].getSerializableExtra("ChatInfo");
        assertEquals(WU, chat.getId());
        assertEquals("吴刚", chat.getChatName());
        assertEquals("m4003", chat.getPatientId());
        // Robolectric does not act on the captured intent, so the room is built from it here;
        // setup takes it through create, start and resume.
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, open[0]).setup().get();
        assertTrue(Screens.shows(room, "医生，胸闷今天好些了"));
        // Opening the room must mark WU's conversation read in the IM SDK, bringing its unread
        // count to zero.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.Group, WU).getUnreadMessageNum());
        room.<EditText>findViewById(com.tencent.qcloud.tim.uikit.R.id.tim_chat_message_input).setText("继续按时服药");
        Screens.tap(room.findViewById(com.tencent.qcloud.tim.uikit.R.id.tim_send_btn));
        // Polls the patient's view of the group history until its last message is the reply just
        // sent.
        assertTrue(App.waitUntil(() -> "继续按时服药".equals(lastText("m4003", WU)), 10000));

        // a consultation's row cannot be deleted; the notices' row can
        row(list, "刘洋").performLongClick();
        // Long-pressing a consultation row must leave no popup with view_root on top. The notices
        // row below does show one, and tapping it removes the row.
        assertNull(popupView(R.id.view_root));
        row(list, "系统消息").performLongClick();
        Screens.tap(popupView(R.id.view_root));
        // Waits for both effects of deleting the notices row: one row fewer and the tab badge
        // falling to 3.
        assertTrue(App.waitUntil(() -> list.getAdapter().getItemCount() == 4 && "3".equals(badge(main)), 10000));
        assertNull(row(list, "系统消息"));

        // logged in elsewhere: logged out here, to the login screen
        LocalIMServer.get().forceOffline("a1001");
        // Forcing the doctor's IM account a1001 offline must clear docAccountId in the login
        // service's user info.
        assertTrue(App.waitUntil(() -> android.text.TextUtils.isEmpty(((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).docAccountId), 10000));
        Intent login = Screens.nextIntent();
        // Intents started before the logout are skipped. If none targets LoginActivity, the loop
        // ends on null and the next assertion fails.
        while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = Screens.nextIntent();
        }
        assertNotNull(login);
        assertEquals("您的账号已经在其他设备登录", Screens.toast());
    }

    /**
     * Drains started intents until one targets ChatRoomActivity. Intents for other screens are
     * consumed and dropped, and the assertion fails if no room intent arrives within 10 seconds.
     */
    private static Intent nextChatRoom() {
        Intent[] next = new Intent[1];
        assertTrue(App.waitUntil(() -> {
            Intent i = Screens.nextIntent();
            if (i != null && ChatRoomActivity.class.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        }, 10000));
        return next[0];
    }

    @Test
    public void webPagesPushAndNewConsultationsOpenTheirChatRooms() {
        MainActivity main = Screens.launch();
        // a web page starts a session with 周敏: the server's group holds the doctor's IM account
        EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_CHAR_ROOM_ACTIVITY", new NotifyEventContentObject(main,
                "{\"param\":{\"memberId\":\"m4002\",\"memberName\":\"周敏\",\"patientId\":\"p3002\",\"openType\":\"1\"}}")));
        // This payload has no orderNo. The room opened for it must carry a new group id with the
        // 5000F prefix, whose members include the doctor a1001 and patient m4002 but not d2001.
        ChatInfo session = (ChatInfo) nextChatRoom().getSerializableExtra("ChatInfo");
        // The id is passed as the assertion message, so a failure shows which id was made.
        assertTrue(session.getId(), session.getId().startsWith("5000F"));
        assertEquals("周敏", session.getChatName());
        List<String> members = new ArrayList<>();
        for (TIMGroupMemberInfo m : LocalIMServer.get().groupMembers(session.getId())) {
            members.add(m.getUser());
        }
        assertTrue(members.toString(), members.contains("a1001") && members.contains("m4002") && !members.contains("d2001"));

        // a web page gives 吴刚 a new consultation: confirmed, the server makes it and its room opens
        EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_CHAR_ROOM_ACTIVITY", new NotifyEventContentObject(main,
                "{\"param\":{\"memberId\":\"m4003\",\"memberName\":\"吴刚\",\"patientId\":\"p3003\",\"orderNo\":\"" + WU + "\",\"openType\":\"3\"}}")));
        // This payload names WU as its orderNo. A confirm dialog appears first, and a new room
        // opens only after its 继续 button is tapped.
        assertTrue(Screens.shows(main, "展开新看诊"));
        Screens.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续");
        ChatInfo given = (ChatInfo) nextChatRoom().getSerializableExtra("ChatInfo");
        // The new group id must keep the 5000G prefix but differ from WU. The room must carry the
        // patient id from the payload, hold exactly one message in the patient's history, and show
        // order status 4 when read through ChatRoomActivityTest.
        assertTrue(given.getId(), given.getId().startsWith("5000G") && !given.getId().equals(WU));
        assertEquals("p3003", given.getPatientId());
        assertEquals(4, ChatRoomActivityTest.order(given.getId()).status);
        assertEquals(1, LocalIMServer.get().history("m4003", TIMConversationType.Group, given.getId()).size());

        // a push notification's tap
        EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_CHAT_ROOM_ACTIVITY", new PushChatRoomInfo(ZHOU, "p3002", "周敏")));
        assertEquals(ZHOU, ((ChatInfo) nextChatRoom().getSerializableExtra("ChatInfo")).getId());

        // a group-chat link without its order number opens a room with no id, which closes at once
        EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_CHAR_ROOM_ACTIVITY", new NotifyEventContentObject(main,
                "{\"param\":{\"memberId\":\"m4002\",\"memberName\":\"周敏\",\"patientId\":\"p3002\",\"openType\":\"2\"}}")));
        // Only create is run, so the check sees whether onCreate itself finished the activity.
        ChatRoomActivity empty = Robolectric.buildActivity(ChatRoomActivity.class, nextChatRoom()).create().get();
        assertTrue(empty.isFinishing());
        assertEquals("会话ID为空！", Screens.toast());
    }

    @Test
    public void unreadCountsAddUpAndShowDotsPastNinetyNine() {
        MainActivity main = Screens.launch();
        RecyclerView list = conversations(main);
        // four question cards and three reminders of waiting consultations
        assertTrue(App.waitUntil(() -> list.getAdapter().getItemCount() == 5 && "7".equals(badge(main)), 10000));
        // Ninety-eight sends bring ZHOU's row to 99, so the row starts with one unread. The tab
        // total is then 7 + 98 = 105, which is past 99, so the badge shows dots while the row
        // still shows its number.
        for (int i = 1; i <= 98; i++) {
            LocalIMServer.get().sendText("m4002", TIMConversationType.Group, ZHOU, "第" + i + "条");
        }
        assertTrue(App.waitUntil(() -> "99".equals(unread(row(list, "周敏"))) && "···".equals(badge(main)), 10000));
        // The 99th send makes the row's own count 100, which turns it into dots as well; 99 is the
        // last count shown as digits.
        LocalIMServer.get().sendText("m4002", TIMConversationType.Group, ZHOU, "第99条");
        assertTrue(App.waitUntil(() -> "···".equals(unread(row(list, "周敏"))), 10000));

        // read elsewhere (the chat room), the next message brings the total back down
        TIMManager.getInstance().getConversation(TIMConversationType.Group, ZHOU).setReadMessage();
        LocalIMServer.get().sendText("m4003", TIMConversationType.Group, WU, "在吗");
        assertTrue(App.waitUntil(() -> "7".equals(badge(main)) && "".equals(unread(row(list, "周敏"))), 10000));
    }
}
