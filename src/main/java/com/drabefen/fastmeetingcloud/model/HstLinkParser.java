/*
 * Reads a join link's query parameters into fields. Call parserUri first and then read the results
 * through the getters. Each parse overwrites the previous values and rebuilds the server list. A
 * link counts as valid only if it describes a complete account login or guest join, and a
 * private-server link must also name at least one server.
 */
package com.drabefen.fastmeetingcloud.model;

import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析会议邀请链接，例如
 * fsmeeting://join?loginType=guest&roomId=100001&userName=张三&roomPassword=1234
 * fsmeeting://join?loginType=account&userName=zhangsan&password=xxx&server=meeting1.example:1089;meeting2.example:1089&serverType=private
 * 参数：loginType（account 账号登录 / guest 游客入会），roomId（可选），userName（账号或游客昵称），
 * password，roomPassword，server（以 ";" 分隔的 host:port，可选），serverType（private 私有云，默认公有云）。
 */
public class HstLinkParser {

    private static final String TAG = "HstLinkParser";

    /**
     * Returned by reference from getServers, and cleared and refilled on each parse.
     */
    private final List<ServerParam> servers = new ArrayList<>();
    private boolean isPrivateServer = false;
    private long roomId = -1;
    private String userName;
    private String userPassword;
    private String roomPassword;
    private boolean isAccountLogin = false;
    private boolean isGuestLogin = false;

    /**
     * @return 链接是否有效
     */
    public boolean parserUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        Logger.info(TAG, "parserUri " + uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        try {
            String loginType = uri.getQueryParameter("loginType");
            userName = uri.getQueryParameter("userName");
            userPassword = uri.getQueryParameter("password");
            roomPassword = uri.getQueryParameter("roomPassword");
            String room = uri.getQueryParameter("roomId");
            // A missing roomId gives -1. A non-numeric one throws, and the catch below turns that
            // into an invalid link.
            roomId = TextUtils.isEmpty(room) ? -1 : Long.parseLong(room.trim());
            // Anything other than "private", in any letter case, including no value, means the
            // public cloud.
            isPrivateServer = "private".equalsIgnoreCase(uri.getQueryParameter("serverType"));
            parseServers(uri.getQueryParameter("server"));

            // An account login needs loginType account plus a non-empty userName and password. A
            // guest join needs loginType guest, a roomId above 0 and a non-empty userName. A room
            // id of 0 therefore never passes as a guest join.
            isAccountLogin = "account".equalsIgnoreCase(loginType)
                    && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword);
            isGuestLogin = "guest".equalsIgnoreCase(loginType) && roomId > 0 && !TextUtils.isEmpty(userName);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        // A private-server link with no usable server address is rejected, even if its login
        // fields are complete.
        if (isPrivateServer && servers.isEmpty()) {
            return false;
        }
        return isAccountLogin || isGuestLogin;
    }

    private void parseServers(String serverText) {
        servers.clear();
        if (TextUtils.isEmpty(serverText)) {
            return;
        }
        // Blank entries between separators are skipped. For example, "a:1;;b" yields a with port 1
        // and b with the default port.
        for (String item : serverText.split(";")) {
            String address = item.trim();
            if (address.isEmpty()) {
                continue;
            }
            // The split uses the last colon. "meeting1.example:1089" gives host "meeting1.example"
            // and port "1089", while ":1089" has its colon at index 0 and is kept whole as a host
            // with the default port.
            int index = address.lastIndexOf(':');
            if (index > 0) {
                servers.add(new ServerParam(address.substring(0, index), address.substring(index + 1)));
            } else {
                servers.add(new ServerParam(address, ServerManager.DEFAULT_PORT));
            }
        }
    }

    public List<ServerParam> getServers() {
        return servers;
    }

    public boolean isPrivateServer() {
        return isPrivateServer;
    }

    /**
     * @return 会议号，没有时为 -1
     */
    public long getRoomId() {
        return roomId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public boolean isAccountLogin() {
        return isAccountLogin;
    }

    public boolean isGuestLogin() {
        return isGuestLogin;
    }
}
