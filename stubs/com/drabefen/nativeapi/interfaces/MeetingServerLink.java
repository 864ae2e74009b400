// Stand-in for the native meeting engine's connection to the meeting server (the vendor's engine
// speaks its own protocol from .so libraries that cannot run on the JVM). This stand-in asks the
// meeting server over HTTP instead, at the server address the login parameters name:
//
//   POST http://<host:port>/meetingcore/room/enter   form: roomId, roomNodeId, loginType (1 account,
//        2 room number), userName, userPassword (account), nickName (room number), roomPassword,
//        deviceId
//     -> {"resCode":0, "room":{"roomId","roomName","roomNodeId","maxUserCount","avSetting" (bit 0 audio,
//         bit 1 video)}, "user":{"userId","nickName","userRight" (1 chair, 2 attender, 3 listener)},
//         "users":[{"userId","nickName","userRight","vncVirtual","audioState","vncState" (0 none, 1 waiting,
//         2 on),"cameras" (open cameras)}...] (the others in the room),
//         "files":[{"guid","guidParent" (empty at the top),"name","exName","type" (0 folder, 1 file),
//         "size"}...], "inviteCode":"..."}
//        resCode is a protocol code otherwise: 0x2102 room not found, 0x2109 room password needed,
//        0x2101 wrong room password, 0x1006 user name or password wrong, 0x210A room locked,
//        0x2103 room full.
//   POST http://<host:port>/meetingcore/room/users   form: roomId  -> {"resCode":0, "users":[...]} (everyone
//        in the room now, the local user too)
//   POST http://<host:port>/meetingcore/room/leave   form: roomId, userId  -> {"resCode":0}
package com.drabefen.nativeapi.interfaces;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class MeetingServerLink {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private MeetingServerLink() {
    }

    /**
     * The server the cached login parameters point at: the set address, else the first default
     * server of config.xml; a separately set port replaces the address's own.
     */
    static String serverAddress() {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        String address = null;
        if (loginParam.setServerAddr && loginParam.lastServerAddr != null && !loginParam.lastServerAddr.isEmpty()) {
            address = loginParam.lastServerAddr;
        } else {
            ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
            if (clientConfig.lsDefServer.length > 0) {
                address = clientConfig.lsDefServer[0];
            }
        }
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        if (address != null && networkParam.setServerPort && networkParam.serverPort > 0) {
            int colon = address.lastIndexOf(':');
            address = (colon > 0 ? address.substring(0, colon) : address) + ":" + networkParam.serverPort;
        }
        return address;
    }

    /**
     * Sends one request and returns the answer's JSON object. Throws IOException when the server
     * cannot be reached or does not answer with JSON.
     */
    static JsonObject post(String path, Map<String, String> form) throws IOException {
        String address = serverAddress();
        if (address == null) {
            throw new IOException("no meeting server set");
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url("http://" + address + path).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("meeting server answered " + response.code());
            }
            try {
                JsonElement json = JsonParser.parseString(response.body().string());
                if (!json.isJsonObject()) {
                    throw new IOException("meeting server answer is not an object");
                }
                return json.getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IOException("meeting server answer is not JSON", e);
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key, long def) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? def : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
