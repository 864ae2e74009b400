/*
 * Gathers crash files from the Java crash folder, and from the native one when asked, uploads each
 * to an FTP server under a name prefixed with the app key and user id, then uploads an XML report
 * listing those names. Every FTP step passes through check, so any refused reply becomes an
 * IOException that ends the session before the report is written. Only after the whole session
 * succeeds are the local files deleted and their names dropped from the reported-name set stored
 * under AnalysisCrashInfoUpload's preference keys; on failure everything stays for a later call.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabefen.log.Logger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * [崩溃日志文件上传到 FTP 服务器] 上传 Java 崩溃日志(和 native 崩溃文件)及一份报告文件，成功后删除本地文件
 */
public class CrashLogUpload {
    private static final String TAG = "CrashLogUpload";
    private static final int FTP_PORT = 21;
    private static final int TIMEOUT = 15000;

    /**
     * @param configFile 不使用，上传设置都在 crashUploadParam 中
     */
    public void uploadCrashLog(Context context, boolean isUploadNativeCrash, String configFile, CrashUploadParam crashUploadParam) {
        // Only regular files directly inside each folder are taken; subfolders are not searched,
        // and a missing folder adds nothing.
        List<File> logs = new ArrayList<>();
        addFiles(logs, new File(CrashHandler.FSMEETING_JAVA_CRASH_PATH));
        if (isUploadNativeCrash) {
            addFiles(logs, new File(CrashHandler.FSMEETING_NATIVE_CRASH_PATH));
        }
        // With nothing to send or nowhere to send it, this returns before any network work and
        // leaves the files in place.
        if (logs.isEmpty() || crashUploadParam == null || TextUtils.isEmpty(crashUploadParam.ftpServer)) {
            return;
        }
        // Example: appkey "k1" and userId "42" turn crash.txt into k1_42_crash.txt; a null field
        // is written as "null" by string concatenation.
        String prefix = crashUploadParam.appkey + "_" + crashUploadParam.userId + "_";
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(TIMEOUT);
        ftp.setDefaultTimeout(TIMEOUT);
        try {
            ftp.connect(crashUploadParam.ftpServer, FTP_PORT);
            check(ftp, ftp.login(crashUploadParam.ftpUserName, crashUploadParam.ftpUserPwd));
            // Binary mode keeps the bytes unchanged, and the passive mode below makes the client
            // open each data connection; both are set before any storeFile.
            check(ftp, ftp.setFileType(FTP.BINARY_FILE_TYPE));
            ftp.enterLocalPassiveMode();
            changeDir(ftp, crashUploadParam.ftpCrashDir);
            StringBuilder report = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>\n");
            report.append("  <userId>").append(crashUploadParam.userId).append("</userId>\n");
            report.append("  <roomId>").append(crashUploadParam.roomId).append("</roomId>\n");
            report.append("  <companyId>").append(crashUploadParam.companyId).append("</companyId>\n");
            report.append("  <version>").append(CrashLogUtil.getAppVersionName()).append("</version>\n");
            for (File log : logs) {
                // Each file is read whole into memory, and the report lists the remote names in
                // upload order.
                check(ftp, ftp.storeFile(prefix + log.getName(), new ByteArrayInputStream(Files.readAllBytes(log.toPath()))));
                report.append("  <file>").append(prefix).append(log.getName()).append("</file>\n");
            }
            report.append("</report>\n");
            // The report is stored last, so it only reaches the server after every log has been
            // accepted.
            check(ftp, ftp.storeFile(prefix + crashUploadParam.ftpReportName, new ByteArrayInputStream(report.toString().getBytes(StandardCharsets.UTF_8))));
            ftp.logout();
        } catch (IOException e) {
            // Not reachable now: the logs stay and are uploaded on the next start.
            Logger.error(TAG, "upload crash log fail", e);
            return;
        } finally {
            try {
                // Runs on success and on failure; a failing disconnect is ignored because the
                // outcome is already decided.
                ftp.disconnect();
            } catch (IOException ignored) {
            }
        }
        SharedPreferences share = context.getSharedPreferences(AnalysisCrashInfoUpload.SHARE_NAME, Context.MODE_PRIVATE);
        // Copied because the set returned by getStringSet must not be modified in place.
        Set<String> reported = new HashSet<>(share.getStringSet(AnalysisCrashInfoUpload.KEY_REPORTED, new HashSet<>()));
        for (File log : logs) {
            reported.remove(log.getName());
            // A file that cannot be deleted stays in its folder, so the next call lists and
            // uploads it again.
            if (!log.delete()) {
                Logger.info(TAG, "delete " + log.getName() + " fail");
            }
        }
        share.edit().putStringSet(AnalysisCrashInfoUpload.KEY_REPORTED, reported).apply();
    }

    private static void addFiles(List<File> list, File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
    }

    /** Goes into the folder, creating each missing part of the path. */
    private static void changeDir(FTPClient ftp, String dir) throws IOException {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // Empty parts are skipped, so "/crash//android" walks into crash and then android,
        // starting from the folder the login landed in. The makeDirectory result is not checked
        // because the second changeWorkingDirectory reports failure either way.
        for (String part : dir.split("/")) {
            if (!part.isEmpty() && !ftp.changeWorkingDirectory(part)) {
                ftp.makeDirectory(part);
                check(ftp, ftp.changeWorkingDirectory(part));
            }
        }
    }

    /**
     * Turns a false FTP result into an IOException carrying the server's last reply text, so the
     * caller's catch handles every refused step.
     */
    private static void check(FTPClient ftp, boolean ok) throws IOException {
        if (!ok) {
            throw new IOException("ftp reply " + ftp.getReplyString());
        }
    }
}
