/*
 * Buffers formatted lines in memory under the instance lock and, once more than
 * maxLogMemoryCacheSize are held, appends them all at once to curWriteFile inside logFileDir.
 * Before appending, a file already longer than maxLogFileLength is renamed to backupFile,
 * replacing the previous backup. Lines still buffered are written only by the next flush.
 */
package com.drabefen.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 输出到日志文件：写 curWriteFile，超过 maxLogFileLength 时改名为 backupFile 再重新写。
 * maxLogMemoryCacheSize 大于 0 时先在内存中缓存这么多条再一起写入。
 */
public class LogCacheTree extends Logger.Tree {

    public static class LogCacheConfig {
        public String logFileDir;
        public String curWriteFile;
        public String backupFile;
        public long maxLogFileLength;
        public int maxLogMemoryCacheSize;
    }

    private static final String PRIORITY_CHARS = "??VDIWEA";

    private final LogCacheConfig config;
    private final List<String> cache = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogCacheTree(int level, LogCacheConfig config) {
        super(level);
        this.config = config;
    }

    @Override
    protected synchronized void log(int priority, String tag, String message) {
        if (config == null || config.logFileDir == null || config.curWriteFile == null) {
            return;
        }
        // Android priorities 2 to 7 index this table, e.g. Log.WARN (5) gives 'W', and
        // out-of-range values print '?'.
        char p = priority >= 0 && priority < PRIORITY_CHARS.length() ? PRIORITY_CHARS.charAt(priority) : '?';
        cache.add(dateFormat.format(new Date()) + " " + p + "/" + tag + ": " + message + "\n");
        // The test is strictly greater: with a size of 100 the write happens on the 101st line,
        // and with 0 every line is written at once.
        if (cache.size() > config.maxLogMemoryCacheSize) {
            flush();
        }
    }

    private void flush() {
        File dir = new File(config.logFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            // Without a directory the batch is dropped, which keeps memory bounded.
            cache.clear();
            return;
        }
        File current = new File(dir, config.curWriteFile);
        // Size is checked before writing, so a file may pass the limit by one batch before it
        // rotates; a zero or negative limit, or a null backupFile, disables rotation.
        if (config.maxLogFileLength > 0 && current.length() > config.maxLogFileLength && config.backupFile != null) {
            File backup = new File(dir, config.backupFile);
            if (backup.exists()) {
                backup.delete();
            }
            current.renameTo(backup);
            current = new File(dir, config.curWriteFile);
        }
        try (FileWriter writer = new FileWriter(current, true)) {
            for (String line : cache) {
                writer.write(line);
            }
        } catch (IOException e) {
            Log.w("LogCacheTree", "write log file failed: " + e.getMessage());
        }
        // Cleared even after a write error, so a failed batch is discarded rather than retried.
        cache.clear();
    }
}
