/*
 * Supplies the app's OkHttp client, reached through IApplication.getNetService.
 */
package cn.elbefen.declare.api;

import okhttp3.OkHttpClient;

public interface INetService {
    OkHttpClient getOkHttpClient();
}
