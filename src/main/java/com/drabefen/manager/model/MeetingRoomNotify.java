/*
 * Receives conference notifications from the native layer through the MeetingRoomConfStateNotify
 * callbacks and forwards each one to the matching model singleton, to DocManager or to the camera
 * controller. The constructor posts its setup to the main looper. That runnable registers this
 * object with a shared MeetingRoomConfState, looks up the model singletons, hands each of them the
 * same conf state, and then starts MeetingLoginTask. The task loads the room's files, starts the
 * room, registers the local user and reports completion to MeetingModel. Most callbacks use the
 * model fields without null checks, so they assume setup has run and releaseObj has not yet
 * cleared those fields.
 */
package com.drabefen.manager.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import cn.robotpen.utils.screen.LogUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.nativeapi.adaptor.AudioMixParam;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.PrivateTalkInfo;
import com.drabefen.nativeapi.adaptor.RemoteAudioParam;
import com.drabefen.nativeapi.adaptor.RemoteCameraParam;
import com.drabefen.nativeapi.adaptor.RemoteVideoParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoMixParam;
import com.drabefen.nativeapi.adaptor.VideoOSDParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class MeetingRoomNotify implements MeetingRoomConfStateNotify {
    private static final String TAG = "MeetingRoomNotify";

    /**
     * 底层通知
     * 负责会议过程中消息传递（底层通知）
     */
    private MeetingRoomConfState meetingRoomConfState = new MeetingRoomConfState();
    /**
     * Model references stay null until the constructor's posted runnable fills them, and
     * releaseObj sets most of them back to null.
     */
    private VideoModel videoModel;
    private ChatModel chatModel;
    private AudioModel audioModel;
    private MeetingModel meetingModel;
    private UserModel userModel;
    private VncSendModel vncSendModel;
    private VncRecvModel vncRecvModel;
    private MediaShareModel mediaShareModel;
    private PhoneModel phoneModel;

    /**
     * The constructor only posts the setup work. When it returns, no model field is set yet and
     * the conf state has not received this object as its notify target.
     */
    public MeetingRoomNotify(final WeakReference<Activity> activityWeakReference) {
        // The body runs about 1 ms later on the main thread, so every model lookup and the login
        // task's execute call happen there rather than on the caller's thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Passes this object to the conf state before any model is looked up, so the callbacks
            // below become the conf state's notify target.
            meetingRoomConfState.initAction(this);
            userModel = UserModel.getInstance();
            meetingModel = MeetingModel.getInstance();
            videoModel = VideoModel.getInstance();
            chatModel = ChatModel.getInstance();
            audioModel = AudioModel.getInstance();
            vncSendModel = VncSendModel.getInstance();
            vncRecvModel = VncRecvModel.getInstance();
            mediaShareModel = MediaShareModel.getInstance();
            phoneModel = PhoneModel.getInstance();

            // Only the phone and user models also get the activity reference. The other models and
            // the camera controller get just the shared conf state.
            phoneModel.setMeetingRoomConfStateAndActivity(meetingRoomConfState, activityWeakReference);
            userModel.setMeetingRoomConfStateAndActivity(meetingRoomConfState, activityWeakReference);
            chatModel.setMeetingRoomConfState(meetingRoomConfState);
            videoModel.setMeetingRoomConfState(meetingRoomConfState);
            meetingModel.setMeetingRoomConfState(meetingRoomConfState);
            audioModel.setMeetingRoomConfState(meetingRoomConfState);
            vncSendModel.setMeetingRoomConfState(meetingRoomConfState);

            CameraDeviceController.getInstance().setMeetingRoomConfState(meetingRoomConfState);
            // Started last, after every model holds the conf state, because doInBackground calls
            // into both meetingRoomConfState and userModel.
            new MeetingLoginTask().execute(BaseApplication.getContext());
        }, 1);
    }

    /**
     * ---------------------------- UserModel ----------------------------
     */
    @Override
    public void onUserOnline(RoomUserInfo userInfo) {
        Logger.info(TAG, "onUserOnline");
        // addUser returns the stored BaseUser. The VNC and media-share states are refreshed from
        // it, while the video entry is built from the raw RoomUserInfo.
        BaseUser user = userModel.addUser(userInfo);
        videoModel.addVideoByUser(userInfo);
        // 媒体共享
        vncRecvModel.updateVncState(user);
        // The share IDs come straight from the incoming RoomUserInfo, so a user who joins while
        // already sharing shows up with that share active.
        mediaShareModel.updateMediaShareState(user, userInfo.audioShareID, userInfo.videoShareID);
    }

    @Override
    public void onUserEnter(RoomUserInfo userInfo) {
        Logger.info(TAG, "onUserEnter");
        // Logs only dwUserCornet, concatenated with an empty string to turn it into text.
        Logger.info(TAG, userInfo.dwUserCornet + "");
        // Same sequence as onUserOnline: store the user, add their video, then refresh VNC and
        // media-share state from the stored record.
        BaseUser user = userModel.addUser(userInfo);

        videoModel.addVideoByUser(userInfo);
        // 更新该用户的屏幕共享的状态
        vncRecvModel.updateVncState(user);
        mediaShareModel.updateMediaShareState(user, userInfo.audioShareID, userInfo.videoShareID);
    }

    /**
     * Batch variant. All users are added and all videos created before the loop, so getUserById
     * inside the loop finds each freshly added user.
     */
    @Override
    public void onUserEnter(RoomUserInfo[] lsRoomUser) {
        Logger.info(TAG, "onUserEnter lsRoomUser");

        userModel.addUserList(lsRoomUser);

        videoModel.addVideoByUsers(lsRoomUser);

        for (RoomUserInfo roomUserInfo : lsRoomUser) {
            // 更新该用户的屏幕共享的状态
            vncRecvModel.updateVncState(userModel.getUserById(roomUserInfo.userID));
            mediaShareModel.updateMediaShareState(userModel.getUserById(roomUserInfo.userID), roomUserInfo.audioShareID, roomUserInfo.videoShareID);
        }
    }

    @Override
    public void onUserLeave(long userID) {
        Logger.info(TAG, "onUserLeave");
        // The user record is removed first, then that user's video items. Neither the VNC model
        // nor the media-share model is called here.
        userModel.removeUserById(userID);
        videoModel.removeVideoByUser(userID);
    }

    @Override
    public void onUserAVInfoState(long dwStateUserID) {
        // updateUserById takes a numeric argument that differs between callbacks (8 here, 16 for
        // audio, 32 for video, and so on); the record update does not depend on the payload.
        userModel.updateUserById(dwStateUserID, 8);
    }

    /**
     * 用户音频状态变化通知
     *
     * @param userId     状态变化的用户ID
     * @param audioID    操作对象
     * @param audioState 操作对象目前最新音频状态
     */
    @Override
    public void onUserAudioState(long userId, byte audioID, byte audioState) {
        Logger.info(TAG, "onUserAudioState, userId = " + userId + ", state = " + audioState);
        // Only the user record is touched. The audioID and audioState values reach the log but not
        // any model.
        userModel.updateUserById(userId, 16);
    }

    /**
     * 主讲切换通知
     */
    @Override
    public void onUserDataState(long userId, byte mainSpeakState) {
        Logger.info(TAG, "onUserDataState，UserId = " + userId + ", mainSpeakState = " + mainSpeakState);
        // The updated BaseUser returned by updateUserById goes to both the video model and the
        // meeting model, so layout and meeting state follow the new main speaker.
        BaseUser user = userModel.updateUserById(userId, 64);
        videoModel.onMainSpeakChange(user);
        meetingModel.onMainSpeakChange(user);
    }

    @Override
    public void onUserVideoState(long userId, byte videoState, byte videoID) {
        // The user record is updated before the switch, so it is refreshed for every videoState
        // value, including ones that change no video item.
        userModel.updateUserById(userId, 32);
        Logger.info(TAG, "onUserVideoState, userId = " + userId + ", state = " + videoState);
        // Only two values act. State 0 removes the item for (userId, videoID), 2 adds it, and any
        // other value leaves the video list as it is. For example, state 1 only updates the user
        // record.
        switch (videoState) {
            case 0:
                // 关闭摄像头的时候，移除相应的视频item
                videoModel.removeVideoById(userId, videoID);
                break;
            case 2:
                videoModel.addVideoById(userId, videoID);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserVncState(long dwStateUserID, byte vncState) {
        BaseUser user = userModel.updateUserById(dwStateUserID, 128);
        vncRecvModel.updateVncState(user);
    }

    @Override
    public void onUserVncAudioState(long dwStateUserID, byte vncAudioState) {
        userModel.updateUserById(dwStateUserID, 256);
        // A state of -1 or 0 stops VNC audio. Any other value starts it for this user and passes
        // the state byte along; for example, 1 calls startVncAudio(userId, 1).
        if (vncAudioState == -1 || vncAudioState == 0) {
            vncRecvModel.stopVncAudio();
        } else {
            vncRecvModel.startVncAudio(dwStateUserID, vncAudioState);
        }
    }

    /**
     * 用户状态变化为会议中的媒体共享通知
     */
    @Override
    public void onUserMediaShare(long dwStateUserID, byte mediaShareState, byte audioShareID, byte videoShareID) {
        // mediaShareState is not forwarded. Only the returned user and the two share IDs decide
        // the media-share update.
        BaseUser user = userModel.updateUserById(dwStateUserID, 512);
        mediaShareModel.updateMediaShareState(user, audioShareID, videoShareID);
    }

    @Override
    public void onUserAudioOutMute(long dwStateUserID, byte audioOutMute) {
    }

    /**
     * 用户状态变化为私聊监听
     */
    @Override
    public void onUserPrivateTalkState(long dwOptUserID, long dwStateUserID, long dwDstUserID, byte byPrivateTalkState, byte byOldPrivateTalState) {
    }

    @Override
    public void onProprcessUserPrivateTalkState(PrivateTalkInfo mediaShareInfo) {
    }

    @Override
    public void onUserUpdateInfo(RoomUserInfo roomUserInfo) {
        Logger.info(TAG, "onUserUpdateInfo");
        // Replaces the record from a full RoomUserInfo instead of by ID. The login task uses the
        // same call with the same value for the local user.
        userModel.updateUser(roomUserInfo, 1024);
    }

    /**
     * 用户画笔颜色信息存在变化
     */
    @Override
    public void onUserWBMarkState(long dwStateUserID, byte limit) {
        userModel.updateUserById(dwStateUserID, 2048);
    }

    /**
     * ---------------------------- MeetingModel ----------------------------
     */

    @Override
    public void onSetRoomMode(byte roomMode) {
    }

    @Override
    public void onSetRoomLock(byte lock) {
    }

    @Override
    public void onSetRoomRecord(byte byRoomRecordStatus) {
    }

    /**
     * ---------------------------- ChatModel ----------------------------
     */

    @Override
    public void onChatMsg(ChatMsgInfo chatMsgInfo) {
        chatModel.onChatMsg(chatMsgInfo);
    }

    /**
     * 用户聊天开启或关闭事件
     */
    @Override
    public void onUserEnableChat(long dwUserId, boolean isEnableChat) {
        // The user record is updated before the chat model learns that this user's chat permission
        // changed.
        userModel.updateUserById(dwUserId, 4096);
        chatModel.onUserEnableChat(dwUserId, isEnableChat);
    }

    @Override
    public void onRoomEnableChat(boolean isEnableChat) {
        chatModel.onRoomEnableChat(isEnableChat);
    }

    /**
     * 房间允许或禁止私聊事件
     */
    @Override
    public void onRoomEnableP2PChat(boolean isEnableP2PChat) {
        chatModel.onRoomEnableP2PChat(isEnableP2PChat);
    }

    /**
     * 房间允许或禁止公聊提问事件
     */
    @Override
    public void onRoomEnablePubChat(boolean isEnablePubChat) {
        chatModel.onRoomEnablePubChat(isEnablePubChat);
    }

    @Override
    public void onMeetingCharNotify(String strContent, int nRoolTime) {
        Logger.info(TAG, "onMeetingCharNotify, strContent = " + strContent + ", nRoolTime = " + nRoolTime);
    }

    /**
     * ---------------------------- VideoModel ----------------------------
     */

    @Override
    public void onWndState(RoomWndState roomWndState, boolean validFullMode, boolean isNewProtocol) {
        Logger.info(TAG, "onWndState");
        // Video positions come from the split area's data block list. The meeting model then
        // derives the layout type, taking the isNewProtocol flag into account; validFullMode is
        // not used.
        videoModel.updateVideoPosition(roomWndState.splitArea.dataBlockList);
        meetingModel.updateLayoutType(roomWndState, isNewProtocol);
    }

    /**
     * ---------------------------- AudioModel ----------------------------
     */

    @Override
    public void onVNCControlState(long dwOptUserID, long dwStateUserID, byte dwVNCControlState) {
        Logger.info(TAG, "onVNCControlState");
    }

    @Override
    public void onAudioParamRep(long dwOptUserID, long dwDstUserID, RemoteAudioParam remoteAudioParam) {
        Logger.info(TAG, "OnAudioParamRep");
    }

    /**
     * 远程视频参数回复
     */
    @Override
    public void onVideoParamRep(long dwOptUserID, long dwDstUserID, RemoteVideoParam remoteVideoParam) {
        Logger.info(TAG, "OnVideoParamRep");
    }

    @Override
    public boolean onSetAudioParamByRemote(AudioParam audioParam) {
        Logger.info(TAG, "OnSetAudioParamByRemote");
        // The remote audio parameters are stored on the audio model, and the method returns false
        // in every case.
        audioModel.setCurAudioParam(audioParam);
        return false;
    }

    /**
     * 远程设置视频参数，交给摄像头控制器
     */
    @Override
    public boolean onSetVideoParamByRemote(VideoParam videoParam) {
        Logger.info(TAG, "OnSetVideoParamByRemote");
        // Remote video parameters go to the camera controller singleton, which received the same
        // conf state during setup, and the method returns false in every case.
        CameraDeviceController.getInstance().setVideoParam(videoParam);
        return false;
    }

    @Override
    public void onCameraParamRep(long dwSrcUserID, long dwDstUserID, RemoteCameraParam[] lsCameraParam) {
        Logger.info(TAG, "OnCameraParamRep");
    }

    /**
     * ---------------------------- 文件相关 ----------------------------
     */

    @Override
    public void onKnockUserNotify(long userId, String wszDisplayName, boolean isLeaveLine) {
        Logger.info(TAG, "OnKnockUserNotify");
    }

    // 发送文件，即向指定用户发送文件
    @Override
    public void onSendFileNotify(long dwSrcUserId, String guidSendFile, String wszFileName,
                                 long dwFileSize, long dwCheckCode, long dwFileSenderAppID,
                                 String wszFileSenderLink) {
        Logger.info(TAG, "OnSendFileNotify");
    }

    @Override
    public void onTransDataFileStatus(long dwSrcUserId, long dwDstUserId, String guidFile, byte status) {
        Logger.info(TAG, "OnTransDataFileStatus");
    }

    @Override
    public void onAVMixParamRep(AudioMixParam audioMixParam, VideoMixParam videoMixParam) {
        Logger.info(TAG, "onAVMixParamRep");
    }

    // 系统消息通知
    @Override
    public void onSysMsg(int type, String strMsg) {
        Logger.info(TAG, "onSysMsg");
    }

    /**
     * ---------------------------- 快速点名相关 ----------------------------
     */

    /**
     * 开始快速点名
     */
    @Override
    public void onStartQuickRollCall(long dwSrcUerId, String guidRollCall, long dwDuration) {
        Logger.info(TAG, "onStartQuickRollCall");
        // Roll-call start and stop are both forwarded unchanged to the meeting model, identified
        // by the roll-call GUID.
        meetingModel.onStartQuickRollCall(dwSrcUerId, guidRollCall, dwDuration);
    }

    /**
     * 停止快速点名
     */
    @Override
    public void onStopQuickRollCall(long dwSrcUerId, String guidRollCall) {
        Logger.info(TAG, "onStopQuickRollCall");
        meetingModel.onStopQuickRollCall(dwSrcUerId, guidRollCall);
    }

    @Override
    public void onAckQuickRollCall(long dwSrcUerId, long dwDstUerID, String guidRollCall) {
        Logger.info(TAG, "onAckQuickRollCall");
    }

    // 用户权限改变
    @Override
    public void onUserRight(long userID, byte userRight) {
        // Permission changes only refresh the user record, using that callback's own numeric
        // value.
        userModel.updateUserById(userID, 8192);
    }

    @Override
    public void onReqChairRightRet(byte action, int error) {
        Logger.info(TAG, "onReqChairRightRet");
    }

    @Override
    public void onRoomEnableSendFile(boolean isEnableSendFile) {
        Logger.info(TAG, "onRoomEnableSendFile");
    }

    @Override
    public void onRoomEnableSaveWB(boolean isEnableSaveWB) {
        Logger.info(TAG, "onRoomEnableSaveWB");
    }

    /**
     * 保留房间主讲人的权限
     */
    @Override
    public void onRoomReservePresenterVideo(boolean isReservePresenterVideo) {
        Logger.info(TAG, "onRoomReservePresenterVideo");
    }

    /**
     * 房间是否开启了用户发言激励
     */
    @Override
    public void onRoomEnableVoiceMotivation(boolean isEnableVoiceMotivation) {
        Logger.info(TAG, "onRoomEnableVoiceMotivation");
        // Only the voice-motivation room setting is forwarded. The neighbouring room-setting
        // callbacks just log.
        meetingModel.onRoomEnableVoiceMotivation(isEnableVoiceMotivation);
    }

    /**
     * 轮询视频单播时，下一个视频源切换提前通知
     *
     * @param opUserId 提前通知操作的用户id
     * @param userId   切换到的下一个视频所属的用户id
     * @param videoId  切换到的下一个视频id
     * @param nTime    切换剩余时间
     */
    @Override
    public void onVideoPollPreNotify(long opUserId, long userId, byte videoId, long nTime) {
        Logger.info(TAG, "onVideoPollPreNotify");
    }

    @Override
    public void onOSDParamNoitfy(VideoOSDParam videoOSDParam) {
        Logger.info(TAG, "onOSDParamNoitfy");
    }

    @Override
    public void onAvmpLoginResult(int errCode) {
    }

    @Override
    public void onSilentNotify() {
        Logger.info(TAG, "onSilentNotify");
    }

    /**
     * ----------------- 真实项目中需要关注的回调 -----------------
     */

    // 关闭房间
    @Override
    public void onCloseRoom(int reason) {
        Logger.info(TAG, "OnCloseRoom");
        // The close reason code is passed through unchanged for the meeting model to report.
        meetingModel.notifyRoomClosed(reason);
    }

    // 服务器主动踢出用户
    @Override
    public void onUserKicked(long userID) {
        Logger.info(TAG, "onUserKicked");
        // The kicked user's ID goes to the meeting model, which receives it whether or not it is
        // the local user.
        meetingModel.notifyUserKicked(userID);
    }

    // 当前仅作为一级目录更新之后的通知，非一级目录只通知更新之后的整个顶层发生变化
    @Override
    public void onAddFile(FileListItem fileItem) {
        Logger.info(TAG, "onAddFile" + fileItem);
        // Files and directories are both added through DocManager.add, and both are removed by
        // GUID through DocManager.del.
        DocManager.add(fileItem);
    }

    // 当前仅作为一级目录更新之后的通知，非一级目录只通知更新之后的整个顶层发生变化
    @Override
    public void onDelFile(String guidFile) {
        Logger.info(TAG, "onDelFile = " + guidFile);
        DocManager.del(guidFile);
    }

    @Override
    public void onAddDir(FileListItem fileDir) {
        Logger.info(TAG, "onAddDir");
        DocManager.add(fileDir);
    }

    @Override
    public void onDelDir(String guidDir) {
        Logger.info(TAG, "onDelDir = " + guidDir);
        DocManager.del(guidDir);
    }

    // 重命名时期更新之后的通知信息
    @Override
    public void onRenameRep(String guidFile, String fileNamePath, long error) {
        Logger.info(TAG, "onRenameRep");
        // The error code from the rename reply is passed through unchanged, so DocManager decides
        // how to handle a failed rename.
        DocManager.rename(guidFile, fileNamePath, error);
    }

    // 移动文件之后更新文件列表
    @Override
    public void onMoveFileRep(String guidFile, String dirGUID, long error) {
        Logger.info(TAG, "onMoveFileRep");
        // As with rename, the error code goes to DocManager together with the file and target
        // directory GUIDs.
        DocManager.moveDir(guidFile, dirGUID, error);
    }

    // 进入会中，初始化任务
    private class MeetingLoginTask extends AsyncTask<Context, Integer, Context> {

        /**
         * This runs on the thread that called execute, here the main thread, before
         * doInBackground. DocManager is therefore seeded with the room's existing files before the
         * room is started.
         */
        @Override
        protected void onPreExecute() {
            /**
             * 初始化文件相关信息
             */
            DocManager.addAll(ConfDataContainer.getInstance().getRoomFileList());
        }

        @Override
        protected Context doInBackground(Context... params) {
            // 确保会议房间创立
            meetingRoomConfState.startMainMeetingRoom();
            // initComplete follows startMainMeetingRoom, and the invitation-code request only
            // happens after both.
            meetingRoomConfState.initComplete();
            // 请求服务端中的邀请码
            if (ServerManager.getInstance().isCurFMServer()) {
                // The invitation code is requested only when ServerManager reports the current
                // server as an FM server. The reply arrives later through onInvitationCodeReq.
                meetingRoomConfState.sendInvitationCodeCmd();
            }
            // 初始化自身用户
            if (userModel.getLocalUser() == null) {
                // With no local user yet, the native local user is added directly.
                RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
                userModel.addLocalUser(roomUserInfo);
            } else {
                RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
                // The local user is re-added when the stored ID differs from the native one, or
                // when that ID is missing from the user list. For example, stored ID 5 and native
                // ID 7 calls addLocalUser, and otherwise the existing record is updated in place.
                if (userModel.getLocalUser().getUserID() != roomUserInfo.userID || userModel.getUserById(roomUserInfo.userID) == null) {
                    userModel.addLocalUser(roomUserInfo);
                } else {
                    userModel.updateUser(roomUserInfo, 1024);
                }
            }
            // Returns the context given to execute. onPostExecute receives it but does not use it.
            return params[0];
        }

        @Override
        protected void onPostExecute(Context context) {
            Logger.info(TAG, "onPostExecute");
            // releaseObj sets meetingModel to null, so the check skips the completion event if the
            // meeting was torn down while the background work ran.
            if (meetingModel != null) {
                // 发送初始化完成的事件
                meetingModel.notifyInitMeetingCompleted();
            }
        }
    }

    @Override
    public void onSessionReconnecting(long confID) {
        Logger.info(TAG, "onSessionReconnecting");
        // The three session callbacks all map to one notifySessionStateChanged call, differing
        // only in the SessionState value and carrying the conference ID.
        meetingModel.notifySessionStateChanged(MeetingModel.SessionState.RECONNECTING, confID);
    }

    @Override
    public void onSessionReconnected(long confID) {
        Logger.info(TAG, "onSessionReconnected");
        meetingModel.notifySessionStateChanged(MeetingModel.SessionState.RECONNECTED, confID);
    }

    @Override
    public void onSessionClosed(long confID) {
        Logger.info(TAG, "onSessionClosed");
        meetingModel.notifySessionStateChanged(MeetingModel.SessionState.CLOSED, confID);
    }

    @Override
    public void onInvitationCodeReq(String s) {
        // This callback logs through LogUtils instead of Logger, then stores the code on the
        // meeting model.
        LogUtils.i("invitationCode = " + s);

        meetingModel.setInvitationCode(s);
    }

    @Override
    public void onCallInvitationMsg(CallUserInfo[] callUserInfoList) {
        // The native array is copied into a mutable ArrayList before the phone model receives it.
        ArrayList<CallUserInfo> callUserInfos = new ArrayList<>(Arrays.asList(callUserInfoList));
        phoneModel.onCallInvitationCallBack(callUserInfos);
    }

    @Override
    public void onHangupMsg(CallUserInfo callUserInfo) {
        // Hang-up, state and call-list messages each pass a single CallUserInfo straight to the
        // phone model.
        phoneModel.onHangUpCallBack(callUserInfo);
    }

    @Override
    public void onStateMsg(CallUserInfo callUserInfo) {
        phoneModel.onStateCallBack(callUserInfo);
    }

    @Override
    public void onCallListMsg(CallUserInfo callUserInfo) {
        phoneModel.onCallListCallBack(callUserInfo);
    }

    // 释放数据
    public void releaseObj() {
        //释放资源文件
        DocManager.clearAll();

        //释放其他对象
        VideoModel.releaseObj();
        // The static releaseObj calls run before the instance fields are nulled, so each model
        // singleton is released regardless of whether this instance's references were ever set.
        ChatModel.releaseObj();
        AudioModel.releaseObj();
        MeetingModel.releaseObj();
        UserModel.releaseObj();
        VncRecvModel.releaseObj();
        WhiteBoardModel.releaseObj();
        UploadFileModel.releaseObj();
        MediaShareModel.releaseObj();
        VncSendModel.releaseObj();

        // Clearing the references makes later callbacks that use these models fail, apart from
        // onPostExecute, which checks meetingModel for null.
        videoModel = null;
        chatModel = null;
        audioModel = null;
        meetingModel = null;
        userModel = null;
        vncSendModel = null;
        vncRecvModel = null;
        mediaShareModel = null;
        // The conf state is released last, after the models built on top of it.
        if (meetingRoomConfState != null) {
            meetingRoomConfState.release();
        }
    }

}
