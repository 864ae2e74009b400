/*
 * Stores server addresses in the private SharedPreferences file servers. It holds a set of public
 * cloud servers under the key public, and single addresses keyed by XML tag name.
 * initSharePreference seeds both from the native client config and the bundled network.xml asset.
 * Single-address reads check preferences first and fall back to parsing network.xml when the key
 * is missing. Every writer copies the stored set before changing it and saves with apply, which
 * writes asynchronously.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServerConfig {

    private static final String PUBLIC_CLOUD = "public";
    private static final String PRIVATE_CLOUD = "private";
    private static final String DEFAULT_XML_NAME = "servers";

    /**
     * [初始化服务地址]
     * 将默认服务器列表和network.xml中的地址写入SharedPreferences
     */
    public static void initSharePreference(Context context) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();

        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        String[] lsDefServer = clientConfig.lsDefServer;

        // 复制一份，SharedPreferences返回的集合不能直接修改
        Set<String> strings = new HashSet<>(share.getStringSet(PUBLIC_CLOUD, new HashSet<>()));
        // Merged with the set already stored, so repeat calls add no duplicates and keep servers
        // added earlier.
        for (String address : lsDefServer) {
            strings.add(address);
        }
        editor.putStringSet(PUBLIC_CLOUD, strings);

        try (InputStream is = context.getResources().getAssets().open("network.xml")) {

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Every element except root is saved under its own tag name, for example
                        // <login>value</login> becomes key login. This overwrites any value saved
                        // earlier for that key.
                        if (!name.equals("root")) {
                            // nextText needs a text-only element; a nested element throws, which
                            // ends the parse and is only printed.
                            String s = parser.nextText();
                            editor.putString(name, s);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so the server set and the tags read before the error
        // are still saved.
        editor.apply();
    }

    /**
     * [获取预置的公有云服务列表]
     */
    public static Set<String> getPublicCloudSet(Context context) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);

        // This is the preferences' own set and must not be modified; copy it first, as the add
        // methods do.
        return share.getStringSet(PUBLIC_CLOUD, new HashSet<>());
    }

    /**
     * [给公有云服务列表增加服务地址]
     */
    public static void addPublicCloudServer(Context context, String address) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();

        Set<String> strings = new HashSet<>(share.getStringSet(PUBLIC_CLOUD, new HashSet<>()));
        // An address already present leaves the set unchanged.
        strings.add(address);
        edit.putStringSet(PUBLIC_CLOUD, strings);
        edit.apply();
    }

    /**
     * [给公有云服务列表增加多个服务地址]
     */
    public static void addPublicCloudServers(Context context, List<String> addressList) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();

        Set<String> strings = new HashSet<>(share.getStringSet(PUBLIC_CLOUD, new HashSet<>()));
        strings.addAll(addressList);
        edit.putStringSet(PUBLIC_CLOUD, strings);
        edit.apply();
    }

    /**
     * [根据key值获取服务器地址]
     */
    public static String getAddress(String key) {
        return getAddress(BaseApplication.getContext(), key);
    }

    /**
     * [根据key值获取服务器地址]
     */
    public static String getAddress(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        // A saved preference value takes precedence over the asset.
        String s = share.getString(key, null);
        if (s == null) {
            // 从network中获取服务器地址
            try (InputStream is = context.getResources().getAssets().open("network.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // Scanning continues after a match, so the last element with this tag
                            // wins. The value found is not written back, and null is returned when
                            // the tag is absent.
                            if (key.equals(parser.getName())) {
                                s = parser.nextText();
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return s;
    }


    /**
     * [保存更新后的服务地址到sp中]
     */
    public static void updateAddress(Context context, Map<String, String> resultList) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();

        Iterator<String> iteratorNetwork = resultList.keySet().iterator();
        while (iteratorNetwork.hasNext()) {
            String key = iteratorNetwork.next();
            // Compares against the effective address, including the network.xml fallback, and
            // writes only changed keys. For example, a current x with a new x is skipped, while a
            // new y is written.
            String s = ServerConfig.getAddress(context, key);
            if (!resultList.get(key).equals(s)) {
                editor.putString(key, resultList.get(key));
            }
        }
        editor.apply();
    }
}
