package com.igexin.sdk;

// Stand-in for Getui's PushManager (com.igexin.sdk), which no registry here serves. initialize
// starts the push service and gives the app's registered GTIntentService the service pid, this
// install's client id (made once and kept in SharedPreferences) and the online state.
// sendTransmitMessage is the stand-in's public way to deliver a pass-through message (what the
// Getui server would push): the registered intent service receives it in onReceiveMessageData.
// Each event reaches the intent service through Context.startService.

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_standin";
    private static final String KEY_CLIENT_ID = "client_id";

    private static PushManager sInstance;

    private Class<? extends GTIntentService> mIntentService;
    private Context mAppContext;
    private String mClientId;
    private int mTaskSeq;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        mIntentService = intentService;
        if (mClientId != null) {
            deliverStart(context);
        }
    }

    public void initialize(Context context, Class<?> pushService) {
        mAppContext = context.getApplicationContext();
        mAppContext.startService(new Intent(mAppContext, pushService));
        SharedPreferences prefs = mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mClientId = prefs.getString(KEY_CLIENT_ID, null);
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, mClientId).apply();
        }
        if (mIntentService != null) {
            deliverStart(mAppContext);
        }
    }

    /**
     * A receipt for a pass-through message: accepted once the SDK is initialized and the message
     * is named by its task and message ids.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return mClientId != null && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId);
    }

    /**
     * Not a Getui call: delivers a pass-through message with this payload to the registered intent
     * service, as the push server would. Returns false before initialize or without a registered
     * intent service.
     */
    public boolean sendTransmitMessage(Context context, byte[] payload) {
        if (mClientId == null || mIntentService == null) {
            return false;
        }
        mTaskSeq++;
        GTTransmitMessage message = new GTTransmitMessage(appId(context), "GT_TASK_" + mTaskSeq, "GT_MSG_" + mTaskSeq,
                payload, context.getPackageName(), mClientId);
        deliver(context, GTIntentService.EVENT_TRANSMIT, message);
        return true;
    }

    private void deliverStart(Context context) {
        deliver(context, GTIntentService.EVENT_PID, Process.myPid());
        deliver(context, GTIntentService.EVENT_CLIENT_ID, mClientId);
        deliver(context, GTIntentService.EVENT_ONLINE, true);
    }

    private void deliver(Context context, String event, Serializable value) {
        Intent intent = new Intent(context.getApplicationContext(), mIntentService);
        intent.putExtra(GTIntentService.EXTRA_EVENT, event);
        if (value instanceof Integer) {
            intent.putExtra(GTIntentService.EXTRA_VALUE, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(GTIntentService.EXTRA_VALUE, (boolean) (Boolean) value);
        } else if (value instanceof String) {
            intent.putExtra(GTIntentService.EXTRA_VALUE, (String) value);
        } else {
            intent.putExtra(GTIntentService.EXTRA_VALUE, value);
        }
        context.getApplicationContext().startService(intent);
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) {
                return String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data
        }
        return "";
    }
}
