/*
 * Routes call audio to a connected Bluetooth headset over SCO and moves it back to the speaker
 * when the headset or the adapter goes away. The constructor tries SCO at once, registers two
 * broadcast receivers and subscribes to RobotPenModel pen-state changes; unregisterReceiver undoes
 * all of these and must be called to pair with the constructor. The audioManager field is set only
 * when SCO is started here and cleared when it is stopped, so it doubles as the flag that SCO
 * routing is active. Adapter on/off events also disconnect the pen and post an EventBus event, and
 * hasShowedDisconnectToast is shared so one disconnect toast is shown per Bluetooth off cycle.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.robotPen.RobotPenModel;

import org.greenrobot.eventbus.EventBus;

public class BluetoothHeadsetConnectionManager implements RobotPenModel.IPenStateChangedListener {

    private static final String TAG = "BluetoothHeadsetConnectionManager";

    private Context context;

    private AudioManager audioManager;

    private BluetoothConnectionReceiver bluetoothConnectionReceiver;

    private BluetoothSCOStateReceiver bluetoothSCOStateReceiver;

    /**
     * Main-looper handler used only for the delayed SCO start after a headset connects.
     */
    private Handler handler;

    /**
     * One Runnable instance is kept so removeCallbacks can cancel every pending delayed start.
     */
    private Runnable startBluetoothScoRunnable;

    /**
     * 是否已经提示过蓝牙断开
     */
    private boolean hasShowedDisconnectToast = false;

    public BluetoothHeadsetConnectionManager(Context context) {
        this.context = context;
        // Runs before handler is assigned, which works because startBluetoothSco never uses the
        // handler.
        startBluetoothSco();
        registerBluetoothConnectionReceiver();
        registerBluetoothSCOStateReceiver();
        handler = new Handler(Looper.getMainLooper());
        startBluetoothScoRunnable = this::startBluetoothSco;

        RobotPenModel.getInstance().addPenStateChangedListener(this);
    }

    /**
     * Each receiver is registered once in the constructor, so calling this twice would unregister
     * them again; it also restores speaker output and drops pending delayed starts.
     */
    public void unregisterReceiver() {
        if (bluetoothConnectionReceiver != null) {
            context.unregisterReceiver(bluetoothConnectionReceiver);
        }
        if (bluetoothSCOStateReceiver != null) {
            context.unregisterReceiver(bluetoothSCOStateReceiver);
        }
        stopBluetoothSco();
        // Without this a pending delayed start could reopen SCO after teardown.
        handler.removeCallbacks(startBluetoothScoRunnable);
        RobotPenModel.getInstance().removePenStateChangedListener(this);
    }

    private void registerBluetoothConnectionReceiver() {
        bluetoothConnectionReceiver = new BluetoothConnectionReceiver();
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothConnectionReceiver, bluetoothFilter);
    }

    private void registerBluetoothSCOStateReceiver() {
        bluetoothSCOStateReceiver = new BluetoothSCOStateReceiver();
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(bluetoothSCOStateReceiver, bluetoothFilter);
    }

    /**
     * 开启蓝牙耳机音频
     */
    public void startBluetoothSco() {
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // SCO is requested only when the adapter is on and the headset profile reports
            // connected, and only if it is not already on, so repeated delayed starts do not
            // restart it.
            if (btAdapter != null && btAdapter.isEnabled() && (btAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED)) {
                // Stored only in this branch, so stopBluetoothSco and the SCO receiver act only
                // after SCO was requested here.
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null && !audioManager.isBluetoothScoOn()) {
                    audioManager.startBluetoothSco();
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 关闭蓝牙耳机音频
     */
    private void stopBluetoothSco() {
        // A null manager means SCO was never started or was already stopped, so nothing is
        // changed.
        if(audioManager != null) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            // Returns to normal mode and the speakerphone, reversing what the SCO receiver set
            // when SCO connected.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            // Cleared so a later SCO-connected broadcast does not switch routing back to the
            // headset.
            audioManager = null;
        }
    }

    /**
     * 监听蓝牙设备连接变化
     */
    private class BluetoothConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra gives -1, which reaches the default case and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                Logger.info(TAG, "Bluetooth Connect State： " + state);
                switch (state) {
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        // 蓝牙耳机断开连接开关蓝牙音频，开启手机扬声器
                        stopBluetoothSco();
                        break;
                    case BluetoothHeadset.STATE_CONNECTED:
                        // 耳机连接成功只能开启蓝牙耳机音频，不能关闭手机扬声器
                        //延迟5s再开启
                        handler.postDelayed(startBluetoothScoRunnable, 5000);
                        break;
                    case BluetoothHeadset.STATE_DISCONNECTING:
                        // 在耳机正在断开连接时关闭蓝牙音频，切换手机扬声器
                        stopBluetoothSco();
                        break;
                    default:
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
               int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.info(TAG, "Bluetooth Turn State： " + state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // Posted both when the adapter finishes turning off and while it is
                        // turning off.
                        EventBus.getDefault().post(new BaseDto(115));

                        //关闭蓝牙就中断连接
                        if(RobotPenModel.getInstance().getConnectedDevice() != null) {
                            String address = RobotPenModel.getInstance().getConnectedDevice().getAddress();
                            RobotPenModel.getInstance().disConnectDevice();
                            // State 0 with the pen's address is passed on to listeners; the
                            // address is read before disconnecting.
                            RobotPenModel.getInstance().notifyRobotPenStateChanged(0, address);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        // Re-arms the disconnect toast for the next time Bluetooth is switched
                        // off.
                        hasShowedDisconnectToast = false;
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // 关闭蓝牙耳机音频，开启手机扬声器
                        stopBluetoothSco();
                        EventBus.getDefault().post(new BaseDto(115));
                        // The toast is shown only while a pen is still connected and only once per
                        // off cycle.
                        if(RobotPenModel.getInstance().getConnectedDevice() != null && !hasShowedDisconnectToast) {
                            hasShowedDisconnectToast = true;
                            ToastUtils.shortToast(R.string.bluetooth_disconnect);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 监听SCO状态
     */
    private class BluetoothSCOStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The SCO state extra defaults to -1, which is ignored.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            Logger.info(TAG, "Bluetooth STO State： " + state);
            switch (state) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    // 切换手机扬声器
                    if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state && audioManager != null) {
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setBluetoothScoOn(true);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onPenStateChanged(int peState, String address) {
        // Shows the disconnect toast when a pen reports state 0 while the adapter is off, unless
        // it was already shown in this cycle.
        if(peState == 0 && !hasShowedDisconnectToast) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                ToastUtils.shortToast(R.string.bluetooth_disconnect);
                hasShowedDisconnectToast = true;
            }
        }
    }
}
