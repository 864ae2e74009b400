/*
 * Reads and writes one Java-serialized object per file, turning every failure into a log line.
 */
package com.drabefen.manager.util;

import com.drabefen.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IoUtils {
    private static final String TAG = "IoUtils";

    private IoUtils() {
    }

    /**
     * [从文件读出序列化对象] 文件不存在或读取失败时返回 null
     */
    public static Object readObject(File file) {
        // A missing path or a directory yields null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.error(TAG, "readObject fail", e);
            return null;
        }
    }

    /**
     * [把对象序列化写入文件] 覆盖原文件
     */
    public static void writeObject(Object object, File file) {
        // FileOutputStream truncates an existing file, and a failure is only logged, so the caller
        // cannot tell it happened.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            Logger.error(TAG, "writeObject fail", e);
        }
    }
}
