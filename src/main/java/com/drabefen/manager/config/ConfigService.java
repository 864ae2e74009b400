/*
 * Reads a bundled XML asset into a ConfigEntity by streaming through it with a pull parser and
 * copying the text of the two known tags, skipping all other tags.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.util.Xml;

import com.drabefen.log.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * [读取打包时的服务器设置] assets 中的 &lt;配置名&gt;.xml，例如
 * &lt;config&gt;&lt;isSaveDefaultServer&gt;false&lt;/isSaveDefaultServer&gt;&lt;serverIp&gt;host:port&lt;/serverIp&gt;&lt;/config&gt;
 */
public class ConfigService {
    private static final String TAG = "ConfigService";
    private static final String DEFAULT_CONFIG_NAME = "android_server_config";

    private ConfigService() {
    }

    /**
     * [读取服务器设置] name 为 null 时读默认配置；没有该文件时使用默认服务器
     */
    public static ConfigEntity loadConfig(String name, Context context) {
        ConfigEntity entity = new ConfigEntity();
        // E.g. null yields "android_server_config.xml", and "demo" yields "demo.xml".
        String fileName = (name == null ? DEFAULT_CONFIG_NAME : name) + ".xml";
        try (InputStream is = context.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("isSaveDefaultServer".equals(parser.getName())) {
                        // parseBoolean gives true only for "true" in any letter case, so "yes" or
                        // "1" selects serverIp instead of the default server.
                        entity.isSaveDefaultServer = Boolean.parseBoolean(parser.nextText().trim());
                    } else if ("serverIp".equals(parser.getName())) {
                        // A repeated tag overwrites the earlier value, so the last one wins.
                        entity.serverIp = parser.nextText().trim();
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any failure, not only a missing file, lands here, and values parsed before the error
            // remain in the returned entity.
            Logger.info(TAG, "no " + fileName + ", use the default server");
        }
        return entity;
    }
}
