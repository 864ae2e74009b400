/*
 * A SignalCallback<String> whose success, failure and timeout handlers all do nothing.
 */
package com.drabefen.onlinecall.websocket;

public class CallbackCover implements SignalCallback<String>{
    @Override
    public void onSuccess(String obj) {

    }

    @Override
    public void onFailure(int errorCode) {

    }

    @Override
    public void onTimeout() {

    }
}
