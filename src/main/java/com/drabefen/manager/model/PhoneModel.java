/*
 * PhoneModel is a lazily created singleton that passes call requests (invite, hang up, sub-call
 * list query) to a MeetingRoomConfState and relays the results to at most one registered listener.
 * setMeetingRoomConfStateAndActivity must run before callInvitation, hangUp or callList, because
 * those methods use meetingRoomConfState without a null check. Each callback method logs the event
 * and then forwards it to the listener if one is set; otherwise the event is dropped.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhoneModel {

    public static final int CALL_OUT_SUCCESS = 0;

    public static final int CALL_OUT_ERROE = 0x1001;

    /** 语音通道不足 */
    public static final int INSUFFICIENT_NUMBER_OF_DIALING_PATHS = 0x3001;

    public static final int CALL_NUMBER_OF_DIALING_PATHS = 0x3002;

    /** 拨号重复 */
    public static final int REPEAT_CALL = 0x3003;

    /** 挂机 */
    public static final int CALL_HANGUP = 0x320;

    public static final int CALL_ACCEPT = 0x321;

    public static final int CALL_ING = 0x322;

    public static final int CALL_ERROR = 0x323;

    public static final int CALL_HANGUP_ING = 0x324;

    public static final int CALL_HANGUP_FAIL = 0x325;


    private static final String TAG = "PhoneModel";
    private static PhoneModel instance;

    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Created with no activity; the activity is attached later through
     * setMeetingRoomConfStateAndActivity.
     */
    private BaseUiHandler uiHandler = new BaseUiHandler(null);

    private OnPhoneInvitationCallBack phoneInvitationCallBack;

    /**
     * The first call creates the instance and every later call returns that same object; the check
     * and the assignment are not synchronized.
     */
    public static PhoneModel getInstance() {
        if (instance == null) {
            instance = new PhoneModel();
        }
       return instance;
    }

    private PhoneModel (){

    }

    /**
     * Package-private, so only code in this package can supply the state object; a second call
     * replaces both the state and the attached activity.
     */
    void setMeetingRoomConfStateAndActivity(MeetingRoomConfState state,
                                            WeakReference<Activity> activityWeakReference) {
        this.meetingRoomConfState = state;
        uiHandler.setAttachedActivity(activityWeakReference);
    }

    /**
     * 发起呼叫和已经发起的呼叫结果回调，
     *
     * */
    public interface OnPhoneInvitationCallBack {

        void onCallInvitationCallBack(ArrayList<CallUserInfo> listCallUserInfo);
        void onHangUpCallBack(CallUserInfo userInfo);
        void onStateCallBack(CallUserInfo userInfo);
        void onCallListCallBack(CallUserInfo userInfo);
    }

    /**
     * 发起呼叫,结果回调，调用节点挂机，调用状态的改变
     *
     * */
    public void setOnPhoneInvitationCallBack(OnPhoneInvitationCallBack listener) {
        // Only one listener is held, so registering a new one silently replaces the previous
        // listener.
        phoneInvitationCallBack = listener;
    }

    /**
     * 删除呼叫回调实例对象
     *
     * */
    public void removeOnPhoneInvitationCallBack() {
        phoneInvitationCallBack = null;
    }

    /**
     * 发起呼叫/多方呼叫
     */
    public void callInvitation(ArrayList<CallUserInfo> listPhoneUser , int type) {
        // A null list throws here, before anything is sent to the state object.
        for (CallUserInfo callUserInfo:listPhoneUser
             ) {
            Logger.info(TAG,"callUserInfo ="
                    +callUserInfo.id+",phone:"
                    +callUserInfo.userPhoneNumber);
        }
        // Passing a zero-length array makes toArray allocate an array of exactly the list's size,
        // in list order.
        CallUserInfo[] listCallUserInfo = listPhoneUser.toArray(new CallUserInfo[0]);
        meetingRoomConfState.callInvitation(listCallUserInfo,type);
    }

    /**
     * 挂机
     * @param listPhoneUser 挂机节点
     * @param type 呼叫类型
     *
     *
     */
    public void hangUp(ArrayList<CallUserInfo> listPhoneUser, int type) {
        // The size is read for logging, so a null list fails here rather than inside
        // meetingRoomConfState.
        Logger.info(TAG,"hangUp : listSize"+listPhoneUser.size());
        CallUserInfo[] listCallUserInfo = listPhoneUser.toArray(new CallUserInfo[0]);
        meetingRoomConfState.hangUp(listCallUserInfo,type);
    }

    /**
     * 子呼叫状态
     * @param userId 呼叫用户id
     * @param roomId 呼叫房间id
     * @param type 呼叫类型
     *
     */
    public void callList(long userId, long roomId, int type) {
        Logger.info(TAG,"callList : userId"+userId+",roomId :"+roomId+",callType"+type);
        meetingRoomConfState.callList(userId,roomId,type);

    }




    /**
     * 当呼叫发起时回调
     */
    public void onCallInvitationCallBack(ArrayList<CallUserInfo> listcallUserInfo) {
        Logger.info(TAG,"onCallInvitationCallBack : listSize"+listcallUserInfo.size());
        // Events that arrive before a listener is registered, or after it is removed, are logged
        // but never delivered.
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onCallInvitationCallBack(listcallUserInfo);
        }
    }

    /**
     * 当节点挂机时
     */
    public void onHangUpCallBack(CallUserInfo userInfo) {
        // userInfo is dereferenced for logging before the listener check, so a null userInfo
        // throws even when no listener is registered.
        Logger.info(TAG,"onHangUpCallBack : userInfo:"+userInfo.userNickname);
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onHangUpCallBack(userInfo);
        }
    }

    /**
     *当节点状态改变时
     */
    public void onStateCallBack(CallUserInfo userInfo) {
        Logger.info(TAG,"onStateCallBack : userInfo:"+userInfo.userNickname);
        Logger.info(TAG,"onStateCallBack : userInfo:"+userInfo.userPhoneNumber);
        Logger.info(TAG,"onStateCallBack : userInfo:"+userInfo.callStatus);
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onStateCallBack(userInfo);
        }
    }

    /**
     *当节点子列表发生变化时
     */
    public void onCallListCallBack(CallUserInfo userInfo) {
        Logger.info(TAG,"onCallListCallBack : userInfo:"+userInfo.userNickname);
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onCallListCallBack(userInfo);
        }
    }
}
