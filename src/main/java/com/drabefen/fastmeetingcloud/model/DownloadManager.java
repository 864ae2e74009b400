/*
 * Downloads a file with one shared OkHttp client and streams the body straight into the target
 * file. Every callback (start, progress, success, failure) is posted to the main thread.
 */
package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载安装包到指定文件，进度与结果在主线程通知 DownloadAPKCallback
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * A single static client is reused for all downloads. It waits 15 s to connect and 30 s
     * between reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void downloadAPK(String url, final File target, final DownloadAPKCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        // Request.Builder rejects a malformed URL by throwing. That case fails at once with code
        // -1 and onStart is never called.
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            Logger.error(TAG, "bad url: " + url);
            handler.post(() -> callback.onFailure(-1));
            return;
        }
        // onStart is queued before the request is enqueued, so on the main thread it always runs
        // ahead of any progress or result.
        handler.post(callback::onStart);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, e);
                handler.post(() -> callback.onFailure(2001));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // An HTTP error or a missing body reports the HTTP status code, not 2001, and
                // closes the response.
                if (!response.isSuccessful() || body == null) {
                    int code = response.code();
                    response.close();
                    handler.post(() -> callback.onFailure(code));
                    return;
                }
                // contentLength is -1 when the size is unknown. The total > 0 check then skips
                // progress, and only success or failure is reported.
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // Progress is posted only when the whole percentage changes. For
                            // example, with a total of 1,000,000 bytes the first 8192-byte chunk
                            // gives 0 and 10,000 bytes gives 1, so there are at most 101 progress
                            // posts.
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                handler.post(() -> callback.onProgress(progress));
                            }
                        }
                    }
                    out.flush();
                    handler.post(() -> callback.onSuccess(target));
                } catch (IOException e) {
                    Logger.error(TAG, e);
                    // A read or write error reports 2001. The partly written target file is left
                    // as it is.
                    handler.post(() -> callback.onFailure(2001));
                } finally {
                    response.close();
                }
            }
        });
    }
}
