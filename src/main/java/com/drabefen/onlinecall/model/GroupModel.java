/*
 * Wraps the socket processor's group calls for one listener held in groupEvent.
 * getUserGroupListInfo fetches all groups, drops those of type 1 and passes the rest, or null on
 * failure or timeout, to onGroupListCallBack. deleteUserGroup sends a delete and echoes the
 * caller's position through onSuccess, or calls onFailure. When the processor is null, neither
 * method sends anything or calls back. The listener is read only when a reply arrives, so one set
 * after that reply misses its result.
 */
package com.drabefen.onlinecall.model;

import com.google.gson.Gson;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo.GroupsBean;
import com.drabefen.onlinecall.utils.LogUtils;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.util.List;

public class GroupModel {

    private static GroupModel instance;
    private IGroupEvent groupEvent;

    private GroupModel() {
    }

    public static GroupModel getInstance() {
        if (instance == null) {
            instance = new GroupModel();
        }
        return instance;
    }

    /**
     * 获取群组列表，去掉类型为 1 的群组
     */
    public void getUserGroupListInfo() {
        // Without a processor no request is made and the listener hears nothing.
        if (WebSocketManager.getInstance().getProcessor() != null) {
            WebSocketManager.getInstance().getProcessor().getAllGroup(1, new CallbackCover() {
                @Override
                public void onSuccess(String reponse) {
                    Gson gson = new Gson();
                    LogUtils.loge(reponse);
                    ResponseGroupInfo responseGroupInfo = gson.fromJson(reponse, ResponseGroupInfo.class);
                    List<ResponseGroupInfo.GroupsBean> groups = responseGroupInfo.getGroups();
                    if (groups != null) {
                        // Removing from the end keeps the indices still to visit valid.
                        for (int i = groups.size() - 1; i >= 0; i--) {
                            GroupsBean groupsBean = groups.get(i);
                            if (groupsBean.getGroupType() == 1) {
                                groups.remove(i);
                            }
                        }
                    }
                    // A reply with no groups reaches the listener as null, the same value failure
                    // and timeout send.
                    if (groupEvent != null) {
                        groupEvent.onGroupListCallBack(groups);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    if (groupEvent != null) {
                        groupEvent.onGroupListCallBack(null);
                    }
                }

                @Override
                public void onTimeout() {
                    if (groupEvent != null) {
                        groupEvent.onGroupListCallBack(null);
                    }
                }
            });
        }
    }

    /**
     * position is not sent to the server; it only comes back through onSuccess.
     */
    public void deleteUserGroup(long groupId, int position) {
        if (WebSocketManager.getInstance().getProcessor() != null) {
            WebSocketManager.getInstance().getProcessor().deleteGroup(0L, groupId, new CallbackCover() {
                @Override
                public void onSuccess(String msg) {
                    if (groupEvent != null) {
                        groupEvent.onSuccess(position);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    if (groupEvent != null) {
                        groupEvent.onFailure();
                    }
                }
            });
        }
    }

    public void setIGroupEvent(IGroupEvent groupEvent) {
        this.groupEvent = groupEvent;
    }

    public interface IGroupEvent {
        void onSuccess(int position);

        void onGroupListCallBack(List<GroupsBean> groupInfos);

        void onFailure();
    }
}
