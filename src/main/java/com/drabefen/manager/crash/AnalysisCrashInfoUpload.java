/*
 * Posts each unreported Java crash log as JSON to analysisBaseUrl + "/postErrorLog", one blocking
 * request per file, so it must run off the main thread. Reported file names accumulate in the
 * "crash_upload" preferences and are skipped on later runs. The first failure stops the loop, and
 * the names sent so far are still saved.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.drabefen.log.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * [崩溃信息上报到分析服务器] 每个 Java 崩溃日志只上报一次(已上报的文件名记在 "crash_upload" 中)
 */
public class AnalysisCrashInfoUpload {
    private static final String TAG = "AnalysisCrashInfoUpload";
    private static final String METHOD_POST_ERROR_LOG = "/postErrorLog";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    static final String SHARE_NAME = "crash_upload";
    static final String KEY_REPORTED = "reported";

    /**
     * @param configFile 不使用，上报设置都在 crashUploadParam 中
     */
    public void uploadCrashInfo(Context context, String configFile, CrashUploadParam crashUploadParam) {
        // This is the directory CrashHandler writes to; listFiles returns null when it is missing
        // or unreadable, and that is treated like an empty directory.
        File[] logs = new File(CrashHandler.FSMEETING_JAVA_CRASH_PATH).listFiles();
        if (logs == null || logs.length == 0 || crashUploadParam == null
                || TextUtils.isEmpty(crashUploadParam.analysisBaseUrl)) {
            return;
        }
        SharedPreferences share = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        // Copied because the set returned by getStringSet must not be modified in place.
        Set<String> reported = new HashSet<>(share.getStringSet(KEY_REPORTED, new HashSet<>()));
        // One client serves every request in this call, with only the connect timeout changed from
        // the defaults.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build();
        for (File log : logs) {
            if (reported.contains(log.getName())) {
                continue;
            }
            try {
                JsonObject info = new JsonObject();
                info.addProperty("appkey", crashUploadParam.appkey);
                info.addProperty("version", CrashLogUtil.getAppVersionName());
                info.addProperty("os_version", Build.VERSION.RELEASE);
                info.addProperty("device", Build.MANUFACTURER + " " + Build.MODEL);
                info.addProperty("userId", crashUploadParam.userId);
                info.addProperty("roomId", crashUploadParam.roomId);
                info.addProperty("companyId", crashUploadParam.companyId);
                // Milliseconds since the epoch of the file's last change, which for an untouched
                // log is when it was written.
                info.addProperty("time", log.lastModified());
                // The whole file is read into memory as UTF-8 text.
                info.addProperty("stacktrace", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
                Request request = new Request.Builder()
                        .url(crashUploadParam.analysisBaseUrl + METHOD_POST_ERROR_LOG)
                        .post(RequestBody.create(JSON, info.toString()))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    // Any status outside 2xx counts as a failure, and the break leaves this file
                    // and all later ones for another call.
                    if (!response.isSuccessful()) {
                        Logger.info(TAG, "upload crash info fail, code = " + response.code());
                        break;
                    }
                }
                // Reached only after a 2xx response, so a recorded name marks a delivered log.
                reported.add(log.getName());
            } catch (Exception e) {
                // Not reachable now: the remaining logs are tried again on the next start.
                Logger.error(TAG, "upload crash info fail", e);
                break;
            }
        }
        // apply writes asynchronously, and the stored set replaces the old one, including the
        // names added in this call.
        share.edit().putStringSet(KEY_REPORTED, reported).apply();
    }
}
