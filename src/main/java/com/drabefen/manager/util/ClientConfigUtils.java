/*
 * Reads a text file from the app's assets into one UTF-8 decoded string.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ClientConfigUtils {
    private static final String TAG = "ClientConfigUtils";

    private ClientConfigUtils() {
    }

    /**
     * [读取 assets 中的配置文件全文] 读取失败时返回已读到的内容(可能为空串)
     */
    public static String readConfigToString(Context context, String assetName) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, ends with '\n', so "a\r\nb" is returned as
                // "a\nb\n".
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            // The error is only logged; the caller gets whatever was read before it, or "" if the
            // asset could not be opened.
            Logger.error(TAG, "read " + assetName + " fail", e);
        }
        return builder.toString();
    }
}
