package com.drabefen.manager.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabefen.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * [崩溃日志文件上传到 FTP 服务器] 上传 Java 崩溃日志(和 native 崩溃文件)及一份报告文件，成功后删除本地文件
 */
public class CrashLogUpload {
    private static final String TAG = "CrashLogUpload";
    private static final int FTP_PORT = 21;
    private static final int TIMEOUT = 15000;
    private static final Pattern PASV = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)");

    private BufferedReader reader;
    private Writer writer;
    private int lastCode;
    private String lastLine = "";

    /**
     * @param configFile 不使用，上传设置都在 crashUploadParam 中
     */
    public void uploadCrashLog(Context context, boolean isUploadNativeCrash, String configFile, CrashUploadParam crashUploadParam) {
        List<File> logs = new ArrayList<>();
        addFiles(logs, new File(CrashHandler.FSMEETING_JAVA_CRASH_PATH));
        if (isUploadNativeCrash) {
            addFiles(logs, new File(CrashHandler.FSMEETING_NATIVE_CRASH_PATH));
        }
        if (logs.isEmpty() || crashUploadParam == null || TextUtils.isEmpty(crashUploadParam.ftpServer)) {
            return;
        }
        String prefix = crashUploadParam.appkey + "_" + crashUploadParam.userId + "_";
        try (Socket control = new Socket()) {
            control.connect(new InetSocketAddress(crashUploadParam.ftpServer, FTP_PORT), TIMEOUT);
            control.setSoTimeout(TIMEOUT);
            reader = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
            writer = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8);
            expect(reply(), 220);
            expect(command("USER " + crashUploadParam.ftpUserName), 230, 331);
            if (lastCode == 331) {
                expect(command("PASS " + crashUploadParam.ftpUserPwd), 230);
            }
            expect(command("TYPE I"), 200);
            changeDir(crashUploadParam.ftpCrashDir);
            StringBuilder report = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>\n");
            report.append("  <userId>").append(crashUploadParam.userId).append("</userId>\n");
            report.append("  <roomId>").append(crashUploadParam.roomId).append("</roomId>\n");
            report.append("  <companyId>").append(crashUploadParam.companyId).append("</companyId>\n");
            report.append("  <version>").append(CrashLogUtil.getAppVersionName()).append("</version>\n");
            for (File log : logs) {
                store(prefix + log.getName(), Files.readAllBytes(log.toPath()));
                report.append("  <file>").append(prefix).append(log.getName()).append("</file>\n");
            }
            report.append("</report>\n");
            store(prefix + crashUploadParam.ftpReportName, report.toString().getBytes(StandardCharsets.UTF_8));
            command("QUIT");
        } catch (IOException e) {
            // Not reachable now: the logs stay and are uploaded on the next start.
            Logger.error(TAG, "upload crash log fail", e);
            return;
        }
        SharedPreferences share = context.getSharedPreferences(AnalysisCrashInfoUpload.SHARE_NAME, Context.MODE_PRIVATE);
        Set<String> reported = new HashSet<>(share.getStringSet(AnalysisCrashInfoUpload.KEY_REPORTED, new HashSet<>()));
        for (File log : logs) {
            reported.remove(log.getName());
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
    private void changeDir(String dir) throws IOException {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        for (String part : dir.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (command("CWD " + part) != 250) {
                command("MKD " + part);
                expect(command("CWD " + part), 250);
            }
        }
    }

    /** Sends one file over a passive data connection. */
    private void store(String name, byte[] data) throws IOException {
        expect(command("PASV"), 227);
        Matcher matcher = PASV.matcher(lastLine);
        if (!matcher.find()) {
            throw new IOException("bad PASV reply: " + lastLine);
        }
        String host = matcher.group(1) + "." + matcher.group(2) + "." + matcher.group(3) + "." + matcher.group(4);
        int port = Integer.parseInt(matcher.group(5)) * 256 + Integer.parseInt(matcher.group(6));
        try (Socket dataSocket = new Socket()) {
            dataSocket.connect(new InetSocketAddress(host, port), TIMEOUT);
            expect(command("STOR " + name), 125, 150);
            OutputStream out = dataSocket.getOutputStream();
            out.write(data);
            out.flush();
        }
        expect(reply(), 226, 250);
    }

    private int command(String line) throws IOException {
        writer.write(line + "\r\n");
        writer.flush();
        return reply();
    }

    /** Reads one reply (the last line of a multi-line one) and returns its code. */
    private int reply() throws IOException {
        String line = reader.readLine();
        if (line == null || line.length() < 3) {
            throw new IOException("ftp connection closed");
        }
        String code = line.substring(0, 3);
        while (line.length() > 3 && line.charAt(3) == '-') {
            line = reader.readLine();
            if (line == null) {
                throw new IOException("ftp connection closed");
            }
            if (line.startsWith(code + " ")) {
                break;
            }
        }
        lastLine = line;
        lastCode = Integer.parseInt(code);
        return lastCode;
    }

    private void expect(int code, int... wanted) throws IOException {
        for (int w : wanted) {
            if (code == w) {
                return;
            }
        }
        throw new IOException("ftp reply " + lastLine);
    }
}
