/*
 * Holds one pending signaling request: the reply CmdId it waits for, its payload, its callback and
 * its timeout task. The scheduled executor runs it as the timeout: it clears its future, asks the
 * observer to remove it from the pending queue, and posts onTimeout to the main thread. A reply
 * instead calls cancelTimeout, then onSuccess or onFailure on the replying thread.
 */
package com.drabefen.onlinecall.websocket;

import com.drabefen.onlinecall.utils.HandlerUtils;

import java.util.concurrent.ScheduledFuture;

class WebSocketRequest<T> implements Runnable {

    private int repCmdId;

    private ScheduledFuture future;

    private String content;

    private SignalCallback<T> callback;

    private RequestTimeoutObserver observer;

    WebSocketRequest(int repCmdId, String content) {
        this.repCmdId = repCmdId;
        this.content = content;
    }

    public int getRepCmdId() {
        return repCmdId;
    }

    public String getContent() {
        return content;
    }

    public void setCallback(SignalCallback<T> callback) {
        this.callback = callback;
    }

    public synchronized void attachTimeoutFuture(ScheduledFuture future) {
        this.future = future;
    }

    @Override
    public synchronized void run() {
        future = null;
        if (observer != null) {
            observer.onTimeoutPoll(this);
        }
        if (callback != null) {
            HandlerUtils.postToMain(() -> callback.onTimeout());
        }
    }

    /**
     * Synchronized with run; once run has fired, future is null and nothing is cancelled.
     */
    public synchronized void cancelTimeout() {
        if (future != null) {
            future.cancel(true);
        }
    }

    public void setTimeoutObserver(RequestTimeoutObserver observer) {
        this.observer = observer;
    }

    void onSuccess(T rep) {
        if (callback != null) {
            callback.onSuccess(rep);
        }
    }

    void onFailure(int errorCode) {
        if (callback != null) {
            callback.onFailure(errorCode);
        }
    }
}
