/*
 * Drives the doctor's chat room end to end under Robolectric. Each test launches the main screen,
 * opens a conversation from the Messages tab by its title, then drives taps, typed text and sensor
 * events. It asserts on views, toasts, started intents, the IM message history and the order
 * status, which is fetched back through TeletextNetUtil. The helpers work as a chain: open finds
 * the row, taps it and builds ChatRoomActivity from the intent that tap started. next drains
 * started intents until one targets the wanted class. rowShowing, card and tappable locate the
 * part of a message row that reacts to taps.
 */
package cn.elbefen.core.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import cn.elbefen.core.Module.teletext.TeletextOrderInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.TeletextNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.imageviewer.ImageViewerActivity;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.framework.webview.simplewebview.SimpleWebViewActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs C3 (the chat room) and C4 (the image viewer) through the Messages tab, the IM stand-in and the
 * server stand-in; and the rules they rest on: the order's status routing, the face-check switch, and
 * which card each custom message gets and where its tap leads.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    /**
     * Comes from the UI kit's R class rather than the app's R, because the chat input belongs to
     * the kit's layout.
     */
    private static final int TIM_INPUT = com.tencent.qcloud.tim.uikit.R.id.tim_chat_message_input;

    @Before
    public void setUp() {
        // Called before every test, ahead of any launch. next() reads started intents in order, so
        // intents left from an earlier test's screens would otherwise be matched first.
        App.forgetEarlierScreens();
    }

    /** Opens the chat of the Messages tab's row showing this title, as a tap does. */
    private static ChatRoomActivity open(MainActivity main, String title) {
        // Switches straight to tab index 1, where the conversation list lives. Its rows fill in
        // asynchronously, which is why the search below polls.
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        RecyclerView list = main.<ConversationLayout>findViewById(R.id.conversation_layout).getConversationList();
        // A one-element array lets the lambda hand the matching row back, since a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        assertTrue(App.waitUntil(() -> {
            // Each poll rescans every adapter position and stops at the first row whose title text
            // equals the given title. The loop condition ends the scan once row[0] is set.
            for (int i = 0; i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                View r = Screens.row(list, i);
                if (title.equals(((TextView) r.findViewById(com.tencent.qcloud.tim.uikit.R.id.conversation_title)).getText().toString())) {
                    row[0] = r;
                }
            }
            return row[0] != null;
        }, 10000));
        // Robolectric records the intent the tap starts but does not launch it. The activity is
        // therefore built here from the intent next() finds, which also proves the tap aimed at
        // ChatRoomActivity.
        Screens.tap(row[0]);
        return Robolectric.buildActivity(ChatRoomActivity.class, next(ChatRoomActivity.class)).setup().get();
    }

    /** The next started screen of this class (others the app started on the way are passed over). */
    private static Intent next(Class<?> cls) {
        Intent[] found = new Intent[1];
        assertTrue(cls.getSimpleName(), App.waitUntil(() -> {
            // Pops started intents one at a time and drops those aimed at other classes, so a
            // screen started on the way is consumed and lost. The scan stops at the first match,
            // leaving any later intents for the next call.
            for (Intent i = Screens.nextIntent(); i != null && found[0] == null; i = Screens.nextIntent()) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    private static String router(Class<?> web) {
        // Web pages are opened with a route in the intent's "router" extra. For example, the OCR
        // card below yields "/ocr/previewCheck?fileId=f9&id=r9".
        return next(web).getStringExtra("router");
    }

    private static View input(ChatRoomActivity room) {
        // The input bar's visibility tells whether the doctor may type. The tests expect it GONE
        // while an order waits and VISIBLE once it is accepted, refunded or finished.
        return room.<ChatLayout>findViewById(R.id.id_chat_layout).getInputLayout();
    }

    private static boolean shown(ChatRoomActivity room, int id) {
        // Only VISIBLE counts; both INVISIBLE and GONE give false.
        return room.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void more(ChatRoomActivity room, String action) {
        // Opens the more-actions panel, then taps the item with the given text, searching the
        // whole window from its decor view.
        Screens.tap(room.findViewById(com.tencent.qcloud.tim.uikit.R.id.tim_more_btn));
        Screens.tapText(room.getWindow().getDecorView(), action);
    }

    /** The consultation order as the server has it now, through the app's own order call. */
    public static TeletextOrderInfo order(String orderNo) {
        TeletextOrderInfo[] found = new TeletextOrderInfo[1];
        // The order arrives on a callback, so the test polls for it below. onError does nothing,
        // so a failed call shows up only as the wait below failing.
        TeletextNetUtil.counselDetail(null, orderNo, new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                found[0] = (TeletextOrderInfo) o;
            }

            @Override
            public void onError(String module, int code, String errMsg) {
            }
        });
        assertTrue(App.waitUntil(() -> found[0] != null, 10000));
        return found[0];
    }

    private static String lastText(String user, String group) {
        // Reads the group conversation named after the order number as the given user sees it. The
        // last entry of the returned list is taken, so an empty history makes get(-1) throw.
        List<TIMMessage> history = LocalIMServer.get().history(user, TIMConversationType.Group, group);
        TIMMessage last = history.get(history.size() - 1);
        // A last message whose first element is not text gives an empty string instead of failing,
        // so a waiting caller just keeps polling.
        return last.getElement(0) instanceof TIMTextElem ? ((TIMTextElem) last.getElement(0)).getText() : "";
    }

    @Test
    public void waitingConsultationIsAcceptedAnsweredAndCannotFinishWithoutARecord() {
        MainActivity main = Screens.launch();
        ChatRoomActivity room = open(main, "刘洋");
        assertTrue(Screens.shows(room, "最近血压偏高，头晕，需要调整用药吗？"));
        // While the order waits, the not-processed panel is shown and the input bar is GONE, so
        // the doctor cannot type before accepting.
        assertTrue(App.waitUntil(() -> shown(room, R.id.view_order_not_processed), 10000));
        assertEquals(View.GONE, input(room).getVisibility());

        // this hospital accepts without a face check
        Screens.tap(room.findViewById(R.id.txt_receive));
        assertTrue(Screens.shows(room, "医生已接诊"));
        assertTrue(App.waitUntil(() -> input(room).getVisibility() == View.VISIBLE && !shown(room, R.id.view_order_not_processed), 10000));
        // Status 4 is read back from the server through the same order call the app uses, not from
        // the screen.
        assertEquals(4, order("5000GT0001").status);

        room.<EditText>findViewById(TIM_INPUT).setText("请问您现在服用什么降压药？");
        Screens.tap(room.findViewById(com.tencent.qcloud.tim.uikit.R.id.tim_send_btn));
        // The sent text is checked on the IM server side, in the order's group history as seen by
        // m4001.
        assertTrue(App.waitUntil(() -> "请问您现在服用什么降压药？".equals(lastText("m4001", "5000GT0001")), 10000));
        // A reply sent by m4001 into the same group must appear in the open room, which shows the
        // room picks up incoming messages.
        LocalIMServer.get().sendText("m4001", TIMConversationType.Group, "5000GT0001", "每天一片氨氯地平");
        assertTrue(Screens.shows(room, "每天一片氨氯地平"));

        // no diagnosis yet for this visit: the doctor is sent to write the record first
        more(room, "结束问诊");
        // The record page opens in WebViewActivity on a diagnoses route carrying the department,
        // visit and patient ids. The status stays 4 because finishing was refused.
        assertTrue(router(WebViewActivity.class).startsWith("/medicalrecords/diagnoses?dptId=XNK&visitNumber=VT0001&patientId=p3001"));
        assertEquals("完成看诊前需要先填写病历", Screens.toast());
        assertEquals(4, order("5000GT0001").status);
    }

    @Test
    public void questionPicturesOpenInTheViewerOnceAtTheTappedOne() {
        MainActivity main = Screens.launch();
        ChatRoomActivity room = open(main, "吴刚");
        assertTrue(Screens.shows(room, "胸闷气短一周，附心电图。"));
        // Holds the pictures attached to the patient's question; two are expected.
        RecyclerView pictures = room.findViewById(com.tencent.qcloud.tim.uikit.R.id.image_recyclerView);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // The condition never holds, so this is a plain pause of the given time before the two
        // back-to-back taps.
        App.waitUntil(() -> false, 520);
        Screens.row(pictures, 1).performClick();
        Screens.row(pictures, 1).performClick(); // a second tap at once opens nothing more
        Intent viewer = next(ImageViewerActivity.class);
        // Index 1 is the second picture, the one tapped, so the viewer starts on it and shows
        // "2/2" below.
        assertEquals(1, viewer.getIntExtra("image_index", -1));
        List<String> urls = viewer.getStringArrayListExtra("image_urls");
        // The first URL is checked only by its suffix, the second in full.
        assertTrue(urls.toString(), urls.size() == 2 && urls.get(0).endsWith("/files/ecg_p3003.png") && urls.get(1).equals("http://testpool.example/files/xray_p3003.png"));
        ImageViewerActivity shown = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertEquals("2/2", shown.<TextView>findViewById(R.id.image_viewer_index).getText().toString());
        App.waitUntil(() -> false, 100);
        // After a short pause no further intent is queued, so the second tap started no second
        // viewer.
        assertEquals(null, Screens.nextIntent());
    }

    @Test
    public void orderStatusDecidesThePanelAndWhatTheDoctorMayDo() {
        MainActivity main = Screens.launch();
        // waiting (1): refused, it is refunded (2) and the chat opens
        ChatRoomActivity zhou = open(main, "周敏");
        assertTrue(App.waitUntil(() -> shown(zhou, R.id.view_order_not_processed), 10000));
        Screens.tap(zhou.findViewById(R.id.txt_refuse));
        // Refusing asks for confirmation in a dialog; dialogView reads from the latest dialog
        // shown.
        Screens.tap(dialogView(R.id.txt_ok));
        assertTrue(App.waitUntil(() -> !shown(zhou, R.id.view_order_not_processed) && input(zhou).getVisibility() == View.VISIBLE, 10000));
        // Status 2 is the refunded state the test comment names; the refused order's chat opens
        // like an accepted one.
        assertEquals(2, order("5000GT0002").status);

        // in progress (4) with a diagnosis: finished (5) after the doctor confirms
        ChatRoomActivity wu = open(main, "吴刚");
        assertTrue(App.waitUntil(() -> input(wu).getVisibility() == View.VISIBLE && !shown(wu, R.id.view_order_not_processed), 10000));
        more(wu, "结束问诊");
        assertTrue(Screens.shows(wu, "完成问诊后，聊天窗口关闭，请去我的患者查看历史消息"));
        Screens.tap(dialogView(R.id.txt_ok));
        // The status is polled because the finish completes on the server after the confirm tap
        // returns.
        assertTrue(App.waitUntil(() -> order("5000GT0003").status == 5, 10000));
        // finished (5): the room opens with the chat, and finishing again is refused
        ChatRoomActivity done = open(main, "吴刚");
        assertTrue(App.waitUntil(() -> input(done).getVisibility() == View.VISIBLE && !shown(done, R.id.view_order_not_processed), 10000));
        more(done, "结束问诊");
        // For a finished order, the finish action only shows this toast and opens no confirmation
        // dialog.
        assertTrue(App.waitUntil(() -> "系统已经自动结束问诊，请勿重复操作。".equals(Screens.toast()), 10000));
    }

    @Test
    public void faceCheckBeforeAcceptingWhereTheHospitalSwitchesItOn() {
        MainActivity main = Screens.launch();
        // the notice of 马兰's waiting consultation in the other hospital switches to that hospital
        ChatRoomActivity notices = open(main, "系统消息");
        RecyclerView reminders = messages(notices);
        // Tapping the card of a reminder tagged with the second hospital switches the logged-in
        // tenant to 5001 and finishes the notices room.
        Screens.tap(card(reminders, rowShowing(reminders, "患者马兰发起了图文问诊，请及时接诊 [ 示例第二人民医院 ]")));
        UserInfo user = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        assertTrue(App.waitUntil(() -> "5001".equals(user.tenantId), 10000));
        assertTrue(notices.isFinishing());

        // The room is built by hand from a ChatInfo put under the "ChatInfo" extra, the same key
        // the reminder tap in the last test fills, because the list was not searched for this
        // order.
        ChatInfo chat = new ChatInfo();
        chat.setType(TIMConversationType.Group);
        chat.setId("5001GT0101");
        chat.setChatName("马兰");
        chat.setPatientId("p3006");
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent(main, ChatRoomActivity.class).putExtra("ChatInfo", chat)).setup().get();
        assertTrue(App.waitUntil(() -> shown(room, R.id.view_order_not_processed), 10000));
        Screens.tap(room.findViewById(R.id.txt_receive));
        // the face check starts instead of the acceptance
        assertTrue(App.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The check dialog is recognised by its simple class name, ApproveDialog.
            return d != null && d.isShowing() && d.getClass().getSimpleName().equals("ApproveDialog");
        }, 10000));
        // The order stays waiting (1) and the panel stays up, so acceptance is held back until the
        // face check.
        assertEquals(1, order("5001GT0101").status);
        assertTrue(shown(room, R.id.view_order_not_processed));
    }

    @Test
    public void nearTheEarTheSoundGoesToTheEarpiece() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A proximity sensor with a maximum range of 5 is registered before launch, so the room
        // can find it when it starts listening.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        MainActivity main = Screens.launch();
        open(main, "吴刚");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A reading of 0 means near, and sound must go to the earpiece: speaker off, in-call mode.
        // The reading of 5 below equals the maximum range and means far, which switches back to
        // the speaker in normal mode.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5f}).build());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    /** What reacts to a tap in the message row's card, or null. */
    private static View card(RecyclerView list, int position) {
        // msg_content_fl is the frame holding the message card. The card's first visible view with
        // a click listener is returned, or null if nothing in it handles taps.
        return tappable(Screens.row(list, position).findViewById(com.tencent.qcloud.tim.uikit.R.id.msg_content_fl));
    }

    /** The position of the first message row showing this text. */
    private static int rowShowing(RecyclerView list, String text) {
        int[] found = {-1};
        assertTrue(text, App.waitUntil(() -> {
            // Starts at position 1, so the header at position 0 is never matched. Only the first
            // matching row is kept.
            for (int i = 1; i < list.getAdapter().getItemCount() && found[0] < 0; i++) {
                if (Screens.texts(Screens.row(list, i)).contains(text)) {
                    found[0] = i;
                }
            }
            return found[0] >= 0;
        }, 10000));
        return found[0];
    }

    private static RecyclerView messages(ChatRoomActivity room) {
        return room.<ChatLayout>findViewById(R.id.id_chat_layout).getMessageLayout();
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The first view under v that reacts to a tap. */
    private static View tappable(View v) {
        // A hidden view hides its whole subtree, so the search does not go below it.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view itself is checked before its children, so a clickable container wins over any
        // clickable child.
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tappable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void everyCustomMessageGetsItsCardAndItsTapOpensItsPage() {
        MainActivity main = Screens.launch();
        String wu = "5000GT0003"; // 吴刚, in progress, visit VT0003 (its survey q103 is answered)
        // Each entry holds the custom payload JSON, the expected view holder's simple class name,
        // and a text the row must contain. Entries with null for both are payloads that must
        // produce no row.
        String[][] cards = {
                {"{\"show\":1,\"type\":\"LIVE_STATUS_NOTIFY\",\"content\":{\"type\":\"call_end\",\"info\":{\"doctor\":\"视频通话 05:12\"}}}", "MessageCustomLiveHolder", "视频通话 05:12"},
                {"{\"show\":1,\"type\":\"SYS_PLAIN\",\"content\":{\"info\":{\"doctor\":\"患者已签到\",\"tenantName\":\"示例互联网医院\"}}}", "MessageCustomContentHolder", "患者已签到 [ 示例互联网医院 ]"},
                {"{\"show\":1,\"type\":\"TW_RPLIST\",\"content\":{\"visitNumber\":\"VT0003\",\"recipeIds\":[\"rx1\",\"rx2\"],\"count\":2,\"text\":\"单硝酸异山梨酯片\",\"payStatus\":1}}", "MessageCustomTeletextTwRplistHolder", "单硝酸异山梨酯片"},
                {"{\"show\":1,\"type\":\"TW_WAIT_FOR_ACCEPT\",\"content\":{\"info\":{\"doctor\":\"患者刘洋发起了图文问诊\",\"tenantName\":\"示例互联网医院\",\"tenantId\":\"5000\",\"roomId\":\"5000GT0001\",\"patientName\":\"刘洋\",\"patientId\":\"p3001\"}}}", "MessageCustomContentHolder", "患者刘洋发起了图文问诊 [ 示例互联网医院 ]"},
                {"{\"show\":1,\"type\":\"TW_STATUS_CHANGED\",\"content\":{\"status\":4,\"info\":{\"doctor\":\"医生已接诊\"}}}", "MessageCustomContentHolder", "医生已接诊"},
                {"{\"show\":1,\"type\":\"TW_WAIT_FOR_FINISH\",\"content\":{\"info\":{\"doctor\":\"医生即将结束本次问诊\"}}}", "MessageCustomContentHolder", "医生即将结束本次问诊"},
                {"{\"show\":1,\"type\":\"FORWARD\",\"content\":{\"info\":{\"tenantId\":\"5000\",\"groupId\":\"5000GT0003\",\"recipeIds\":[\"rx3\"],\"type\":\"处方审核未通过\",\"opinion\":\"剂量过大\",\"tenantName\":\"示例互联网医院\",\"dispensingWay\":1}}}", "MessageCustomTeletextForWardHolder", "处方审核未通过\n详情：剂量过大 [ 示例互联网医院 ]"},
                {"{\"show\":1,\"type\":\"SYS_NOTICE\",\"content\":{\"info\":{\"doctor\":{\"url\":\"http://testpool.example/web/notice/7\",\"subject\":\"停诊通知\",\"title\":\"\",\"content\":\"本周六心内科停诊\"}}}}", "MessageCustomContentHolder", "本周六心内科停诊"},
                {"{\"show\":1,\"type\":\"OCR\",\"content\":{\"recordName\":\"血常规\",\"hospitalName\":\"示例互联网医院\",\"recordTime\":\"2024-05-01\",\"url\":\"f9\",\"recordId\":\"r9\",\"type\":\"2\"}}", "MessageCustomContentHolder", "血常规"},
                {"{\"show\":1,\"type\":\"GOODS\",\"content\":{\"goodsId\":\"s1\",\"goodsName\":\"电子血压计\",\"price\":18900}}", "MessageCustomRecommendMallHolder", "¥189.0"},
                {"{\"show\":1,\"type\":\"PRECONSULTATION\",\"content\":{\"questionName\":\"心内科高血压问诊单\",\"templateId\":\"tpl3\",\"questionId\":\"q103\"}}", "MessageCustomPreConsultationHolder", "心内科高血压问诊单"},
                {"{\"show\":1,\"type\":\"PRECONSULTATION\",\"content\":{\"questionName\":\"集团通用问诊单\",\"templateId\":\"tpl1\",\"questionId\":\"q101\"}}", "MessageCustomPreConsultationHolder", "集团通用问诊单"},
                {"{\"show\":1,\"type\":\"ENSUREPLANTJ\",\"content\":{\"setMealName\":\"心脏康复计划\",\"totalPriceDiss\":\"999\",\"validPeriodStr\":\"90天\",\"orgId\":\"5000001\",\"setMealId\":\"m7\"}}", "MessageCustomSecurityProgramHolder", "999元"},
                {"{\"show\":1,\"type\":\"MEDICAL_RECORDS\",\"content\":{\"title\":\"吴刚\",\"diagnosis\":\"心绞痛\",\"mainComplaint\":\"胸闷气短一周\",\"visitNumber\":\"VT0003\",\"ageShow\":\"67岁\",\"gender\":\"男\"}}", "MessageCustomMedicalRecordsHolder", "心绞痛"},
                // not shown in a chat: a refund's status change and a hidden one
                {"{\"show\":1,\"type\":\"TW_STATUS_CHANGED\",\"content\":{\"status\":2,\"info\":{\"doctor\":\"已退款\"}}}", null, null},
                {"{\"show\":0,\"type\":\"SYS_PLAIN\",\"content\":{\"info\":{\"doctor\":\"隐藏\"}}}", null, null}};
        // Sent by admin into the order's group before the room opens, so they are already history,
        // in array order, when the room loads.
        for (String[] card : cards) {
            LocalIMServer.get().sendCustom("admin", TIMConversationType.Group, wu, card[0], null, null);
        }
        ChatRoomActivity room = open(main, "吴刚");
        RecyclerView list = messages(room);
        // the header, the question, then the cards that show
        assertTrue(App.waitUntil(() -> list.getAdapter().getItemCount() == 2 + 14, 10000));
        for (int i = 0; i < 14; i++) {
            View row = Screens.row(list, 2 + i);
            // Row 2 + i must match cards[i], so the shown cards keep their send order. For
            // example, the GOODS price 18900 must appear as "¥189.0".
            assertEquals(cards[i][1], list.findViewHolderForAdapterPosition(2 + i).getClass().getSimpleName());
            assertTrue(cards[i][2] + " in " + Screens.texts(row), Screens.texts(row).contains(cards[i][2]));
        }
        // Position 2 is the call-end card; null from card() means nothing in it handles a tap.
        assertEquals(null, card(list, 2)); // a call's record is not tapped

        // taps: each card's page
        Screens.tap(card(list, 2 + 2));
        // Offset 2 is the prescription list card, which opens the prescription details route.
        assertTrue(router(WebViewActivity.class).startsWith("/prescribe/prescriptiondetails?prescribeInfo="));
        Screens.tap(card(list, 2 + 6));
        // Offset 6 is the forwarded audit result, which opens the rejected-prescription route.
        assertTrue(router(WebViewActivity.class).startsWith("/prescribe/rejectedinhospitals?prescribeInfo="));
        Screens.tap(card(list, 2 + 7));
        // Offset 7 is the notice, which opens SimpleWebViewActivity; only the target class is
        // checked.
        assertEquals(SimpleWebViewActivity.class.getName(), next(SimpleWebViewActivity.class).getComponent().getClassName());
        Screens.tap(card(list, 2 + 8));
        // The OCR route carries the payload's url as fileId and its recordId as id.
        assertEquals("/ocr/previewCheck?fileId=f9&id=r9", router(WebViewActivity.class));
        Screens.tap(card(list, 2 + 9));
        // The goods card passes goodsId s1 to MallDetailActivity as DETAIL_ID.
        assertEquals("s1", next(MallDetailActivity.class).getStringExtra("DETAIL_ID"));
        // a questionnaire the patient answered for this visit opens the survey; one not answered
        // (a count of 0) opens the pre-consultation page
        Screens.tap(card(list, 2 + 10));
        // Questionnaire q103 is answered for visit VT0003, so this intent is only consumed to show
        // that SimpleWebViewActivity opened.
        next(SimpleWebViewActivity.class);
        Screens.tap(card(list, 2 + 11));
        assertTrue(router(WebViewActivity.class).startsWith("/h5/preconsultation?groupId=5000GT0003&questionId=q101"));
        Screens.tap(card(list, 2 + 12));
        // The route joins setMealId m7, the payload's orgId and the current tenant 5000.
        assertTrue(router(WebViewActivity.class).startsWith("/securityprogram/detail?isBack=true&flag=true&id=m7&orgId=5000001&tenantId=5000"));
        Screens.tap(card(list, 2 + 13));
        assertTrue(router(WebViewActivity.class).startsWith("/mypatient/mymedicalrecord?visitNumber=VT0003&patientName=吴刚"));
        // a waiting consultation's reminder in this hospital replaces this room with that one
        Screens.tap(card(list, 2 + 3));
        ChatInfo opened = (ChatInfo) next(ChatRoomActivity.class).getSerializableExtra("ChatInfo");
        assertEquals("5000GT0001", opened.getId());
        assertEquals("p3001", opened.getPatientId());
        // The reminder's roomId and patientId go into the new room's ChatInfo, and the current
        // room finishes.
        assertTrue(room.isFinishing());
    }
}
