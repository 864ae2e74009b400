// Stand-in for the native meeting engine's persisted settings (the vendor's engine is a set of
// Android .so libraries that cannot run on the JVM). The settings are kept in a properties file in
// the data folder that MeetingCore.init hands to ConfDataContainer.init.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfConfig {
    private static final String FILE_NAME = "meetingcore.properties";
    private static final Pattern DEF_SERVER = Pattern.compile("<server>\\s*([^<]*?)\\s*</server>");

    private static ConfConfig instance;

    private final Properties properties = new Properties();
    private File file;
    private String clientConfigXml = "";

    public static synchronized ConfConfig getInstance() {
        if (instance == null) {
            instance = new ConfConfig();
        }
        return instance;
    }

    private ConfConfig() {
    }

    /**
     * Called by ConfDataContainer.init: the folder for the settings file and the text of config.xml.
     */
    synchronized void init(String dataPath, String clientConfigXml) {
        this.clientConfigXml = clientConfigXml == null ? "" : clientConfigXml;
        if (dataPath != null && !dataPath.isEmpty()) {
            file = new File(dataPath, FILE_NAME);
            properties.clear();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The default servers of config.xml: every {@code <server>host:port</server>} element.
     */
    public synchronized ClientConfig readClientConfig() {
        ClientConfig clientConfig = new ClientConfig();
        List<String> servers = new ArrayList<>();
        Matcher matcher = DEF_SERVER.matcher(clientConfigXml);
        while (matcher.find()) {
            if (!matcher.group(1).isEmpty()) {
                servers.add(matcher.group(1));
            }
        }
        clientConfig.lsDefServer = servers.toArray(new String[0]);
        return clientConfig;
    }

    public synchronized LoginParam readLoginParam() {
        LoginParam param = new LoginParam();
        param.exitNormalOnMeetingRoom = Boolean.parseBoolean(properties.getProperty("exitNormalOnMeetingRoom", "true"));
        param.setServerAddr = Boolean.parseBoolean(properties.getProperty("setServerAddr", "false"));
        param.lastServerAddr = properties.getProperty("lastServerAddr");
        param.lastUserName = properties.getProperty("lastUserName");
        param.saveUserPassword = Boolean.parseBoolean(properties.getProperty("saveUserPassword", "false"));
        // The password is kept only when the user asked for it.
        param.userPassword = param.saveUserPassword ? properties.getProperty("userPassword") : null;
        param.userLoginType = Integer.parseInt(properties.getProperty("userLoginType", "0"));
        param.loginWithUnRegister = Boolean.parseBoolean(properties.getProperty("loginWithUnRegister", "false"));
        param.loginRoomID = Long.parseLong(properties.getProperty("loginRoomID", "0"));
        param.lastNickName = properties.getProperty("lastNickName");
        return param;
    }

    synchronized void saveLoginParam(LoginParam param) {
        put("exitNormalOnMeetingRoom", String.valueOf(param.exitNormalOnMeetingRoom));
        put("setServerAddr", String.valueOf(param.setServerAddr));
        put("lastServerAddr", param.lastServerAddr);
        put("lastUserName", param.lastUserName);
        put("saveUserPassword", String.valueOf(param.saveUserPassword));
        put("userPassword", param.saveUserPassword ? param.userPassword : null);
        put("userLoginType", String.valueOf(param.userLoginType));
        put("loginWithUnRegister", String.valueOf(param.loginWithUnRegister));
        put("loginRoomID", String.valueOf(param.loginRoomID));
        put("lastNickName", param.lastNickName);
        store();
    }

    public synchronized NetworkParam readNetworkParam() {
        NetworkParam param = new NetworkParam();
        param.setServerPort = Boolean.parseBoolean(properties.getProperty("setServerPort", "false"));
        param.serverPort = Integer.parseInt(properties.getProperty("serverPort", "0"));
        return param;
    }

    synchronized void saveNetworkParam(NetworkParam param) {
        put("setServerPort", String.valueOf(param.setServerPort));
        put("serverPort", String.valueOf(param.serverPort));
        store();
    }

    public synchronized void setDeviceID(String deviceID) {
        put("deviceID", deviceID);
        store();
    }

    synchronized String getDeviceID() {
        return properties.getProperty("deviceID", "");
    }

    private void put(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    private void store() {
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "meeting core settings");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
