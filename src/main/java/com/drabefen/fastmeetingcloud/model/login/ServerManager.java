/*
 * Holds the current meeting server host and port in memory, filled lazily from saved preferences
 * or the SERVER default. Each change is mirrored into the cached LoginParam as lastServerAddr
 * host:port. saveServerToGlobalAndLocal makes a server current and persists it plus a
 * most-recent-first history. clearUserServerSetting removes the saved pair and falls back to the
 * default. setCurServer alone changes only memory and LoginParam, which lets AccountLoginManager
 * try servers without saving them.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 当前登录的会议服务器
 * 默认服务器（公有云，"FM"）为 network.xml 中的 SERVER；用户设置的服务器保存在本地，
 * 并记录用过的服务器列表供选择。当前服务器同时写入登录参数（LoginParam.lastServerAddr = host:port）。
 */
public class ServerManager {

    private static final String TAG = "ServerManager";
    private static final String XML_NAME = "fsmeeting_server";
    private static final String KEY_ADDRESS = "serverAddress";
    private static final String KEY_PORT = "serverPort";
    private static final String KEY_SERVER_LIST = "serverList";
    /**
     * Used whenever a port is missing or empty, both when restoring from preferences and in
     * setCurServer.
     */
    public static final String DEFAULT_PORT = "1089";

    private static final ServerManager instance = new ServerManager();

    /**
     * Null until first read or set; once set they never return to null, since setCurServer turns a
     * null address into an empty string.
     */
    private String curServerAddress;
    private String curServerPort;

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        return instance;
    }

    private SharedPreferences getShare() {
        Context context = BaseApplication.getContext();
        return context == null ? null : context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 默认（公有云）服务器地址
     */
    public String getDefaultFmServerAddress() {
        Context context = BaseApplication.getContext();
        return context == null ? null : ServerConfig.getAddress(context, "SERVER");
    }

    public String getCurServerAddress() {
        // Lazy initialisation on first access; afterwards the in-memory value is returned even if
        // preferences change.
        if (curServerAddress == null) {
            resetServerByLastConfig();
        }
        return curServerAddress;
    }

    public String getCurServerPort() {
        if (curServerPort == null) {
            resetServerByLastConfig();
        }
        return curServerPort;
    }

    /**
     * 当前是否是公有云服务器：默认服务器，或配置中心告知为公有云的地址
     */
    public boolean isCurFMServer() {
        String address = getCurServerAddress();
        if (TextUtils.isEmpty(address)) {
            // An empty current address, such as when no context supplied a default, is treated as
            // the public cloud.
            return true;
        }
        if (address.equals(getDefaultFmServerAddress())) {
            return true;
        }
        Context context = BaseApplication.getContext();
        if (context == null) {
            return false;
        }
        // 公有云列表中的地址可能带端口（host:port）
        Set<String> publicCloudSet = ServerConfig.getPublicCloudSet(context);
        // For host h with port 1089, either "h" or "h:1089" in the set counts as public cloud.
        return publicCloudSet.contains(address) || publicCloudSet.contains(address + ":" + getCurServerPort());
    }

    /**
     * 是否使用了用户设置的服务器（本地保存了不同于默认服务器的地址）
     */
    public boolean isUserServerSetting() {
        SharedPreferences share = getShare();
        if (share == null) {
            return false;
        }
        String address = share.getString(KEY_ADDRESS, null);
        // A saved address equal to the default does not count as a user setting.
        return !TextUtils.isEmpty(address) && !address.equals(getDefaultFmServerAddress());
    }

    /**
     * 按本地保存的服务器设置当前服务器，没有保存时用默认服务器
     */
    public void resetServerByLastConfig() {
        SharedPreferences share = getShare();
        String address = share == null ? null : share.getString(KEY_ADDRESS, null);
        if (TextUtils.isEmpty(address)) {
            setCurDefaultFmServer();
        } else {
            // share cannot be null here, because a null share leaves address null and takes the
            // branch above; a missing port falls back to 1089.
            setCurServer(address, share.getString(KEY_PORT, DEFAULT_PORT));
        }
    }

    /**
     * 设为当前服务器，并保存到本地和服务器列表
     */
    public void saveServerToGlobalAndLocal(String host, String port) {
        setCurServer(host, port);
        SharedPreferences share = getShare();
        if (share != null) {
            share.edit().putString(KEY_ADDRESS, host).putString(KEY_PORT, port).apply();
            // Added to the history only when preferences exist; addServerToList moves an equal
            // entry to the front instead of duplicating it.
            addServerToList(new ServerParam(host, port));
        }
    }

    /**
     * 恢复默认服务器，并清除本地保存的服务器设置
     */
    public void clearUserServerSetting() {
        SharedPreferences share = getShare();
        if (share != null) {
            share.edit().remove(KEY_ADDRESS).remove(KEY_PORT).apply();
        }
        // Runs after the removal, so a later lazy restore would also land on the default.
        setCurDefaultFmServer();
    }

    public void setCurDefaultFmServer() {
        setCurServer(getDefaultFmServerAddress(), DEFAULT_PORT);
    }

    /**
     * 设为当前服务器（只在内存与登录参数中，不保存为用户设置）
     */
    public void setCurServer(String serverAddress, String serverPort) {
        curServerAddress = serverAddress == null ? "" : serverAddress;
        // A null address becomes "" and a null or empty port becomes 1089, so the getters return
        // non-null values once set.
        curServerPort = TextUtils.isEmpty(serverPort) ? DEFAULT_PORT : serverPort;
        Logger.info(TAG, "setCurServer " + curServerAddress + ":" + curServerPort);
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // An empty address, such as a missing default, is kept in memory but never written into
        // the login parameters.
        if (loginParam != null && !TextUtils.isEmpty(curServerAddress)) {
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = curServerAddress + ":" + curServerPort;
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
            ConfDataContainer.getInstance().saveLoginParamFromCache();
        }
    }

    /**
     * 用过的服务器列表（最近使用的在前）
     */
    public List<ServerParam> getServerList() {
        SharedPreferences share = getShare();
        String json = share == null ? null : share.getString(KEY_SERVER_LIST, null);
        List<ServerParam> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<ServerParam>>() {
                }.getType());
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        // Missing or corrupt JSON yields a new empty list, so callers may always modify the
        // result.
        return list == null ? new ArrayList<>() : list;
    }

    public void addServerToList(ServerParam serverParam) {
        List<ServerParam> list = getServerList();
        // remove relies on ServerParam.equals, so a host and port already listed moves to the
        // front rather than being duplicated: [B, A] plus A becomes [A, B].
        list.remove(serverParam);
        list.add(0, serverParam);
        saveServerList(list);
    }

    public void deleteServerFromList(ServerParam serverParam) {
        List<ServerParam> list = getServerList();
        // Removes the first entry equal by host and port; if none matches, the unchanged list is
        // still rewritten.
        list.remove(serverParam);
        saveServerList(list);
    }

    private void saveServerList(List<ServerParam> list) {
        SharedPreferences share = getShare();
        if (share != null) {
            share.edit().putString(KEY_SERVER_LIST, new Gson().toJson(list)).apply();
        }
    }
}
