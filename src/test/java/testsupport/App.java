package testsupport;

import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.sso.model.LoginInfo;
import cn.elbefen.sso.utils.SsoNetUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the app's network work, and logging in as the program does. */
public final class App {

    /** A certified doctor of the server stand-in's data file (stubs/standin/data.json). */
    public static final String DOCTOR_PHONE = "13800000001";
    public static final String DOCTOR_PASSWORD = "Abc123456";

    private App() {
    }

    /**
     * Runs the main looper, giving the app's background threads real time and the looper's clock the
     * same, until done is true; false when maxMs passed first.
     */
    public static boolean waitUntil(BooleanSupplier done, long maxMs) {
        for (long waited = 0; waited <= maxMs; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return false;
    }

    /** Logs in through the app's own password login (SsoNetUtil.login, as LoginUserPwdActivity calls it). */
    public static void login(String phone, String password) {
        String json = new Gson().toJson(new LoginInfo(phone, password, ""));
        final boolean[] done = {false};
        SsoNetUtil.login(RuntimeEnvironment.getApplication(),
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                });
        if (!waitUntil(() -> done[0], 10000)) {
            throw new AssertionError("login of " + phone + " did not succeed");
        }
    }

    public static void loginDoctor() {
        login(DOCTOR_PHONE, DOCTOR_PASSWORD);
    }

    /**
     * Unregisters what earlier tests' screens left subscribed to the app's EventBus and to the IM
     * SDK's messages (those screens are never destroyed), so an event reaches only this test's
     * screens, as on a started app.
     */
    public static void forgetEarlierScreens() {
        try {
            java.lang.reflect.Field subscribers = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
            for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
                bus.unregister(subscriber);
            }
            // and the chat screens' IM listeners (each would mark its chat read as messages arrive)
            java.lang.reflect.Field instance = com.tencent.imsdk.TIMManager.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            com.tencent.imsdk.TIMManager im = (com.tencent.imsdk.TIMManager) instance.get(null);
            java.lang.reflect.Field listeners = com.tencent.imsdk.TIMManager.class.getDeclaredField("mMessageListeners");
            listeners.setAccessible(true);
            for (Object l : im == null ? java.util.Collections.emptyList() : new java.util.ArrayList<>((java.util.List<?>) listeners.get(im))) {
                if (l instanceof com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit) {
                    im.removeMessageListener((com.tencent.imsdk.TIMMessageListener) l);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
