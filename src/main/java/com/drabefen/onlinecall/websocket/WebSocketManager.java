/*
 * Keeps one WebSocket connection to the call server and routes its signaling traffic. send queues
 * each callback under the response CmdId it expects and starts a timeout for it. onMessage runs on
 * OkHttp's reader thread and either completes the oldest waiting request or turns a server push
 * into a listener call posted to the main thread. After a successful login, heartbeats go out from
 * a private worker thread, and three failed or timed-out heartbeats in a row close the socket with
 * a failure code. Any close not made by close(), and any failure, fails all pending requests with
 * -99 and schedules a reconnect at least 10 seconds after the last connect attempt.
 */
package com.drabefen.onlinecall.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.Util;
import okhttp3.internal.ws.RealWebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> description：建立连接只能通过 {@link WebSocketManager#connect(SocketConnectListener)} 接口,成功后会回调{@link SocketConnectListener}
 * 而重连{@link WebSocketManager#reconnect(boolean)}的监听则调用{@link WebSocketManager#setReconnectListener(SocketReconnectListener)} 接口
 * <p>
 * {@link WebSocketManager#close()}表示正常关闭,不会自动重连;其他原因的关闭(如心跳无响应)会自动重连<p>
 */
public class WebSocketManager extends WebSocketListener implements Handler.Callback,
        IWriter, ParseCallback, RequestTimeoutObserver {

    private static final String TAG = "WebSocketManager";

    /**
     * 请求超时
     */
    private final int requestTimeout = 6000;

    /**
     * 两次连接之间的最小间隔
     */
    private final long minInterval = 10 * 1000;

    /**
     * Counts consecutive heartbeat failures or timeouts; when the count reaches 3, the socket is
     * closed with HEARTBEAT_FAILURE_SHUTDOWN instead of sending another heartbeat.
     */
    private final int maxFailCount = 3;

    /**
     * 发送心跳包间隔
     */
    private final long heartbeatInterval = 5000;

    //重连消息标识
    private static final int RECONNECT = 21;

    //发送心跳包
    private static final int WRITE_HEARTBEAT = 20;
    /**
     * Close codes in the application-defined 4000–4999 range of the WebSocket protocol; onClosed
     * treats only NORMAL_SHUTDOWN as deliberate, and any other code leads to reconnect(false).
     */
    private static final int NORMAL_SHUTDOWN = 4999;
    private static final int HEARTBEAT_FAILURE_SHUTDOWN = 4998;

    /**
     * Guards realWebSocket and the status checks in connect, send and close, so two concurrent
     * connects cannot both pass the OPEN/CONNECTING check.
     */
    private final Object lock = new Object();

    private OkHttpClient okHttpClient;

    /**
     * Null until the first connect and again after each reset, so every connect after a close or
     * failure builds a new socket.
     */
    private RealWebSocket realWebSocket;

    /**
     * Bound to a dedicated HandlerThread; the RECONNECT and WRITE_HEARTBEAT messages are delivered
     * to handleMessage on that thread.
     */
    private Handler workHandler;

    /**
     * Listener callbacks and the results of replies other than heartbeats are posted here, so they
     * run on the main thread rather than OkHttp's thread.
     */
    private Handler mainHandler;

    /**
     * Tri-state: null before any close and after a forced login has been tried, true after a close
     * with NORMAL_SHUTDOWN, false after any other close or a failure; dealLoginRep reads it to
     * decide whether a rejected login gets one forced retry.
     */
    private Boolean isNormalLShutdown;

    /**
     * Set to CONNECTING under lock in connect, then moved by the listener callbacks: OPEN in
     * onOpen, CLOSING in onClosing, CLOSED in onClosed and onFailure.
     */
    private WsStatus status = WsStatus.CLOSED;

    /*** 请求未响应超时*/
    private ScheduledExecutorService executor;

    /**
     * 连接回调
     */
    private SocketConnectListener connectListener;

    /**
     * 上次连接的时间
     */
    private long lastConnectTime;

    /**
     * 上次发送心跳包的时间
     */
    private long lastHeartbeatSendTime;

    /**
     * 心跳包的连续无响应超时次数
     */
    private final AtomicInteger heartbeatFailCount;

    private SocketReconnectListener socketReconnectListener;

    /**
     * These three listeners are invoked only inside mainHandler posts; when one is null, its event
     * is dropped.
     */
    private OnlineListener onlineListener;

    private OnlineMemberListChangedListener memberListChangedListener;

    private CallResponseListener callResponseListener;

    /**
     * The JVM creates INSTANCE when Holder is first initialized, which happens on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final WebSocketManager INSTANCE = new WebSocketManager();
    }

    /**
     * This listener is notified on the main thread right before each scheduled reconnect attempt
     * runs.
     */
    public void setReconnectListener(SocketReconnectListener reconnectListener) {
        socketReconnectListener = reconnectListener;
    }

    private IBossInfoHolder bossInfoHolder;

    //信令处理类
    private SignalingProcessor processor;

    /**
     * Must run before connect, close or any incoming message: connect reads the server URL from
     * bossInfoHolder, and the socket callbacks call processor directly.
     */
    public void addBossHolder(IBossInfoHolder iBossInfoHolder) {
        bossInfoHolder = iBossInfoHolder;
        processor = new SignalingProcessor(this, iBossInfoHolder);
    }

    private WebSocketManager() {

        //初始化websocket连接相关
        initTslOkHttpClient();

        //请求队列超时的线程池
        executor = new ScheduledThreadPoolExecutor(1, Util.threadFactory("ws_schedule", false));

        //消息处理线程
        HandlerThread handlerThread = new HandlerThread("WebSocket_work_thread");
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so workHandler is
        // bound to a running loop.
        Looper looper = handlerThread.getLooper();
        workHandler = new Handler(looper, this);

        mainHandler = new Handler(Looper.getMainLooper());
        //心跳包连续没有响应的次数
        heartbeatFailCount = new AtomicInteger();

        //请求队列
        synchronized (requestLock) {
            // requestLock is already set here, because field initializers run before the
            // constructor body even though the field is declared further down.
            requests = new ArrayMap<>(20);
        }
    }

    /**
     * Builds the client that connect uses for the socket: a 5 s connect timeout, 3 s read and
     * write timeouts, and a pool that keeps at most one idle connection for 15 s.
     */
    private void initTslOkHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //连接失败自动重连
        builder.retryOnConnectionFailure(true);

        //设置连接超时时长
        builder.connectTimeout(5, TimeUnit.SECONDS);

        //设置发送超时时长
        builder.writeTimeout(3, TimeUnit.SECONDS);

        //设置读取超时时长
        builder.readTimeout(3, TimeUnit.SECONDS);

        //设置空闲连接池
        builder.connectionPool(new ConnectionPool(1, 15, TimeUnit.SECONDS));

        okHttpClient = builder.build();
    }

    /**
     * 获取单例
     */
    public static WebSocketManager getInstance() {
        return WebSocketManager.Holder.INSTANCE;
    }

    /**
     * 连接web socket
     */
    public void connect(SocketConnectListener socketConnectListener) {
        // The listener is stored before the status check, so it is replaced even when the call
        // returns early; only the next onOpen or onFailure notifies it, and then clears it.
        connectListener = socketConnectListener;
        synchronized (lock) {
            if (status == WsStatus.OPEN || status == WsStatus.CONNECTING) {
                return;
            }
            // The URL is read on every attempt but only used when a new socket has to be built.
            String serverUrl = bossInfoHolder.onlineCallServerUrl();
            if (realWebSocket == null) {
                Request request = new Request.Builder().url(serverUrl).build();
                // A ping interval of 0 turns off OkHttp's own ping frames; liveness is checked by
                // the app-level heartbeat instead.
                realWebSocket = new RealWebSocket(request, WebSocketManager.this, new Random(), 0);
            }
            // reconnect measures its 10 s spacing from this timestamp. The status is set before
            // connecting, because onOpen or onFailure can come on OkHttp's thread at once.
            lastConnectTime = System.currentTimeMillis();
            status = WsStatus.CONNECTING;
            // Starts the attempt and returns; the result arrives later through onOpen or onFailure
            // on OkHttp's thread.
            realWebSocket.connect(okHttpClient);
        }
    }

    @Override
    public <T> void send(int repCmdId, String content, SignalCallback<T> callback) {
        Log.i(TAG, content);
        synchronized (lock) {
            // Only the connection state is checked, not authorization, so login and heartbeat
            // requests use this same path.
            if (realWebSocket != null && status == WsStatus.OPEN) {
                if (callback != null) {
                    WebSocketRequest<T> request = new WebSocketRequest<>(repCmdId, content);
                    request.setCallback(callback);
                    ScheduledFuture future;
                    // A login reply (50001) may take up to minInterval, 10 s, instead of the 6 s
                    // requestTimeout.
                    if (repCmdId == 50001) {
                        future = executor.schedule(request, minInterval, TimeUnit.MILLISECONDS);
                    } else {
                        future = executor.schedule(request, requestTimeout, TimeUnit.MILLISECONDS);
                    }
                    // The future is attached before the request is queued, so any reply that finds
                    // the request can also cancel its timeout.
                    request.attachTimeoutFuture(future);
                    request.setTimeoutObserver(this);
                    // Requests are keyed by the expected response cmd id; requests waiting for the
                    // same id queue up and each response completes the oldest. The entry is stored
                    // before sending so that a fast response finds it.
                    synchronized (requestLock) {
                        queue(request.getRepCmdId()).add(request);
                    }
                }

                // The content is sent even without a callback; any reply to such a send reaches
                // onMessage with no waiting request behind it.
                realWebSocket.send(content);
            } else if (callback != null) {
                // -99 means there is no open connection. reset uses the same code for queued
                // requests, and the heartbeat callback ignores it.
                callback.onFailure(-99);
            }
        }
    }

    @Override
    public void onParseCallback(int cmdId, int errCode, @Nullable Object data) {
    }

    @Override
    public void onTimeoutPoll(WebSocketRequest request) {
        synchronized (requestLock) {
            queue(request.getRepCmdId()).remove(request);
        }
    }

    /**
     * Returns the list for this response id, creating and storing an empty one on first use;
     * callers hold requestLock.
     */
    private List<WebSocketRequest> queue(int repCmdId) {
        List<WebSocketRequest> queue = requests.get(repCmdId);
        if (queue == null) {
            queue = new ArrayList<>();
            requests.put(repCmdId, queue);
        }
        return queue;
    }

    /**
     * Removes and returns the oldest request waiting for this response id, or null.
     */
    private WebSocketRequest take(int repCmdId) {
        List<WebSocketRequest> queue = requests.get(repCmdId);
        // Taking index 0 gives FIFO order, so replies are matched to requests in the order they
        // were sent; lists emptied this way stay in the map.
        return queue == null || queue.isEmpty() ? null : queue.remove(0);
    }

    public SignalingProcessor getProcessor() {
        return processor;
    }

    /**
     * 已经建立连接并且登录认证成功
     */
    public boolean isAuthorized() {
        // Both checks are needed: reset clears authorized on every close or failure, and only a
        // login reply with Result 0 sets it again.
        return status == WsStatus.OPEN && authorized;
    }

    public WsStatus getStatus() {
        return status;
    }

    /**
     * 正常退出
     */
    public void close() {
        // With NORMAL_SHUTDOWN, onClosed skips the automatic reconnect.
        close(NORMAL_SHUTDOWN, "normal");
    }

    private void close(int code, String reason) {
        synchronized (lock) {
            // Does nothing when no socket exists, for example after reset has run.
            if (realWebSocket != null) {
                // State 0 is reported before the close frame is sent; onClosed reports it again
                // once the socket has closed.
                processor.reportCurrentUserState(0);
                realWebSocket.close(code, reason);
            }
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.i(TAG, "webSocket had opened");
        status = WsStatus.OPEN;
        // Drops a reconnect that was scheduled but has not run yet, because the socket is already
        // open.
        workHandler.removeMessages(RECONNECT);
        // A listener passed to connect is used once and is left to drive login itself; on a
        // reconnect made through connect(null), the manager starts login on its own unless it is
        // already authorized.
        if (connectListener != null) {
            connectListener.onConnected();
            connectListener = null;
        } else if (!authorized) {
            processor.doAuth(null);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.i(TAG, "webSocket is shutting down");
        // The peer has started the close handshake; reconnect accepts CLOSING as well as CLOSED.
        status = WsStatus.CLOSING;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.i(TAG, "code = " + code + ", reason = " + reason);
        status = WsStatus.CLOSED;
        processor.reportCurrentUserState(0);
        // reset fails every waiting request, stops heartbeats and drops the socket before
        // reconnect, so the reconnect's connect builds a fresh socket.
        reset();
        isNormalLShutdown = code == NORMAL_SHUTDOWN;
        if (!isNormalLShutdown) {
            reconnect(false);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, @Nullable Response response) {
        Log.i(TAG, "throwable = " + throwable.getMessage());

        status = WsStatus.CLOSED;
        // A failed first connect reports to its listener once; failures on reconnect only schedule
        // another reconnect.
        if (connectListener != null) {
            connectListener.onFailure();
            connectListener = null;
        }

        reset();

        // A failure is never counted as a normal shutdown, so it always reaches reconnect, and the
        // next rejected login may get one forced retry.
        isNormalLShutdown = false;
        reconnect(false);
    }

    @Override
    public void onMessage(WebSocket webSocket, String res) {
        Log.i(TAG, "rep : " + res);
        try {
            JSONObject jsonObject = new JSONObject(res);
            // optInt gives 0 when CmdId is missing or not numeric; such a message falls through to
            // dealOtherResponse and only completes a request waiting on id 0.
            int cmd = jsonObject.optInt("CmdId");
            //心跳包响应
            if (cmd == 50301) {
                // Heartbeat replies skip the switch and complete the oldest waiting heartbeat
                // request.
                onHeartbeatRep();
                return;
            }
            switch (cmd) {
                //登录响应
                case 50001:
                    dealLoginRep(res, jsonObject);
                    break;
                //在线列表
                case 50201:
                    // A 50201 message without OnlineMemberList leaves the stored lists unchanged.
                    if (jsonObject.has("OnlineMemberList")) {
                        JSONArray onlineMemberList = jsonObject.getJSONArray("OnlineMemberList");
                        refreshOnlineList(onlineMemberList);
                    }
                    break;
                //在线成员状态变化
                case 50202:
                    decodeOnlineMemberStateChanged(jsonObject);
                    break;
                //被叫方的应答
                case 50205:
                    dealCallResponse(jsonObject);
                    break;
                //被强制退出
                case 50003:
                    mainHandler.post(() -> {
                        if (onlineListener != null) onlineListener.onForcedExit();
                    });
                    break;

                //被叫方接收到有人呼叫自己
                case 50207:
                    // Parsed with Gson on the socket thread; only the resulting object is handed
                    // to the main thread.
                    ResponseCalledReceiverInfo info = new Gson().fromJson(res, ResponseCalledReceiverInfo.class);
                    mainHandler.post(() -> {
                        if (onlineListener != null) onlineListener.onCallReceived(info);
                    });
                    break;

                //对方取消呼叫
                case 50214:
                    int type = jsonObject.optInt("FromUserId");
                    mainHandler.post(() -> {
                        if (onlineListener != null) onlineListener.onCallCancel(type);
                    });
                    break;

                //被呼叫的号码不存在
                case 50218:
                    mainHandler.post(() -> {
                        if (callResponseListener != null)
                            callResponseListener.onCallNumberNonexistent(jsonObject);
                    });
                    break;

                //视频通话和音频通话类型变化
                case 50210:
                    int typeSocket = jsonObject.optInt("CalloutType");
                    mainHandler.post(() -> {
                        if (onlineListener != null) onlineListener.onCallTypeChanged(typeSocket);
                    });
                    break;
                default:
                    // Every other id is treated as the reply to a request made through send.
                    dealOtherResponse(cmd, res, jsonObject);
                    break;
            }
        } catch (Exception e) {
            // Malformed JSON or any exception during handling is logged and the message is
            // dropped; the waiting request is not failed, so it ends through its timeout.
            Log.w(TAG, e.getMessage());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WRITE_HEARTBEAT:
                processor.writerHeartbeatReq(heartbeatCallback);
                lastHeartbeatSendTime = System.currentTimeMillis();
                break;
            case RECONNECT:
                if (socketReconnectListener != null) {
                    HandlerUtils.postToMain(() -> socketReconnectListener.onSocketReconnect());
                }
                connect(null);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that does nothing.
        return false;
    }

    /**
     * 重新连接; clear为true时立即重连, 否则距上次连接不足10秒时延迟到满10秒再重连
     */
    public void reconnect(boolean clear) {
        // The call does nothing unless a local online user exists and the socket is closed or
        // closing.
        boolean connect = OnlineUserManager.getInstance().getLocalOnlineUser() != null && (status == WsStatus.CLOSED || status == WsStatus.CLOSING);
        if (!connect) {
            return;
        }

        // Any previously scheduled reconnect is dropped, so at most one is pending at a time.
        workHandler.removeMessages(RECONNECT);

        if (clear) {
            workHandler.sendEmptyMessage(RECONNECT);
        } else {
            // Example: a last connect 3 000 ms ago gives a delay of 10 000 − 3 000 = 7 000 ms; a
            // last connect 12 000 ms ago reconnects at once.
            long delta = System.currentTimeMillis() - lastConnectTime;
            if (delta >= minInterval) {
                workHandler.sendEmptyMessage(RECONNECT);
            } else {
                workHandler.sendEmptyMessageDelayed(RECONNECT, minInterval - delta);
            }
        }
    }

    public void setOnlineListener(OnlineListener onlineListener) {
        this.onlineListener = onlineListener;
    }

    public void setMemberListChangedListener(OnlineMemberListChangedListener memberListChangedListener) {
        this.memberListChangedListener = memberListChangedListener;
    }

    public void setCallResponseListener(CallResponseListener callResponseListener) {
        this.callResponseListener = callResponseListener;
    }

    //心跳包回调, 5秒发一次心跳包
    private final SignalCallback<String> heartbeatCallback = new SignalCallback<String>() {
        @Override
        public void onSuccess(String rep) {
            // A reply ends the failure streak and schedules the next heartbeat.
            heartbeatFailCount.set(0);
            writeHeartbeat();
        }

        @Override
        public void onFailure(int errorCode) {
            // -99 means the connection is gone; dealLoginRep starts heartbeats again after login.
            if (errorCode == -99) {
                return;
            }
            // Any other failure code counts toward maxFailCount just like a timeout; the close on
            // the third one makes onClosed reconnect.
            int count = heartbeatFailCount.incrementAndGet();
            Log.i(TAG, "heartbeat fail, count = " + count);
            if (count < maxFailCount) {
                writeHeartbeat();
            } else {
                // heartbeat 未响应
                close(HEARTBEAT_FAILURE_SHUTDOWN, "Heartbeat is not responding");
            }
        }

        @Override
        public void onTimeout() {
            // Each timeout fires 6 s after its send, which is more than the 5 s interval, so the
            // next heartbeat goes out at once; three silent heartbeats therefore close the socket
            // about 18 s after the first was sent.
            int count = heartbeatFailCount.incrementAndGet();
            Log.i(TAG, "heartbeat timeout , count = " + count);
            if (count < maxFailCount) {
                writeHeartbeat();
            } else {
                // heartbeat 未响应
                close(HEARTBEAT_FAILURE_SHUTDOWN, "Heartbeat is not responding");
            }
        }
    };

    /**
     * Keeps heartbeat sends at least heartbeatInterval apart, measured from the last send.
     * Example: a reply 1 200 ms after sending schedules the next send 3 800 ms later. On the very
     * first call lastHeartbeatSendTime is 0, so the heartbeat is sent immediately.
     */
    private void writeHeartbeat() {
        long delta = System.currentTimeMillis() - lastHeartbeatSendTime;
        if (delta >= heartbeatInterval) {
            workHandler.sendEmptyMessage(WRITE_HEARTBEAT);
        } else {
            workHandler.sendEmptyMessageDelayed(WRITE_HEARTBEAT, heartbeatInterval - delta);
        }
    }

    private void onHeartbeatRep() {
        synchronized (requestLock) {
            // Runs on OkHttp's reader thread, and the heartbeat callback runs there too while
            // requestLock is held, unlike other replies, whose results are posted to the main
            // thread.
            WebSocketRequest request = take(50301);
            if (request != null) {
                request.cancelTimeout();
                request.onSuccess(null);
            }
        }
    }

    /**
     * Volatile because it is written on OkHttp's thread and read by isAuthorized and by lambdas
     * that run on the main thread.
     */
    private volatile boolean authorized = false;

    /**
     * Guards requests. In send it is taken while lock is already held, so where both locks are
     * held, lock always comes first.
     */
    private final Object requestLock = new Object();

    /**
     * Pending requests keyed by the CmdId of the reply they expect, each list in send order.
     */
    private ArrayMap<Integer, List<WebSocketRequest>> requests;

    /**
     * Called from onClosed and onFailure on OkHttp's thread. Each queued request has its timeout
     * cancelled and is failed once with -99; the heartbeat callback ignores -99, so no heartbeat
     * is rescheduled.
     */
    private void reset() {
        authorized = false;
        workHandler.removeMessages(RECONNECT);
        workHandler.removeMessages(WRITE_HEARTBEAT);
        heartbeatFailCount.set(0);
        synchronized (requestLock) {
            Set<Integer> keySet = requests.keySet();
            // 遍历副本, 避免边遍历边删除时漏掉请求
            for (Integer cmdId : new ArrayList<>(keySet)) {
                for (WebSocketRequest request : requests.remove(cmdId)) {
                    request.cancelTimeout();
                    request.onFailure(-99);
                }
            }
        }
        synchronized (lock) {
            // The next connect builds a new RealWebSocket.
            realWebSocket = null;
        }
    }

    /**
     * Applies changes to member states to the list returned by getOlineUserList, matching members
     * by UserId. When that list is empty, the changes are treated as a full member list and handed
     * to refreshOnlineList. Matched members are updated in place; unmatched members with a
     * non-zero state are appended.
     */
    private void decodeOnlineMemberStateChanged(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("BeChangeMemberList")) {
            JSONArray onlineMemberList = jsonObject.getJSONArray("BeChangeMemberList");
            List<OnlineUserInfo> onlineUserList = OnlineUserManager.getInstance().getOlineUserList();
            if (onlineUserList.size() == 0) {
                refreshOnlineList(onlineMemberList);
            } else {
                Log.i(TAG, "BeChangeMemberList:" + onlineUserList.size());
                for (int i = 0; i < onlineMemberList.length(); i++) {
                    JSONObject userObj = onlineMemberList.getJSONObject(i);
                    long userId = userObj.optLong("UserId");
                    boolean isExistUser = false;
                    for (int k = 0; k < onlineUserList.size(); k++) {
                        OnlineUserInfo saveOnlineUserInfo = onlineUserList.get(k);
                        Log.e(TAG, saveOnlineUserInfo.toString());
                        if (saveOnlineUserInfo.getStrUserId() == userId) {
                            // A user whose new state is 0 (offline) is removed instead of updated,
                            // and the inner loop stops there.
                            if (userObj.optInt("UserState") == 0) {
                                onlineUserList.remove(saveOnlineUserInfo);
                                break;
                            } else {
                                saveOnlineUserInfo.setUserState(userObj.optInt("UserState"));
                                saveOnlineUserInfo.setAllowCheck(userObj.optInt("AllowCheck"));
                                saveOnlineUserInfo.setStrUserPhoneNum(userObj.optString("Tel"));
                                saveOnlineUserInfo.setStrUserCornet(userObj.optLong("Cornet", 0));
                                isExistUser = true;
                            }
                        }
                    }

                    //1. 如果之前的用户不存在当前列表则添加进来
                    //2. 当前状态为用户进入则添加
                    if (isExistUser == false) {
                        // This branch is also reached for a member just removed as offline,
                        // because isExistUser stays false; the state check below keeps that member
                        // out.
                        OnlineUserInfo saveOnlineUserInfo = new OnlineUserInfo();
                        saveOnlineUserInfo.setStrUserId(userId);
                        saveOnlineUserInfo.setStrUserCornet(userObj.optLong("Cornet"));
                        saveOnlineUserInfo.setAllowCheck(userObj.optInt("AllowCheck"));
                        saveOnlineUserInfo.setStrUserPhoneNum(userObj.optString("Tel"));
                        saveOnlineUserInfo.setTerminalType(userObj.optInt("TerminalType"));
                        String nickName = userObj.optString("UserDisplayName");
                        saveOnlineUserInfo.setStrNickName(nickName);
                        saveOnlineUserInfo.setUserState(userObj.optInt("UserState"));
                        if (userObj.optInt("UserState") != 0) {
                            onlineUserList.add(saveOnlineUserInfo);
                        }
                    }
                }
                Log.e(TAG, "BeChangeMemberList---:" + onlineUserList.size());
                // Posted only on this path; refreshOnlineList posts its own notification.
                mainHandler.post(() -> {
                    if (memberListChangedListener != null)
                        memberListChangedListener.onlineMemberListChanged();
                });
            }
        }
    }

    /**
     * Rebuilds both member lists from a full server list. localSaveUserList keeps every entry,
     * while onlineUserList leaves out the local user and members with state 0. The local user is
     * matched by UserId or by Cornet and replaced with the new entry. Example: local id 7, cornet
     * 801; entries (7, 801, state 1) and (9, 802, state 0) put both into localSaveUserList and
     * leave onlineUserList empty.
     */
    private void refreshOnlineList(JSONArray onlineMemberList) throws JSONException {
        List<OnlineUserInfo> onlineUserList = new ArrayList<>(onlineMemberList.length());
        List<OnlineUserInfo> localSaveUserList = new ArrayList<>(onlineMemberList.length());
        OnlineUserInfo onlineUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
        // With no local user, both keys stay -1, so only an entry whose UserId or Cornet is -1
        // would match; optLong gives 0, not -1, for a missing field.
        long findUserId = -1;
        long findUserCornet = -1;
        if (onlineUserInfo != null) {
            findUserId = onlineUserInfo.getStrUserId();
            findUserCornet = onlineUserInfo.getStrUserCornet();
        }

        for (int i = 0; i < onlineMemberList.length(); i++) {
            JSONObject userObj = onlineMemberList.getJSONObject(i);
            long userId = userObj.optLong("UserId");
            long userCornet = userObj.optLong("Cornet");
            OnlineUserInfo saveOnlineUserInfo = new OnlineUserInfo();
            saveOnlineUserInfo.setStrUserId(userId);
            saveOnlineUserInfo.setStrUserCornet(userCornet);
            saveOnlineUserInfo.setAllowCheck(userObj.optInt("AllowCheck"));
            saveOnlineUserInfo.setStrUserPhoneNum(userObj.optString("Tel"));
            saveOnlineUserInfo.setTerminalType(userObj.optInt("TerminalType"));
            String nickName = userObj.optString("UserDisplayName");
            saveOnlineUserInfo.setStrNickName(nickName);
            saveOnlineUserInfo.setUserState(userObj.optInt("UserState"));
            localSaveUserList.add(saveOnlineUserInfo);

            boolean isFindUser = false;
            if (findUserId == userId || findUserCornet == userCornet) {
                isFindUser = true;
            }
            if (isFindUser) {//找到自己在列表中的位置
                OnlineUserManager.getInstance().setLocalOnlineUser(saveOnlineUserInfo);
            } else {
                if (saveOnlineUserInfo.getUserState() != 0) {//用户状态正常可用
                    onlineUserList.add(saveOnlineUserInfo);
                }
            }
        }

        // Both lists are installed and the listener is called in a single main-thread task.
        mainHandler.post(() -> {
            OnlineUserManager.getInstance().setOnlineUserList(onlineUserList);
            OnlineUserManager.getInstance().setLocalSaveUserList(localSaveUserList);
            if (memberListChangedListener != null)
                memberListChangedListener.onlineMemberListChanged();
        });
    }

    /**
     * Result 0 means accepted, 2 refused and 3 busy; any other value calls nothing. A missing
     * Result reads as 0 through optInt and counts as accepted.
     */
    private void dealCallResponse(JSONObject jsonObject) {
        // 0-接受；2-拒绝；3-忙碌
        int acceptState = jsonObject.optInt("Result");
        mainHandler.post(() -> {
            if (callResponseListener != null) {
                if (acceptState == 0) {
                    callResponseListener.onCallAccepted(jsonObject);
                } else if (acceptState == 2) {
                    callResponseListener.onCallRefused(jsonObject);
                } else if (acceptState == 3) {
                    callResponseListener.onReceiverBusy(jsonObject);
                }
            }
        });
    }

    /**
     * Result 0 starts heartbeats, reports state 1, stores UserCornet on the local user (creating
     * one if absent) and sets authorized. Result 1 clears authorized. Any other result also clears
     * it, unless the last close was abnormal; in that case one forced login is sent instead.
     */
    private void dealLoginRep(String res, JSONObject jsonObject) {
        int result = jsonObject.optInt("Result");
        if (result == 0) {
            writeHeartbeat();
            processor.reportUserState(1);

            OnlineUserInfo onlineUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
            //解析当前用户的cornet号
            long userCornet = jsonObject.optLong("UserCornet");
            Log.e(TAG, "userCornet:" + userCornet);
            if (onlineUserInfo != null) {
                onlineUserInfo.setStrUserCornet(userCornet);
            } else {
                OnlineUserInfo localSaveUserInfo = new OnlineUserInfo();
                localSaveUserInfo.setStrUserCornet(userCornet);
                OnlineUserManager.getInstance().setLocalOnlineUser(localSaveUserInfo);
            }
            authorized = true;
        } else if (result == 1) {
            authorized = false;
        } else {
            if (null == isNormalLShutdown || isNormalLShutdown) {
                authorized = false;
            } else {
                processor.doForceAuth(null);
                // Clearing the flag limits forced login to one attempt until the next close or
                // failure sets it again.
                isNormalLShutdown = null;
                // Returns before take, so the waiting login request stays queued and is completed
                // by the forced login's reply or by its 10 s timeout.
                return;
            }
        }

        synchronized (requestLock) {
            final WebSocketRequest request = take(50001);
            if (request != null) {
                request.cancelTimeout();
                // The caller learns the outcome on the main thread: success carries the raw JSON
                // string, failure carries the server's Result code.
                mainHandler.post(() -> {
                    if (authorized) {
                        request.onSuccess(res);
                    } else {
                        request.onFailure(result);
                    }
                });
            }
        }
    }

    /**
     * Completes the oldest request waiting on this CmdId. Result 0, which is also what an absent
     * Result reads as, is a success with the raw JSON; any other value is a failure with that
     * code. A reply with no waiting request is ignored.
     */
    private void dealOtherResponse(int cmd, String res, JSONObject jsonObject) {
        int result = jsonObject.optInt("Result");
        final WebSocketRequest request;
        synchronized (requestLock) {
            request = take(cmd);
            if (request == null) {
                return;
            }
            request.cancelTimeout();
        }
        mainHandler.post(() -> {
            if (result == 0) {
                request.onSuccess(res);
            } else {
                request.onFailure(result);
            }
        });

    }

    /**
     * 描述当前 WebSocket 连接状态的枚举类型
     *
     * <ul>
     * <li>{@link #CONNECTING}: 正在建立连接</li>
     * <li>{@link #OPEN}: 已经建立连接，数据传输正常</li>
     * <li>{@link #CLOSED}: WebSocket 连接已经关闭</li>
     * <li>{@link #CLOSING}: WebSocket 连接正在被关闭</li>
     * </ul>
     */
    public enum WsStatus {
        /**
         * 正在建立连接
         */
        CONNECTING,

        /**
         * 已经建立连接，数据传输正常
         */
        OPEN,

        /**
         * WebSocket 连接已经关闭
         */
        CLOSED,

        /**
         * WebSocket 连接正在被关闭
         */
        CLOSING;
    }

}
