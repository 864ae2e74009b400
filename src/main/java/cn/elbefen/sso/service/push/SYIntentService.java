/*
 * Receives callbacks from the igexin push SDK and turns pass-through messages into local
 * notifications. onReceiveMessageData acknowledges each message, bumps the shared static counter
 * messId, and hands the decoded JSON to notifyMessage. notifyMessage posts a notification whose
 * tap and dismiss PendingIntents target the nested ButtonBroadcastReceiver. That receiver turns a
 * tap into an EventBus NotifyEvent carrying the chat-room ids from the intent extras. The client
 * id goes to PushUtil.registerPush, command results are mapped to string resources and logged, and
 * the other callbacks only log.
 */
package cn.elbefen.sso.service.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.data.PushChatRoomInfo;
import cn.elbefen.sso.model.PushModel;
import cn.elbefen.sso.utils.PushUtil;
import cn.elbefen.third.R;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责处理个推回调，并将透传消息显示为通知
 */
public class SYIntentService extends GTIntentService {
    /**
     * Actions set on the notification PendingIntents and matched in
     * ButtonBroadcastReceiver.onReceive; both sides read these constants, so they cannot drift
     * apart.
     */
    private static final String NOTIFICATION_CLICKED = "notification_clicked";
    private static final String NOTIFICATION_CANCELLED = "notification_cancelled";

    /**
     * Extra keys for the chat-room fields copied into the tap intent and read back by the
     * receiver.
     */
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private static final String EXTRA_PATIENT_ID = "extra_patient_id";
    private static final String EXTRA_PATIENT_NAME = "extra_patient_name";
    private static final String TAG = "SYIntentService";

    // 通知类消息ID
    private static int messId = 0;


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Runs for each pass-through message. The feedback call reports the message to the SDK with
     * 90001 as its action id; its boolean result only changes the log text. A null payload skips
     * the notification and leaves messId unchanged.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);
        if (payload != null) {
            // Decodes with the platform default charset, which on Android is UTF-8.
            final String data = new String(payload);
            // Incremented before notifying so each notification gets a new id and PendingIntent
            // request code. The counter is static, so it keeps counting when the service is
            // recreated within the same process.
            messId++;
            notifyMessage(data);
        }
    }

    /**
     * Builds and posts one notification from a JSON payload, using messId as both the notification
     * id and the PendingIntent request code. A payload that is not valid JSON makes Gson throw
     * before anything is posted.
     */
    private void notifyMessage(String dataJson) {
        Gson gson = new Gson();
        PushModel data = gson.fromJson(dataJson, PushModel.class);
        String title = data.getTitle();
        String content = data.getContent();

        String groupId = data.getGroupId();
        String patientId = data.getPatientId();
        String patientName = data.getPatientName();

        // The same id names the channel created below and the builder's channel, so on Android O
        // and later the notification is attached to that channel.
        String channelId = "001";

        Log.e(TAG, "dataJson: " + dataJson +
                "\ntitle: " + title +
                "\ncontent: " + content +
                "\ngrounpId: " + groupId +
                "\npatientId: " + patientId +
                "\npatientName: " + patientName +
                "\nmissId: " + messId);

        Intent intentClick = new Intent(getApplicationContext(), ButtonBroadcastReceiver.class);
        intentClick.setAction(NOTIFICATION_CLICKED);
        intentClick.putExtra(EXTRA_GROUP_ID, groupId);
        intentClick.putExtra(EXTRA_PATIENT_ID, patientId);
        intentClick.putExtra(EXTRA_PATIENT_NAME, patientName);
        // PendingIntents are matched by action and component, not by extras, so the per-message
        // request code keeps each tap intent separate. Under FLAG_UPDATE_CURRENT, a shared code
        // would overwrite the extras of earlier notifications. For example, messages with messId 1
        // and 2 each keep their own groupId when tapped.
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(getApplicationContext(), messId, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentCancel = new Intent(getApplicationContext(), ButtonBroadcastReceiver.class);
        intentCancel.setAction(NOTIFICATION_CANCELLED);
        // Uses the same request code as the click intent but a different action, so the two
        // PendingIntents stay distinct; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(getApplicationContext(), messId, intentCancel, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from API 26; earlier versions skip creation, and NotificationCompat
        // ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, so this can repeat for
            // every message; IMPORTANCE_LOW makes these notifications silent on O and later.
            NotificationChannel mChannel = new NotificationChannel(channelId, "android", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
        }

        // setPriority only matters below API 26, where no channel exists; setAutoCancel removes
        // the notification when it is tapped.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.push_small)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntentClick)
                .setDeleteIntent(pendingIntentCancel)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .build();
        // Each message gets a new id, so notifications stack instead of replacing one another.
        // Because messId starts at 0 in each new process, the first message after a restart reuses
        // id 1 and replaces a notification with that id if it is still shown.
        notificationManager.notify(messId, notification);
    }

    /**
     * Receives the client id the SDK assigns and passes it unchanged to PushUtil.registerPush.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        PushUtil.registerPush(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * Dispatches on the action code and casts to the matching message subclass, so each cast holds
     * only while the code-to-type pairs stay aligned; any other action is only logged.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
        int action = cmdMessage.getAction();
        // 10009: 设置标签结果，10010: 绑定别名结果，10011: 解绑别名结果，10006: 回执结果
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10010)) {
            bindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if ((action == 10011)) {
            unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Notifications displayed by the SDK itself arrive here and are only logged; they do not go
     * through notifyMessage, and taps on them post no EventBus event.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + message.getAppid() + "\ntaskid = " + message.getTaskId() + "\nmessageid = " + message
                .getMessageId() + "\npkg = " + message
                .getPkgName()
                + "\ncid = " + message.getClientId() + "\ntitle = " + message.getTitle() + "\ncontent = " + message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + message.getAppid() + "\ntaskid = " + message.getTaskId() + "\nmessageid = " + message
                .getMessageId() + "\npkg = " + message
                .getPkgName()
                + "\ncid = " + message.getClientId() + "\ntitle = " + message.getTitle() + "\ncontent = " + message.getContent());
    }


    /**
     * Maps the set-tag result code to a string resource and only logs it. Integer.valueOf parses
     * the code, so a null or non-numeric code throws NumberFormatException. Codes without a case
     * keep the unknown-exception text: for example, "20003" gives add_tag_error_repeat, while
     * "20007" falls to the default.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        int text = R.string.add_tag_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Uses the same scheme for binding an alias, with 300xx codes; "30005" yields
     * bind_alias_error_cid_lost, and both unlisted codes and 30004 give the unknown-exception
     * text.
     */
    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;

            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;

            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;

            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;

            case 30004:
                text = R.string.bind_alias_unknown_exception;
                break;

            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;

            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;

            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;

            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;

            default:
                break;
        }

        Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Mirrors bindAliasResult with the same code numbers but the unbind_ string resources.
     */
    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;

            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;

            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;

            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;

            case 30004:
                text = R.string.unbind_alias_unknown_exception;
                break;

            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;

            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;

            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;

            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;

            default:
                break;
        }

        Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Only logs the receipt fields; the log line reuses the onReceiveCommandResult label.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }


    /**
     * Static nested class, so the system can create it without a service instance; it is reached
     * through the explicit intents built in notifyMessage.
     */
    public static class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches on the action string; both PendingIntents set one, and a null action would
            // make this switch throw.
            switch (intent.getAction()) {
                case NOTIFICATION_CLICKED:
                    Log.e(TAG, "notification_clicked");
                    String groupId = intent.getStringExtra(EXTRA_GROUP_ID);
                    String patientId = intent.getStringExtra(EXTRA_PATIENT_ID);
                    String patientName = intent.getStringExtra(EXTRA_PATIENT_NAME);
                    PushChatRoomInfo info = new PushChatRoomInfo(groupId, patientId, patientName);
                    // Posted as a plain, non-sticky EventBus event, so only subscribers registered
                    // at this moment receive it; the extras are null if the payload lacked those
                    // fields.
                    EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_CHAT_ROOM_ACTIVITY", info));
                    break;
                case NOTIFICATION_CANCELLED:
                    Log.e(TAG, "notification_cancelled");
                    break;
                default:
                    break;
            }
        }
    }
}
