/*
 * Binds the pen service through the application context. Once connected, it registers the callback
 * given to bindRobotPenService and links that callback to the binder's death when it implements
 * IBinder.DeathRecipient. Connection state reports are posted to listeners on the main thread, pen
 * positions go straight to RobotPenWbPointConverter, and battery reports are only stored.
 * bindRobotPenService must run first, since onServiceConnected registers the callback stored
 * there. releaseObj unregisters the callback, unbinds and clears the listeners before dropping the
 * singleton.
 */
package com.drabefen.manager.robotPen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.model.RobotDevice;

import com.drabefen.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * [智能笔] 绑定笔服务，转发笔的连接状态；书写的点交给 RobotPenWbPointConverter 画到白板上
 */
public class RobotPenModel {
    private static final String TAG = "RobotPenModel";

    public interface IPenStateChangedListener {
        /**
         * @param state   连接状态：0 未连接，1 连接中，6 已连接
         * @param address 笔的地址
         */
        void onPenStateChanged(int state, String address);
    }

    private static RobotPenModel instance;

    private WeakReference<Activity> activityWeakReference;
    private Context appContext;
    private IRemoteRobotService penService;
    private IRemoteRobotServiceCallback serviceCallback;
    /**
     * Stays -1 until the first report arrives through notifyRobotBatteryChange.
     */
    private int battery = -1;
    private final List<IPenStateChangedListener> penStateListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface yields null for a null binder; the service field then stays null and no
            // callback is registered.
            penService = IRemoteRobotService.Stub.asInterface(binder);
            if (penService == null) {
                Logger.error(TAG, "not a pen service: " + name);
                return;
            }
            try {
                penService.registCallback(serviceCallback);
                if (serviceCallback instanceof IBinder.DeathRecipient) {
                    // When the callback also implements DeathRecipient, it is told if the
                    // service's process dies.
                    binder.linkToDeath((IBinder.DeathRecipient) serviceCallback, 0);
                }
            } catch (RemoteException e) {
                Logger.error(TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that calls such as getConnectedDevice return null instead of using a lost
            // service.
            penService = null;
        }
    };

    public static synchronized RobotPenModel getInstance() {
        if (instance == null) {
            instance = new RobotPenModel();
        }
        return instance;
    }

    public static synchronized RobotPenModel getInstance(Activity activity) {
        RobotPenModel model = getInstance();
        if (activity != null) {
            // A null activity keeps the previously stored reference.
            model.activityWeakReference = new WeakReference<>(activity);
        }
        return model;
    }

    /**
     * [释放] 解除笔服务的绑定
     */
    public static synchronized void releaseObj() {
        if (instance != null) {
            instance.unbindRobotPenService();
            instance.penStateListeners.clear();
        }
        instance = null;
    }

    private RobotPenModel() {
    }

    /**
     * [绑定笔服务] 笔的事件回调给 callback；没有笔服务时只记录日志
     */
    public void bindRobotPenService(Activity activity, IRemoteRobotServiceCallback callback) {
        activityWeakReference = new WeakReference<>(activity);
        serviceCallback = callback;
        // setPackage limits the bind to a service in this app's own package.
        Intent intent = new Intent(IRemoteRobotService.ACTION_BIND);
        intent.setPackage(activity.getPackageName());
        // Binding uses the application context, so it is not tied to the activity's lifetime, and
        // the same context is used later to unbind.
        appContext = activity.getApplicationContext();
        boolean bound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            Logger.info(TAG, "robot pen service not available");
        }
    }

    private void unbindRobotPenService() {
        if (penService != null) {
            try {
                // This runs before serviceCallback is cleared at the end, because the service
                // needs the same callback object to remove it.
                penService.unRegistCallback(serviceCallback);
            } catch (RemoteException e) {
                Logger.error(TAG, e);
            }
            penService = null;
        }
        // serviceCallback is non-null only after bindRobotPenService was given a callback;
        // unbindService throws IllegalArgumentException for a connection that was never
        // registered, and that exception is caught.
        if (appContext != null && serviceCallback != null) {
            try {
                appContext.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // never bound
            }
        }
        serviceCallback = null;
    }

    public void addPenStateChangedListener(IPenStateChangedListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !penStateListeners.contains(listener)) {
            penStateListeners.add(listener);
        }
    }

    public void removePenStateChangedListener(IPenStateChangedListener listener) {
        penStateListeners.remove(listener);
    }

    /**
     * [已连接的笔] 没有时为 null
     */
    public RobotDevice getConnectedDevice() {
        if (penService == null) {
            return null;
        }
        try {
            // A RemoteException is logged and reported as null, the same as having no connected
            // pen.
            return penService.getConnectedDevice();
        } catch (RemoteException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public void disConnectDevice() {
        if (penService != null) {
            try {
                penService.disconnectDevice();
            } catch (RemoteException e) {
                Logger.error(TAG, e);
            }
        }
    }

    public int getBattery() {
        return battery;
    }

    /**
     * [笔的连接状态变化] 在主线程通知监听者
     */
    public void notifyRobotPenStateChanged(final int state, final String address) {
        for (final IPenStateChangedListener listener : penStateListeners) {
            // Each callback is posted even when this is called on the main thread, so listeners
            // always run later and never inside this call.
            mainHandler.post(() -> listener.onPenStateChanged(state, address));
        }
    }

    /**
     * [笔的位置] 交给白板
     */
    public void notifyRobotPenPositionChanged(int deviceType, int x, int y, int pressure, byte state) {
        RobotPenWbPointConverter.getInstance().onPenPosition(x, y, pressure);
    }

    public void notifyRobotBatteryChange(int battery) {
        this.battery = battery;
    }
}
