/*
 * Coordinates a call client as one shared instance: it connects and authenticates over the
 * WebSocket processor, places and answers calls, edits and favorites groups and contacts, and
 * keeps a per-user call history. initCallModel has to run first, because it sets the static holder
 * that the login checks read and initializes the SharedPreferences store that the history uses.
 * The history lives in memory as a newest-first LinkedList of at most 20 entries. It is stored as
 * Gson JSON under the local user's cornet, and it is turned into day-grouped sections on a
 * computation thread, guided by the needRefreshHistorySections flag. An outgoing call runs
 * dealCallOut, then requestInviteCode, then calloutAndSaveHistory, then saveCallHistory, passing
 * the invite code through a field. The history and unanswered-call listeners are held weakly.
 */
package com.drabefen.onlinecall.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.drabefen.onlinecall.IOnLineLoginCallBack;
import com.drabefen.onlinecall.bean.CallHistorySection;
import com.drabefen.onlinecall.bean.CalledHistoryInfo;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.comparator.CalledHistoryComparator;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.HandlerUtils;
import com.drabefen.onlinecall.utils.LogUtils;
import com.drabefen.onlinecall.utils.SharedPreferencesUtils;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.SocketConnectListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One process-wide instance, reached only through getInstance. All history, call-member and
 * invite-code state below is shared by every caller.
 */
public class CallModel {

    /**
     * Reported through onGroupCreatFailed and onCreatCallFailed. onCreatCallFailed can also
     * receive the server's own errorCode unchanged, so these values share that callback with
     * server codes.
     */
    public static final int ERROR_REQUEST_TIME_OUT = 17;
    public static final int ERROR_USER_NOT_EXIST = 18;
    public static final int ERROR_CREATE_GROUP_FAILED = 19;
    public static final int ERROR_ADD_USER_FAILED = 20;
    public static final int ERROR_DELETE_USER_FAILED = 21;

    /**
     * Cap used by saveCallHistory. Once the list holds 20 entries, each save removes the tail
     * before adding at the head. Example: 20 → 19 → 20.
     */
    private static final int MAX_HISTORY_NUM = 20;
    /**
     * Set to requestType by dealCallOut and to calloutType by exchangeCallType. Both assignments
     * happen without waiting for any server reply.
     */
    public int nowCallType = 2;
    /**
     * Set true whenever the history list is loaded or changed, and cleared on the main thread once
     * new sections are built. While it is false, prepareCallHistorySections hands out the cached
     * sections without rebuilding.
     */
    private volatile boolean needRefreshHistorySections = false;

    /**
     * Weak, so a registered screen can still be collected. setUnAnswerCallCount checks get()
     * before each notification, so the caller must keep its own strong reference.
     */
    private WeakReference<UnAnswerCallListener> notAnswerCallListener;

    /**
     * The JVM creates INSTANCE lazily, on the first getInstance call, under its
     * class-initialization lock, so no explicit synchronization is needed.
     */
    private static class Holder {
        private static final CallModel INSTANCE = new CallModel();
    }

    /**
     * Held only in memory. It goes up by one for each answerType of 1 recorded by
     * saveReceivedCallToHistory or updateCallHistoryState.
     */
    private int unAnswerCallCount;

    private CallModel() {
    }

    public static CallModel getInstance() {
        return CallModel.Holder.INSTANCE;
    }

    /**
     * Null until the first call creates it, and null again after disconnectCallService.
     * dealCallOut clears it for each new room, while dealCalloutInMeettingRoom only appends to it.
     */
    private volatile List<OnlineUserInfo> callMemberCache;   //会议中呼叫成员缓存
    /**
     * Written by requestInviteCode before calloutAndSaveHistory parses it, and cleared by
     * release(true).
     */
    private String inviteCode;

    /**
     * Static and set by initCallModel. While it is null, the `bossInfoHolder != null &&
     * !isUserLogin()` guards let the history methods proceed.
     */
    protected static IBossInfoHolder bossInfoHolder;

    /**
     * Must run before the history methods, because SharedPreferencesUtils needs its Context. The
     * same holder is handed to WebSocketManager and NetApiManager.
     */
    public static void initCallModel(Context mContext, IBossInfoHolder bossHolder) {
        bossInfoHolder = bossHolder;
        SharedPreferencesUtils.init(mContext);
        WebSocketManager.getInstance().addBossHolder(bossInfoHolder);
        NetApiManager.getInstance().setBossInfoHolder(bossInfoHolder);
    }

    public void connectToCallService(IOnLineLoginCallBack onLineLoginCallBack) {
        //连接通信服务器
        WebSocketManager.WsStatus wsStatus = WebSocketManager.getInstance().getStatus();
        // Acts only when the socket is CLOSED. In any other state it returns without calling
        // onLineLoginCallBack at all.
        if (wsStatus == WebSocketManager.WsStatus.CLOSED) {
            WebSocketManager.getInstance().connect(new SocketConnectListener() {
                @Override
                public void onConnected() {
                    // Authentication is sent only after the socket reports connected, because
                    // doAuth goes through the open connection.
                    doAccountAuth(onLineLoginCallBack);
                }

                @Override
                public void onFailure() {
                    // Called directly on the listener's thread and without a null check, unlike
                    // the auth results, which are posted to the main thread.
                    onLineLoginCallBack.onLoginOnlineFailed();
                }
            });
        }
    }

    public enum OnlineUserState {
        USER_OFFLINE(0),     //	离线
        USER_ONLINE(1),      //在线（空闲）
        USER_MEETING(2);     //在线（会议中）

        private int value;

        OnlineUserState(int val) {
            value = val;
        }

        int getValue() {
            return value;
        }
    }

    /**
     * 上报当前用户状态给服务器
     */
    public void reportCurrentUserState(OnlineUserState onlineUserState) {
        // Sends the enum's int (0 offline, 1 idle, 2 in meeting) through the socket processor. No
        // reply is handled here.
        WebSocketManager.getInstance().getProcessor().reportCurrentUserState(onlineUserState.getValue());
    }

    /**
     * Success and timeout are posted to the main thread, and only when a callback was given.
     * Failures are sorted by dealAccountAuthFail.
     */
    private void doAccountAuth(IOnLineLoginCallBack onLineLoginCallBack) {
        //发送用户认证
        WebSocketManager.getInstance().getProcessor().doAuth(new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                if (onLineLoginCallBack != null) {
                    HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineSuccess);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                dealAccountAuthFail(errorCode,onLineLoginCallBack);
            }

            @Override
            public void onTimeout() {
                if (onLineLoginCallBack != null) {
                    HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineTimeOut);
                }
            }
        });
    }

    /**
     * Maps failure codes onto callbacks: -100, -99 and 1 become onLoginOnlineFailed, and 2 becomes
     * onOtnerDeviceLogin. Any other code produces no callback at all.
     */
    private void dealAccountAuthFail(int errorCode,IOnLineLoginCallBack onLineLoginCallBack){
        if (onLineLoginCallBack == null){
            return;
        }
        if (errorCode == -100 || errorCode == -99 || errorCode == 1) {
            HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineFailed);
        }
        if (errorCode == 2){
            HandlerUtils.postToMain(onLineLoginCallBack::onOtnerDeviceLogin);
        }
    }

    /**
     * Requires an already OPEN socket and does not connect one itself. In any other state it posts
     * onLoginOnlineFailed. Results are routed the same way as in doAccountAuth.
     */
    public void doForceAccountAuth(IOnLineLoginCallBack onLineLoginCallBack){
        if (WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.OPEN){
            //发送用户认证
            WebSocketManager.getInstance().getProcessor().doForceAuth(new CallbackCover() {
                @Override
                public void onSuccess(String response) {
                    if (onLineLoginCallBack != null) {
                        HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineSuccess);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    dealAccountAuthFail(errorCode,onLineLoginCallBack);
                }

                @Override
                public void onTimeout() {
                    if (onLineLoginCallBack != null) {
                        HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineTimeOut);
                    }
                }
            });
        }else {
            if (onLineLoginCallBack != null) {
                HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineFailed);
            }
        }
    }


    /**
     * 断开呼叫服务
     */
    public void disconnectCallService() {
        //关闭WebSocket连接
        WebSocketManager.getInstance().close();
        // Closes the socket first, then drops the online-user data, then clears the history, the
        // call-member cache and the invite code through release(true).
        OnlineUserManager.getInstance().release();
        release(true);
    }

    /**
     * Nulling callHistoryList makes the next history access reload it from SharedPreferences. With
     * clearInfo false, callMemberCache and inviteCode survive.
     */
    private void release(boolean clearInfo) {
        if (callHistoryList != null) {
            callHistoryList.clear();
            callHistoryList = null;
        }
        if (callHistorySections != null) {
            callHistorySections.clear();
            callHistorySections = null;
        }
        if (clearInfo) {
            if (callMemberCache != null) {
                callMemberCache.clear();
                callMemberCache = null;
            }
            inviteCode = null;
        }
    }

    /**
     * 获取当前未接听的呼叫个数
     */
    public int getUnAnswerCallCount() {
        return unAnswerCallCount;
    }

    /**
     * 设置当前未接听的呼叫个数
     */
    public void setUnAnswerCallCount(int unAnswerCount) {
        // Notifies on every call, even when the count is unchanged. The listener runs on the
        // caller's thread.
        this.unAnswerCallCount = unAnswerCount;
        if (notAnswerCallListener != null && notAnswerCallListener.get() != null) {
            notAnswerCallListener.get().onUnAnswerCall();
        }
    }

    /**
     * Weak reference. The history methods test get() before each use, and a rebuild after a save
     * or delete happens only while this still resolves.
     */
    private WeakReference<ICallModelEvent> callModelEvent;
    /**
     * Newest entry first, loaded lazily from SharedPreferences. It stays null when no local user
     * is known.
     */
    private LinkedList<CalledHistoryInfo> callHistoryList;
    /**
     * The last built section list, replaced as a whole on each rebuild.
     */
    private ArrayList<CallHistorySection> callHistorySections;
    /**
     * The running section build. While it is not disposed, further prepare calls start nothing,
     * and the running build delivers its result.
     */
    private Disposable historyTask;
    /**
     * A single list reused by prepareContractData. Each call clears and refills the same object
     * that earlier callbacks received.
     */
    private ArrayList<OnlineUserInfo> onlineUserInfos;


    public interface ICallModelEvent {

        /**
         * 处理联系人界面数据
         */
        void setOnlineUserAdapterData(Map<String, Integer> alphaIndexer, List<String> firstLetterList, Map<String, List<String>> pinyinNameList, List<Integer> isShowList, List<OnlineUserInfo> onlineUserInfos);

        /**
         * 呼叫界面Sections准备完成，可以进行展示了
         */
        void onCallHistorySectionsPrepared(ArrayList<CallHistorySection> sections);

        void onGroupCreatSuccess(String groupCmdId);

        void onGroupCreatFailed(int errorCode);
    }

    /**
     * Stored weakly, so the caller must keep its own reference for the history callbacks to keep
     * arriving.
     */
    public void setOnLoginEvent(ICallModelEvent callModelEvent) {
        this.callModelEvent = new WeakReference<>(callModelEvent);
    }

    /**
     * 为呼叫历史记录界面准备数据
     */
    public void prepareCallHistorySections() {
        // Returns only when a holder exists and reports no login.
        if (bossInfoHolder != null && !bossInfoHolder.isUserLogin()) {
            return;
        }
        // Loading sets needRefreshHistorySections when a local user exists, so a first call
        // normally goes on to build sections.
        if (callHistoryList == null) {
            loadCallHistoryList();
        }
        // Cached path. If no build has happened yet and the flag is still false, this passes null
        // sections to the listener.
        if (!needRefreshHistorySections) {
            if (callModelEvent != null && callModelEvent.get() != null) {
                callModelEvent.get().onCallHistorySectionsPrepared(callHistorySections);
            }
            return;
        }
        // Still null here means no local user was found, so there is nothing to build.
        if (callHistoryList == null) {
            return;
        }
        if (historyTask == null || historyTask.isDisposed()) {
            // Copies the list before building, because main-thread saves keep changing
            // callHistoryList while createSections iterates on a computation thread.
            historyTask = Single.just(new ArrayList<>(callHistoryList)).map(sections -> createSections(sections))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sections -> {
                        // Runs on the main thread, so the flag and the cached sections change on
                        // the same thread that reads them in the cached path.
                        needRefreshHistorySections = false;
                        callHistorySections = sections;
                        if (callModelEvent != null && callModelEvent.get() != null) {
                            callModelEvent.get().onCallHistorySectionsPrepared(callHistorySections);
                        }
                    });
        }
    }

    /**
     * Splits the list into today, yesterday and earlier, keeping the input order within each part.
     * setTop marks the first entry of each part. Example: two today, one yesterday and one older
     * give section types 1,1,2,3 with top true,false,true,true. callTime must hold decimal
     * milliseconds, or Long.parseLong throws.
     */
    private ArrayList<CallHistorySection> createSections(List<CalledHistoryInfo> callHistoryList) {
        // New formatters on each call, since this runs on a background thread and SimpleDateFormat
        // is not thread-safe.
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        SimpleDateFormat time_format = new SimpleDateFormat("HH:mm", Locale.getDefault());

        ArrayList<CallHistorySection> todayCalls = new ArrayList<>();
        ArrayList<CallHistorySection> yesterdayCalls = new ArrayList<>();
        ArrayList<CallHistorySection> earlierCalls = new ArrayList<>();

        ListIterator<CalledHistoryInfo> iterator = callHistoryList.listIterator();
        while (iterator.hasNext()) {
            CalledHistoryInfo callHistory = iterator.next();
            long callTime = Long.parseLong(callHistory.getCallTime());
            Date date = new Date(callTime);

            CallHistorySection section = new CallHistorySection();
            section.setInfo(callHistory);
            // Today and yesterday entries carry an HH:mm time, and earlier ones carry a yyyy/MM/dd
            // date instead.
            if (isTodayHistory(callTime)) {
                section.setSectionType(1);
                section.setTime(time_format.format(date));
                section.setTop(todayCalls.isEmpty());
                todayCalls.add(section);
            } else if (isYesterdayHistory(callTime)) {
                section.setSectionType(2);
                section.setTime(time_format.format(date));
                section.setTop(yesterdayCalls.isEmpty());
                yesterdayCalls.add(section);
            } else {
                section.setSectionType(3);
                section.setDate(date_format.format(date));
                section.setTop(earlierCalls.isEmpty());
                earlierCalls.add(section);
            }
        }

        // Concatenated in this order so the today entries lead, then yesterday, then earlier.
        ArrayList<CallHistorySection> sectionList = new ArrayList<>();
        sectionList.addAll(todayCalls);
        sectionList.addAll(yesterdayCalls);
        sectionList.addAll(earlierCalls);

        return sectionList;
    }

    /**
     * 判断是否是今日的记录
     */
    public boolean isTodayHistory(long recordTime) {
        // Turns both instants into local day numbers by adding the zone's raw offset and dividing
        // by 86,400,000. Example: at +8h (28,800,000), a record at 57,600,000 ms UTC gives
        // (57,600,000 + 28,800,000) / 86,400,000 = day 1. Raw offset leaves out daylight saving.
        int zone_offset = Calendar.getInstance().getTimeZone().getRawOffset();
        long today = (System.currentTimeMillis() + zone_offset) / (24 * 60 * 60 * 1000);
        long compare_time = (recordTime + zone_offset) / (24 * 60 * 60 * 1000);

        return (compare_time - today == 0);
    }

    /**
     * 判断是否是昨日的记录
     */
    public boolean isYesterdayHistory(long recordTime) {
        // Same day numbering as isTodayHistory. Yesterday means the record's day is exactly one
        // less. Example: now at day 19000 and the record at day 18999 gives -1.
        int zone_offset = Calendar.getInstance().getTimeZone().getRawOffset();
        long today = (System.currentTimeMillis() + zone_offset) / (24 * 60 * 60 * 1000);
        long compare_time = (recordTime + zone_offset) / (24 * 60 * 60 * 1000);

        return (compare_time - today == -1);
    }

    /**
     * 加载呼叫历史记录
     */
    private void loadCallHistoryList() {
        // History is keyed by the local user's cornet as a string. Without a local user, nothing
        // is loaded, the list stays null and the flag is left as it was.
        OnlineUserInfo localUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (localUserInfo != null) {
            long cornet = localUserInfo.getStrUserCornet();
            String jsonList = SharedPreferencesUtils.getString(String.valueOf(cornet), null);

            if (jsonList != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<LinkedList<CalledHistoryInfo>>() {
                }.getType();
                // Gson yields null for a stored JSON null. Stored text that is not valid JSON
                // makes Gson throw here.
                this.callHistoryList = gson.fromJson(jsonList, listType);
            }
            // A user with no saved history gets an empty list, so later saves can add to it.
            if (callHistoryList == null) {
                callHistoryList = new LinkedList<>();
            }
            // Forces the next prepareCallHistorySections to build sections from the freshly loaded
            // list.
            needRefreshHistorySections = true;
        }
    }

    /**
     * 处理联系人数据
     */
    public void prepareContractData(Context context, ICallModelEvent callModelEvent, boolean isForCreatGroup, boolean isForEditGroup) {
        // Copies the online-user list into the shared onlineUserInfos. Users whose state is 0 are
        // removed unless the list is for creating or editing a group, where offline users stay
        // selectable.
        List<OnlineUserInfo> socketOnLineUser = OnlineUserManager.getInstance().getOlineUserList();
        if (onlineUserInfos == null) {
            onlineUserInfos = new ArrayList<>();
        } else {
            onlineUserInfos.clear();
        }
        if (socketOnLineUser != null) {
            onlineUserInfos.addAll(socketOnLineUser);
        }
        //如果不是创建分组和编辑分组的情况，要去除离线用户
        if ((!isForEditGroup && !isForCreatGroup) && !onlineUserInfos.isEmpty()) {
            Iterator<OnlineUserInfo> iterator = onlineUserInfos.iterator();
            while (iterator.hasNext()) {
                OnlineUserInfo onlineUserInfo = iterator.next();
                // State 0 matches OnlineUserState.USER_OFFLINE.
                if (onlineUserInfo.getUserState() == 0) {
                    iterator.remove();
                }
            }
        }
        ArrayList<String> sections = new ArrayList<>();
        HashMap<String, List<String>> groups = new HashMap<>();
        ArrayList<Integer> positions = new ArrayList<>();
        HashMap<String, Integer> indexer = new HashMap<>();

        // The callback receives onlineUserInfos itself, so the next prepareContractData call will
        // clear and refill the list it holds.
        callModelEvent.setOnlineUserAdapterData(indexer, sections, groups, positions, onlineUserInfos);

    }

    private static final String FORMAT = "^[a-z,A-Z].*$";

    private void creatSection(ArrayList<String> sections, HashMap<String, List<String>> groups) {
        for (int i = 0; i < onlineUserInfos.size(); i++) {
            //获取字符的拼音的首字母
            String firstName = "#";
            if (onlineUserInfos.get(i).getStrNickNamePinyin().length() >= 1) {
                firstName = onlineUserInfos.get(i).getStrNickNamePinyin().substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (firstName.matches(FORMAT)) {
                if (sections.contains(firstName)) {
                    groups.get(firstName).add(onlineUserInfos.get(i).getStrNickName());
                } else {
                    sections.add(firstName);
                    List<String> letterList = new ArrayList<>();
                    letterList.add(onlineUserInfos.get(i).getStrNickName());
                    groups.put(firstName, letterList);
                }
            } else {
                if (sections.contains("#")) {
                    groups.get("#").add(onlineUserInfos.get(i).getStrNickName());
                } else {
                    sections.add("#");
                    List<String> letterList = new ArrayList<>();
                    letterList.add(onlineUserInfos.get(i).getStrNickName());
                    groups.put("#", letterList);
                }
            }
        }

    }

    @Nullable
    public OnlineUserInfo getCalledFromUserInfo(ResponseCalledReceiverInfo mResponseCalled) {
        List<OnlineUserInfo> socketOnLineUser = OnlineUserManager.getInstance().getOlineUserList();
        OnlineUserInfo userInfo = null;
        //解析对方用户
        if (socketOnLineUser != null) {
            for (int i = 0; i < socketOnLineUser.size(); i++) {
                OnlineUserInfo onlineUserInfo = socketOnLineUser.get(i);
                if (onlineUserInfo.getStrUserId() == mResponseCalled.getFromUserId()) {
                    userInfo = onlineUserInfo;
                }
            }
        }
        if (userInfo == null) {
            userInfo = new OnlineUserInfo();
            userInfo.setStrNickName(String.valueOf(mResponseCalled.getFromCornet()));
            userInfo.setStrUserId(mResponseCalled.getFromUserId());
            userInfo.setStrUserCornet(mResponseCalled.getFromCornet());
            userInfo.setStrUserPhoneNum(mResponseCalled.getFromPhone());
        }
        return userInfo;
    }

    /**
     * 保存呼叫历史记录
     */
    public CalledHistoryInfo saveReceivedCallToHistory(OnlineUserInfo fromUserInfo, ResponseCalledReceiverInfo mResponseCalled, int answerType) {
        // Records an incoming call. Room members, if any, come first and the caller is added last.
        // The contact name joins only the room members' names with "、", for example "A、B", and
        // falls back to the caller's nickname or cornet.
        ArrayList<OnlineUserInfo> callMemberList = new ArrayList<>();
        List<ResponseCalledReceiverInfo.RoomMemberBean> roomMemberBeanList = mResponseCalled.getRoomMemberBeanList();
        StringBuilder groupName = new StringBuilder();
        if (roomMemberBeanList != null && !roomMemberBeanList.isEmpty()) {
            for (int i = 0; i < roomMemberBeanList.size(); i++) {
                OnlineUserInfo onlineUserInfo = new OnlineUserInfo();
                onlineUserInfo.setStrUserId(roomMemberBeanList.get(i).getUserId());
                onlineUserInfo.setStrNickName(roomMemberBeanList.get(i).getUserDisplayName());
                if (i == roomMemberBeanList.size() - 1) {
                    groupName.append(onlineUserInfo.getStrNickName());
                } else {
                    groupName.append(onlineUserInfo.getStrNickName()).append("、");
                }
                callMemberList.add(onlineUserInfo);
            }
        }
        // fromUserInfo must be non-null, because its id is read just below.
        callMemberList.add(fromUserInfo);

        CalledHistoryInfo calledHistoryInfo = new CalledHistoryInfo();
        calledHistoryInfo.setFromUserId(fromUserInfo.getStrUserId());
        // A size of 1 means there were no room members: type 0 for a direct call, 2 for a meeting.
        calledHistoryInfo.setCallContractType(callMemberList.size() == 1 ? 0 : 2);
        calledHistoryInfo.setTerminalType(0);
        if (roomMemberBeanList != null && !roomMemberBeanList.isEmpty()) {
            calledHistoryInfo.setCallContractName(groupName.toString());
        } else {
            String nickName = fromUserInfo.getStrNickName();
            if (TextUtils.isEmpty(nickName)) {
                calledHistoryInfo.setCallContractName(String.valueOf(fromUserInfo.getStrUserCornet()));
            } else {
                calledHistoryInfo.setCallContractName(nickName);
            }
        }
        //类型 0主呼 1被呼
        calledHistoryInfo.setCallType(1);
        calledHistoryInfo.setRequestType(mResponseCalled.getRequestType());
        calledHistoryInfo.setCallMemberList(callMemberList);
        // The call time is stored as a millisecond string, which createSections and the
        // insert-order check both parse back.
        calledHistoryInfo.setCallTime(String.valueOf(System.currentTimeMillis()));
        calledHistoryInfo.setRoomId(mResponseCalled.getRoomId());
        calledHistoryInfo.setAnswerType(answerType);

        // Saved before the count goes up, so a section rebuild triggered by the save happens
        // before the unanswered listener fires.
        saveCallHistory(calledHistoryInfo);
        if (answerType == 1) {
            setUnAnswerCallCount(unAnswerCallCount + 1);
        }
        return calledHistoryInfo;
    }

    /**
     * 保存呼叫历史记录
     */
    private void saveCallHistory(CalledHistoryInfo callHistoryInfo) {
        // Inserts newest-first. At the cap, the tail is removed and the new entry goes to the head
        // without sorting. Below the cap, an entry newer than the head simply goes first.
        // Otherwise it is added and the whole list is re-sorted with CalledHistoryComparator.
        if (bossInfoHolder != null && !bossInfoHolder.isUserLogin()) {
            return;
        }
        if (callHistoryList == null) {
            loadCallHistoryList();
        }
        if (callHistoryList == null) {
            return;
        }
        // An empty list needs no ordering check.
        if (callHistoryList.isEmpty()) {
            callHistoryList.add(callHistoryInfo);
        } else if (callHistoryList.size() >= MAX_HISTORY_NUM) {
            callHistoryList.removeLast();
            callHistoryList.addFirst(callHistoryInfo);
        } else {
            long firstCallTime = Long.parseLong(callHistoryList.getFirst().getCallTime());
            if (Long.parseLong(callHistoryInfo.getCallTime()) > firstCallTime) {
                callHistoryList.addFirst(callHistoryInfo);
            } else {
                callHistoryList.addFirst(callHistoryInfo);
                Collections.sort(callHistoryList, new CalledHistoryComparator());
            }
        }
        // The whole list is rewritten on every save. Without a local user the change stays in
        // memory only.
        Gson gson = new Gson();
        String JsonList = gson.toJson(callHistoryList);

        OnlineUserInfo localUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (localUserInfo != null) {
            long cornet = localUserInfo.getStrUserCornet();
            SharedPreferencesUtils.putString(String.valueOf(cornet), JsonList);
        }
        // A rebuild is requested only while a history listener is alive. Otherwise the flag keeps
        // the rebuild pending for the next prepareCallHistorySections.
        needRefreshHistorySections = true;
        if (callModelEvent != null && callModelEvent.get() != null) {
            prepareCallHistorySections();
        }
    }

    /**
     * 删除呼叫历史记录
     */
    public void deleteCallHistory(CalledHistoryInfo callHistoryInfo) {
        // Identifies an entry by equal contact name and equal callTime string, and removes only
        // the first match. The list is persisted and rebuilt only if something was removed.
        if (bossInfoHolder != null && !bossInfoHolder.isUserLogin()) {
            return;
        }
        if (callHistoryList == null) {
            loadCallHistoryList();
        }
        if (callHistoryList == null || callHistoryList.isEmpty()) {
            return;
        } else {
            boolean others = false;

            ListIterator<CalledHistoryInfo> iterator = callHistoryList.listIterator();
            while (iterator.hasNext()) {
                CalledHistoryInfo currentInfo = iterator.next();
                if (currentInfo.getCallContractName().equals(callHistoryInfo.getCallContractName())
                        && currentInfo.getCallTime().equals(callHistoryInfo.getCallTime())) {
                    iterator.remove();
                    others = true;
                    break;
                }
            }
            if (others) {
                Gson gson = new Gson();
                String JsonList = gson.toJson(callHistoryList);

                OnlineUserInfo localUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
                if (localUserInfo != null) {
                    long cornet = localUserInfo.getStrUserCornet();
                    SharedPreferencesUtils.putString(String.valueOf(cornet), JsonList);
                }
                needRefreshHistorySections = true;
                if (callModelEvent != null && callModelEvent.get() != null) {
                    prepareCallHistorySections();
                }
            }
        }
    }

    /**
     * 更新呼叫历史记录状体
     */
    public void updateCallHistoryState(long fromeUserId, Integer roomID, int answerType) {
        // Updates the answer state of the newest received call (callType 1) from fromeUserId. A
        // null roomID matches a direct call by user only, while a room id also requires the same
        // room. It persists and re-delivers the cached sections without rebuilding them or setting
        // the refresh flag.
        if (bossInfoHolder != null && !bossInfoHolder.isUserLogin()) {
            return;
        }
        if (callHistoryList == null) {
            loadCallHistoryList();
        }
        if (callHistoryList == null || callHistoryList.isEmpty()) {
            return;
        } else {
            boolean equal = false;

            Iterator<CalledHistoryInfo> iterator = callHistoryList.iterator();
            while (iterator.hasNext()) {
                CalledHistoryInfo next = iterator.next();
                if (next.getCallType() != 1) {
                    continue;
                }
                //直接呼叫
                if (roomID == null && next.getFromUserId() == fromeUserId) {
                    next.setAnswerType(answerType);
                    equal = true;
                    break;
                }
                //会议中呼叫
                if (roomID != null && next.getRoomId() == roomID && next.getFromUserId() == fromeUserId) {
                    next.setAnswerType(answerType);
                    equal = true;
                    break;
                }
            }
            if (equal) {
                Gson gson = new Gson();
                String JsonList = gson.toJson(callHistoryList);

                OnlineUserInfo localUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
                if (localUserInfo != null) {
                    long cornet = localUserInfo.getStrUserCornet();
                    SharedPreferencesUtils.putString(String.valueOf(cornet), JsonList);
                }
                if (callModelEvent != null && callModelEvent.get() != null && callHistorySections != null) {
                    callModelEvent.get().onCallHistorySectionsPrepared(callHistorySections);
                }
                // Goes up on every match reported with answerType 1, whatever the entry held
                // before.
                if (answerType == 1) {
                    setUnAnswerCallCount(unAnswerCallCount + 1);
                }
            }
        }
    }

    public interface UnAnswerCallListener {
        /**
         * 未接听的呼叫有了变化
         */
        void onUnAnswerCall();
    }

    public void setUnAnswerCallListener(UnAnswerCallListener unAnswerCallListener) {
        // Weak, like the history listener, so the caller must hold its own reference.
        notAnswerCallListener = new WeakReference<>(unAnswerCallListener);
    }


    /**
     * 创建分组
     */
    public void creatNewUserGroup(String groupName, int mode, List<OnlineUserInfo> chosenUserList, ICallModelEvent callMemberListListener) {
        // Any server failure becomes ERROR_CREATE_GROUP_FAILED, dropping the server's code.
        // Callbacks run on the processor's thread without being posted to the main thread. On
        // success the raw response string is passed through.
        WebSocketManager.getInstance().getProcessor().createGroup(groupName, mode, chosenUserList, new CallbackCover() {
            @Override
            public void onSuccess(String reponse) {
                callMemberListListener.onGroupCreatSuccess(reponse);
            }

            @Override
            public void onFailure(int errorCode) {
                callMemberListListener.onGroupCreatFailed(ERROR_CREATE_GROUP_FAILED);
            }

            @Override
            public void onTimeout() {
                callMemberListListener.onGroupCreatFailed(ERROR_REQUEST_TIME_OUT);
            }
        });

    }

    /**
     * 编辑分组
     */
    public void editGroup(ResponseGroupInfo.GroupsBean currentGroup, String groupName, ArrayList<OnlineUserInfo> deleteUserList, ArrayList<OnlineUserInfo> addUserList, ICallModelEvent callModelEvent) {
        //先查看分组名是否改变
        if (!groupName.equals(currentGroup.getGroupName())) {
            exchangeUserGroupName(currentGroup.getGroupId(), groupName, currentGroup, deleteUserList, addUserList, callModelEvent);
            return;
        }
        if (!addUserList.isEmpty()) {
            addGroupMember(currentGroup.getGroupId(), addUserList, currentGroup, deleteUserList, callModelEvent);
            return;
        }
        if (!deleteUserList.isEmpty()) {
            deleteGroupMember(currentGroup.getGroupId(), deleteUserList, callModelEvent, currentGroup);
        }
    }

    /**
     * 修改群名称
     */
    private void exchangeUserGroupName(long groupId, String groupName, ResponseGroupInfo.GroupsBean currentGroup, ArrayList<OnlineUserInfo> deleteUserList, ArrayList<OnlineUserInfo> addUserList, ICallModelEvent callModelEvent) {
        // On success it continues the chain before updating the local favorite copy, and only
        // groups with isCollection 1 get that update.
        WebSocketManager.getInstance().getProcessor().renameGroup(0, groupId, groupName, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                if (!addUserList.isEmpty()) {
                    addGroupMember(currentGroup.getGroupId(), addUserList, currentGroup, deleteUserList, callModelEvent);
                } else if (!deleteUserList.isEmpty()) {
                    deleteGroupMember(currentGroup.getGroupId(), deleteUserList, callModelEvent, currentGroup);
                } else {
                    callModelEvent.onGroupCreatSuccess(response);
                }
                if (currentGroup.getIsCollection() == 1) {
                    EnshrineInfoManage.getInstance().exchageEnshireGroupName(currentGroup, groupName);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callModelEvent.onGroupCreatFailed(ERROR_CREATE_GROUP_FAILED);
            }

            @Override
            public void onTimeout() {
                callModelEvent.onGroupCreatFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /***
     *添加群成员*/
    private void addGroupMember(long groupId, List<OnlineUserInfo> chosenUserList, ResponseGroupInfo.GroupsBean currentGroup, ArrayList<OnlineUserInfo> deleteUserList, ICallModelEvent callModelEvent) {
        // Reports ERROR_ADD_USER_FAILED for a server failure. The delete step, when present, runs
        // only after the add succeeds.
        WebSocketManager.getInstance().getProcessor().addGroupMember(0L, groupId, chosenUserList, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                if (!deleteUserList.isEmpty()) {
                    deleteGroupMember(currentGroup.getGroupId(), deleteUserList, callModelEvent, currentGroup);
                } else {
                    callModelEvent.onGroupCreatSuccess(response);
                }
                if (currentGroup.getIsCollection() == 1) {
                    EnshrineInfoManage.getInstance().addEnshireGroupMember(currentGroup, chosenUserList);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callModelEvent.onGroupCreatFailed(ERROR_ADD_USER_FAILED);
            }

            @Override
            public void onTimeout() {
                callModelEvent.onGroupCreatFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /***
     *删除群成员*/
    private void deleteGroupMember(long groupId, List<OnlineUserInfo> deleteUserList, ICallModelEvent callModelEvent, ResponseGroupInfo.GroupsBean currentGroup) {
        // Last step of the chain, so its success is the one reported to the listener.
        WebSocketManager.getInstance().getProcessor().deleteGroupMember(0L, groupId, deleteUserList, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                callModelEvent.onGroupCreatSuccess(response);
                if (currentGroup.getIsCollection() == 1) {
                    EnshrineInfoManage.getInstance().deleteEnshireGroupMember(currentGroup, deleteUserList);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callModelEvent.onGroupCreatFailed(ERROR_DELETE_USER_FAILED);
            }

            @Override
            public void onTimeout() {
                callModelEvent.onGroupCreatFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /**
     * 发起呼叫
     */
    public void dealCalloutInMeettingRoom(int requestType, int mode, String inviteCode, List<OnlineUserInfo> userInfos, String groupName, int groupId, ICalloutEvent calloutEvent) {
        // Removes the local user from the caller's own list in place, matching by id or cornet. If
        // no local user is known, it returns without placing a call and without any callback. An
        // empty list skips that check.
        Iterator<OnlineUserInfo> iterator = userInfos.iterator();
        OnlineUserInfo localOnlineUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
        while (iterator.hasNext()) {
            if (localOnlineUserInfo == null) {
                return;
            }
            OnlineUserInfo onlineUserInfo = iterator.next();
            if (onlineUserInfo.getStrUserId() == localOnlineUserInfo.getStrUserId()
                    || onlineUserInfo.getStrUserCornet() == localOnlineUserInfo.getStrUserCornet()) {
                iterator.remove();
            }
        }

        // Uses the inviteCode parameter, not the field, and sends no request or callback when it
        // is null.
        if (inviteCode != null) {
            WebSocketManager.getInstance().getProcessor().createCall(requestType, Long.parseLong(inviteCode), 2, userInfos, new CallbackCover() {
                @Override
                public void onSuccess(String reponse) {
                    JsonObject OBJreponse = new JsonParser().parse(reponse).getAsJsonObject();
                    JsonElement calloutList = OBJreponse.get("CalloutList");
                    // Success requires CalloutList to be a JSON array. Otherwise the call is
                    // reported as ERROR_USER_NOT_EXIST and no history is saved.
                    if (!calloutList.isJsonArray()) {
                        calloutEvent.onCreatCallFailed(ERROR_USER_NOT_EXIST);
                    } else {
                        if (callMemberCache == null) {
                            callMemberCache = new LinkedList<>();
                        }
                        // Appends without clearing, so members called during one meeting add up in
                        // the cache.
                        add2CallMemberCache(userInfos);
                        calloutEvent.onCreatCallSuccess(reponse, 0);
                        ArrayList<OnlineUserInfo> userInfoArrayList = new ArrayList<>(userInfos);
                        // For a single callee with requestType 2, the cornet is replaced by
                        // ToUserId from the first CalloutList item. The ArrayList copy holds the
                        // same objects, so the caller's OnlineUserInfo and the cached member
                        // change as well.
                        if (userInfoArrayList.size() == 1 && requestType == 2) {
                            long touserCornet = OBJreponse.getAsJsonArray("CalloutList").get(0).getAsJsonObject().get("ToUserId").getAsLong();
                            OnlineUserInfo onlineUserInfo = userInfoArrayList.get(0);
                            onlineUserInfo.setStrUserCornet(touserCornet);
                            userInfoArrayList.clear();
                            userInfoArrayList.add(onlineUserInfo);
                        }
                        OnlineUserInfo localOnlineUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
                        long localUserId = 0;
                        if (localOnlineUserInfo != null) {
                            localUserId = localOnlineUserInfo.getStrUserId();
                        }

                        // Outgoing history entry: callType 0, contact type taken from mode.
                        // Integer.parseInt throws for a code above 2147483647, which
                        // Long.parseLong above accepts.
                        CalledHistoryInfo calledHistoryInfo = new CalledHistoryInfo();
                        calledHistoryInfo.setFromUserId(localUserId);
                        calledHistoryInfo.setCallContractType(mode);
                        calledHistoryInfo.setTerminalType(0);
                        calledHistoryInfo.setCallContractName(groupName);
                        calledHistoryInfo.setCallType(0);
                        calledHistoryInfo.setRequestType(requestType);
                        calledHistoryInfo.setGroupId(groupId);
                        calledHistoryInfo.setCallMemberList(userInfoArrayList);
                        calledHistoryInfo.setCallTime(String.valueOf(System.currentTimeMillis()));
                        calledHistoryInfo.setRoomId(Integer.parseInt(inviteCode));
                        saveCallHistory(calledHistoryInfo);
                    }

                }

                @Override
                public void onFailure(int errorCode) {
                    calloutEvent.onCreatCallFailed(errorCode);
                }

                @Override
                public void onTimeout() {
                    calloutEvent.onCreatCallFailed(ERROR_REQUEST_TIME_OUT);
                }
            });
        }
    }

    /**
     * 创建会议房间
     */
    @SuppressLint("CheckResult")
    public void dealCallOut(int requestType, int mode, List<OnlineUserInfo> userInfos, String groupName, int groupId, ICalloutEvent calloutEvent) {
        // Removes the local user from the caller's list in place, the same way
        // dealCalloutInMeettingRoom does, and likewise stops with no callback when no local user
        // is known.
        Iterator<OnlineUserInfo> iterator = userInfos.iterator();
        OnlineUserInfo localOnlineUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
        while (iterator.hasNext()) {
            if (localOnlineUserInfo == null) {
                return;
            }
            OnlineUserInfo onlineUserInfo = iterator.next();
            if (onlineUserInfo.getStrUserId() == localOnlineUserInfo.getStrUserId()
                    || onlineUserInfo.getStrUserCornet() == localOnlineUserInfo.getStrUserCornet()) {
                iterator.remove();
            }
        }
        // Flow: create a temporary room over HTTP, reset the call member cache to these users,
        // fetch the room's invite code, then place the call and save history. A room creation or
        // invite code error reaches onCreatRoomFailed.
        NetApiManager.getInstance().createTempMeetingRoom()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseRoomInfo -> {
                    // Runs on the main thread after the HTTP room call. Unlike the in-meeting
                    // path, the member cache is reset here, because a new room starts.
                    LogUtils.logi("websocket", responseRoomInfo.toString());
                    if (callMemberCache == null) {
                        callMemberCache = new LinkedList<>();
                    } else {
                        callMemberCache.clear();
                    }
                    add2CallMemberCache(userInfos);
                    long dwRoomID = responseRoomInfo.getRoomInfo().getRoomId();
                    requestInviteCode(dwRoomID, requestType, mode, userInfos, groupName, groupId, calloutEvent);
                    // Set as soon as the invite-code request starts, before the call itself is
                    // placed.
                    nowCallType = requestType;

                }, throwable -> {
                    LogUtils.logw(throwable.getMessage());
                    calloutEvent.onCreatRoomFailed();
                });
    }

    /**
     * Returns the live cache, or null before any call, so callers see later additions.
     */
    public List<OnlineUserInfo> getCallMemberCache() {
        return callMemberCache;
    }

    /**
     * 应答呼叫
     */
    public void responseCall(int result, long fromUserId, long toUserId, int callType) {
        // No callback is passed, so the result of the response is not reported back.
        WebSocketManager.getInstance().getProcessor().responseCall(result, fromUserId, toUserId, callType, null);
    }

    /**
     * 中断呼叫
     */
    public void cancelCall(List<OnlineUserInfo> userList, int requestType) {
        // Sent without a callback, so no result comes back here.
        WebSocketManager.getInstance().getProcessor().cancelCall(requestType, userList, null);
    }

    /**
     * 音视频切换
     */
    public void exchangeCallType(long userId, int calloutType, int requestType, List<OnlineUserInfo> userInfos) {
        WebSocketManager.getInstance().getProcessor().exchangeCallType(userId, calloutType, requestType, userInfos, null);
        // Updated as soon as the request is sent, whether or not the switch succeeds.
        nowCallType = calloutType;
    }

    /**
     * 根据房间ID获取邀请码
     */
    private void requestInviteCode(long roomID, int userRight, int callMode, List<OnlineUserInfo> userList, String groupName, int groupId, ICalloutEvent calloutEvent) {
        //获取房间邀请码
        NetApiManager.getInstance().getInviteCode(roomID)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(responseBody -> {
                    // Subscribed and observed on the io scheduler, so this body runs off the main
                    // thread, and the UI callbacks below are posted with HandlerUtils.
                    String string = responseBody.string();
                    LogUtils.logi("websocket", string);
                    JSONObject jsonObject = new JSONObject(string);
                    // Only resCode 1 leads on to the call. Any other resCode, or an error, is
                    // reported through onCreatRoomFailed.
                    if (jsonObject.getInt("resCode") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        String code = null;
                        int i = 0;
                        while (i < jsonArray.length()) {
                            JSONObject inviteObject = jsonArray.getJSONObject(i);
                            // The last item with userRight 2 supplies the code. If none matches,
                            // onCreatRoomFailed is reported.
                            if (inviteObject.getInt("userRight") == 2) {
                                code = inviteObject.getString("inviteCode");
                            }
                            i++;
                        }
                        // TextUtils.isEmpty covers both no matching item (null) and an empty code.
                        if (TextUtils.isEmpty(code)) {
                            HandlerUtils.postToMain(calloutEvent::onCreatRoomFailed);
                            return;
                        }
                        // Stored in the field because calloutAndSaveHistory parses it from there.
                        // It stays set until release(true).
                        inviteCode = code;
                        calloutAndSaveHistory(userRight, callMode, userList, groupName, groupId, calloutEvent);

                    } else {
                        HandlerUtils.postToMain(calloutEvent::onCreatRoomFailed);
                    }
                }, throwable -> {
                    LogUtils.logw(throwable.getMessage());
                    HandlerUtils.postToMain(calloutEvent::onCreatRoomFailed);
                });

    }

    private void calloutAndSaveHistory(int userRight, int contactsMode, List<OnlineUserInfo> userList, String groupName, int groupId, ICalloutEvent calloutEvent) {
        // Places the call with a request type of 0 and userRight passed through. Success hands the
        // listener the parsed invite code.
        WebSocketManager.getInstance().getProcessor().createCall(0, Long.parseLong(inviteCode), userRight, userList, new CallbackCover() {
            @Override
            public void onSuccess(String reponse) {
                JsonObject OBJreponse = new JsonParser().parse(reponse).getAsJsonObject();
                JsonElement calloutList = OBJreponse.get("CalloutList");
                if (!calloutList.isJsonArray()) {
                    calloutEvent.onCreatCallFailed(ERROR_USER_NOT_EXIST);
                } else {
                    calloutEvent.onCreatCallSuccess(reponse, Long.parseLong(inviteCode));
                    ArrayList<OnlineUserInfo> userInfoArrayList = new ArrayList<>(userList);
                    // The same single-callee rule as the in-meeting path, keyed here on userRight
                    // 2. The caller's object is changed too.
                    if (userInfoArrayList.size() == 1 && userRight == 2) {
                        long touserCornet = OBJreponse.getAsJsonArray("CalloutList").get(0).getAsJsonObject().get("ToUserId").getAsLong();
                        OnlineUserInfo onlineUserInfo = userInfoArrayList.get(0);
                        onlineUserInfo.setStrUserCornet(touserCornet);
                        userInfoArrayList.clear();
                        userInfoArrayList.add(onlineUserInfo);
                    }
                    OnlineUserInfo localOnlineUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
                    long localUserId = 0;
                    if (localOnlineUserInfo != null) {
                        localUserId = localOnlineUserInfo.getStrUserId();
                    }

                    CalledHistoryInfo calledHistoryInfo = new CalledHistoryInfo();
                    calledHistoryInfo.setFromUserId(localUserId);
                    calledHistoryInfo.setCallContractType(contactsMode);
                    calledHistoryInfo.setTerminalType(0);
                    calledHistoryInfo.setCallContractName(groupName);
                    // The history entry records request type 0, matching the value sent to
                    // createCall.
                    calledHistoryInfo.setRequestType(0);
                    calledHistoryInfo.setCallType(0);
                    calledHistoryInfo.setGroupId(groupId);
                    calledHistoryInfo.setCallMemberList(userInfoArrayList);
                    calledHistoryInfo.setCallTime(String.valueOf(System.currentTimeMillis()));
                    calledHistoryInfo.setRoomId(Integer.parseInt(inviteCode));
                    saveCallHistory(calledHistoryInfo);
                }

            }

            @Override
            public void onFailure(int errorCode) {
                calloutEvent.onCreatCallFailed(errorCode);
            }

            @Override
            public void onTimeout() {
                calloutEvent.onCreatCallFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    public interface ICalloutEvent {
        void onCreatRoomFailed();

        void onCreatCallSuccess(String request, long inviteCode);

        void onCreatCallFailed(int errorCode);
    }

    /**
     * 收藏分组
     */
    public void enshrineGroup(CalledHistoryInfo calledHistoryInfo) {
        // Wraps the history entry into one group. Local favorites change only when the reply's
        // CmdId equals the expected command. Only onSuccess is overridden here.
        ArrayList<ResponseGroupInfo.GroupsBean> groupsBeans = transCallHistoryToGroup(calledHistoryInfo);
        WebSocketManager.getInstance().getProcessor().enshrineGroup(groupsBeans, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                JsonObject OBJresponse = new JsonParser().parse(response).getAsJsonObject();
                long cmdId = OBJresponse.get("CmdId").getAsLong();
                if (cmdId == 50115L) {
                    for (int i = 0; i < groupsBeans.size(); i++) {
                        EnshrineInfoManage.getInstance().addEnshrineGroup(groupsBeans.get(i));
                    }
                }
            }
        });
    }

    /**
     * The same flow as the history overload, for a group that is already a bean.
     */
    public void enshrineGroup(ResponseGroupInfo.GroupsBean groupsBean) {
        ArrayList<ResponseGroupInfo.GroupsBean> groupsBeans = new ArrayList<>();
        groupsBeans.add(groupsBean);
        WebSocketManager.getInstance().getProcessor().enshrineGroup(groupsBeans, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                JsonObject OBJresponse = new JsonParser().parse(response).getAsJsonObject();
                long cmdId = OBJresponse.get("CmdId").getAsLong();
                if (cmdId == 50115L) {
                    for (int i = 0; i < groupsBeans.size(); i++) {
                        EnshrineInfoManage.getInstance().addEnshrineGroup(groupsBeans.get(i));
                    }
                }
            }
        });
    }

    /**
     * 取消收藏分组
     */
    public void unenshrineGroup(ResponseGroupInfo.GroupsBean groupsBean) {
        // Local favorites drop the group only when the reply's CmdId matches.
        ArrayList<ResponseGroupInfo.GroupsBean> groupsBeans = new ArrayList<>();
        groupsBeans.add(groupsBean);
        WebSocketManager.getInstance().getProcessor().unenshrineGroup(groupsBeans, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                JsonObject OBJresponse = new JsonParser().parse(response).getAsJsonObject();
                long cmdId = OBJresponse.get("CmdId").getAsLong();
                if (cmdId == 50117L) {
                    for (int i = 0; i < groupsBeans.size(); i++) {
                        EnshrineInfoManage.getInstance().deleteEnshrineGroup(groupsBeans.get(i));
                    }
                }
            }
        });
    }

    /**
     * On a matching reply it removes the favorite by the history entry, through
     * cancelEnshrineGroup, instead of by group bean.
     */
    public void unenshrineGroup(CalledHistoryInfo calledHistoryInfo) {
        ArrayList<ResponseGroupInfo.GroupsBean> groupsBeans = transCallHistoryToGroup(calledHistoryInfo);
        WebSocketManager.getInstance().getProcessor().unenshrineGroup(groupsBeans, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                JsonObject OBJresponse = new JsonParser().parse(response).getAsJsonObject();
                long cmdId = OBJresponse.get("CmdId").getAsLong();
                if (cmdId == 50117L) {
                    EnshrineInfoManage.getInstance().cancelEnshrineGroup(calledHistoryInfo);
                }
            }
        });
    }


    /**
     * 收藏分组
     */
    public void enshirneDiscuss(CalledHistoryInfo calledHistoryInfo) {
        String groupName = calledHistoryInfo.getCallContractName();
        // Names longer than 64 characters are cut to their first 64. Example: a 70-character name
        // keeps characters 0–63.
        if (groupName.length() > 64) {
            groupName = groupName.substring(0, 64);
        }
        List<OnlineUserInfo> chosenUserList = calledHistoryInfo.getCallMemberList();
        WebSocketManager.getInstance().getProcessor().createGroup(groupName, 1, chosenUserList, new CallbackCover() {
            @Override
            public void onSuccess(String reponse) {
                // Writes the new GroupId into the caller's history entry before favoriting it. A
                // reply without GroupId is caught and printed, and no favorite is created.
                try {
                    JSONObject jsonObject = new JSONObject(reponse);
                    int groupId = jsonObject.getInt("GroupId");
                    calledHistoryInfo.setGroupId(groupId);
                    enshrineGroup(calledHistoryInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First unfavorites, then deletes the group only after that succeeds. Local favorites are
     * removed only when the delete reply's CmdId matches.
     */
    public void unenshirneDiscuss(CalledHistoryInfo calledHistoryInfo) {
        ArrayList<ResponseGroupInfo.GroupsBean> groupsBeans = transCallHistoryToGroup(calledHistoryInfo);
        WebSocketManager.getInstance().getProcessor().unenshrineGroup(groupsBeans, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                deleteGroupInner(calledHistoryInfo.getGroupId(), groupsBeans);
            }
        });
    }

    private void deleteGroupInner(int groupId, ArrayList<ResponseGroupInfo.GroupsBean> groupsBeans) {
        WebSocketManager.getInstance().getProcessor().deleteGroup(0, groupId, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                JsonObject OBJresponse = new JsonParser().parse(response).getAsJsonObject();
                long cmdId = OBJresponse.get("CmdId").getAsLong();
                if (cmdId == 50111L) {
                    for (int i = 0; i < groupsBeans.size(); i++) {
                        EnshrineInfoManage.getInstance().deleteEnshrineGroup(groupsBeans.get(i));
                    }
                }
            }
        });

    }


    /**
     * 收藏联系人
     */
    public void enshrineContract(CalledHistoryInfo calledHistoryInfo) {
        List<OnlineUserInfo> enshireMemberList = calledHistoryInfo.getCallMemberList();
        // The first member decides the type: 0 if the online list contains it, by OnlineUserInfo
        // equality, otherwise 1. An empty member list makes get(0) throw.
        OnlineUserInfo onlineUserInfo = enshireMemberList.get(0);
        int type;
        if (OnlineUserManager.getInstance().getOlineUserList() != null && OnlineUserManager.getInstance().getOlineUserList().contains(onlineUserInfo)) {
            type = 0;
        } else {
            type = 1;
        }
        WebSocketManager.getInstance().getProcessor().enshrineContract(enshireMemberList, calledHistoryInfo.getRequestType(), type, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                JsonObject OBJresponse = new JsonParser().parse(response).getAsJsonObject();
                long cmdId = OBJresponse.get("CmdId").getAsLong();
                if (cmdId == 50121L) {
                    EnshrineInfoManage.getInstance().addEnsrineContract(calledHistoryInfo);
                }

            }
        });

    }

    /**
     * 取消收藏联系人
     */
    public void unenshrineContract(CalledHistoryInfo calledHistoryInfo) {

        List<OnlineUserInfo> unenshireMemberList = calledHistoryInfo.getCallMemberList();
        // On a matching reply the favorite is cleared through cancelEnshrineGroup, the same
        // removal used for groups.
        WebSocketManager.getInstance().getProcessor().unenshrineContract(unenshireMemberList, calledHistoryInfo.getRequestType(), new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                JsonObject OBJresponse = new JsonParser().parse(response).getAsJsonObject();
                long cmdId = OBJresponse.get("CmdId").getAsLong();
                if (cmdId == 50123L) {
                    EnshrineInfoManage.getInstance().cancelEnshrineGroup(calledHistoryInfo);
                }
            }
        });
    }


    @NonNull
    private ArrayList<ResponseGroupInfo.GroupsBean> transCallHistoryToGroup(CalledHistoryInfo calledHistoryInfo) {
        ResponseGroupInfo.GroupsBean groupsBean = new ResponseGroupInfo.GroupsBean();
        groupsBean.setGroupId(calledHistoryInfo.getGroupId());
        groupsBean.setGroupName(calledHistoryInfo.getCallContractName());
        List<OnlineUserInfo> userList = calledHistoryInfo.getCallMemberList();
        ArrayList<ResponseGroupInfo.GroupsBean.MembersBean> membersBeans = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            OnlineUserInfo onlineUserInfo = userList.get(i);
            ResponseGroupInfo.GroupsBean.MembersBean membersBean = new ResponseGroupInfo.GroupsBean.MembersBean();
            membersBean.setUserDisplayName(onlineUserInfo.getStrNickName());
            membersBean.setUserId((int) onlineUserInfo.getStrUserId());
            membersBeans.add(membersBean);
        }
        groupsBean.setMembers(membersBeans);
        ArrayList<ResponseGroupInfo.GroupsBean> groupsBeans = new ArrayList<>();
        groupsBeans.add(groupsBean);
        return groupsBeans;
    }

    /**
     * 将新增加的会议中成员添加到会议成员列表中
     */
    private void add2CallMemberCache(List<OnlineUserInfo> addMemberList) {
        // The cache must already exist, because callers create it first. Members are added by user
        // id, skipping ones already present, including repeats within addMemberList. Example:
        // cache {1,2} plus {2,3} adds only 3 and fires one callback with the live cache.
        if (addMemberList == null || addMemberList.isEmpty()) return;
        boolean needCallback = false;
        for (OnlineUserInfo addMember : addMemberList) {
            boolean isExist = false;
            for (OnlineUserInfo cacheMember : callMemberCache) {
                if (addMember.getStrUserId() == cacheMember.getStrUserId()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                callMemberCache.add(addMember);
                needCallback = true;
            }
        }
        if (needCallback && callMemberListListener != null) {
            callMemberListListener.onCallMemberListChange(callMemberCache);
        }
    }

    public interface CallMemberListListener {
        void onCallMemberListChange(List<OnlineUserInfo> callMemberCache);
    }


    /**
     * Held strongly, unlike the other listeners, so it stays registered until it is replaced.
     */
    private CallMemberListListener callMemberListListener;

    public void setCallMemberListListener(CallMemberListListener callMemberListListener) {
        this.callMemberListListener = callMemberListListener;
    }

}
