/*
 * Converts each OkHttp Cookie to a plain StoredCookie and serializes it with Gson. Each entry is
 * keyed by SetCookieCache.keyOf, the same key the in-memory cache uses. Saving a cookie with the
 * same identity therefore overwrites its entry, and removal finds it by recomputing that key.
 * Writes use apply, so they reach disk asynchronously.
 */
package cn.elbefen.sso.model.cookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elbefen.sso.model.cookiejar.cache.SetCookieCache;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Stores persistent cookies in SharedPreferences, one JSON entry per cookie.
 */
public class SharedPrefsCookiePersistor {

    private static final String NAME = "CookiePersistence";
    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    /**
     * Flat copy of every Cookie attribute that loadAll needs to rebuild an equal cookie.
     */
    private static class StoredCookie {
        String name;
        String value;
        long expiresAt;
        String domain;
        String path;
        boolean secure;
        boolean httpOnly;
        boolean hostOnly;
    }

    public SharedPrefsCookiePersistor(Context context) {
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            try {
                // A non-String value, bad JSON, or a missing name, value or domain throws before
                // build completes, and the catch drops that entry.
                StoredCookie s = gson.fromJson((String) entry.getValue(), StoredCookie.class);
                Cookie.Builder builder = new Cookie.Builder()
                        .name(s.name)
                        .value(s.value)
                        .expiresAt(s.expiresAt)
                        .path(s.path);
                // Host-only cookies must be rebuilt with hostOnlyDomain; otherwise hostOnly flips
                // and keyOf no longer matches the key they were stored under.
                if (s.hostOnly) {
                    builder.hostOnlyDomain(s.domain);
                } else {
                    builder.domain(s.domain);
                }
                if (s.secure) {
                    builder.secure();
                }
                if (s.httpOnly) {
                    builder.httpOnly();
                }
                cookies.add(builder.build());
            } catch (Exception e) {
                // 无法解析的条目丢弃
                sharedPreferences.edit().remove(entry.getKey()).apply();
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            StoredCookie s = new StoredCookie();
            s.name = cookie.name();
            s.value = cookie.value();
            s.expiresAt = cookie.expiresAt();
            s.domain = cookie.domain();
            s.path = cookie.path();
            s.secure = cookie.secure();
            s.httpOnly = cookie.httpOnly();
            s.hostOnly = cookie.hostOnly();
            editor.putString(SetCookieCache.keyOf(cookie), gson.toJson(s));
        }
        editor.apply();
    }

    /**
     * Cookies that were never stored simply remove nothing.
     */
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.keyOf(cookie));
        }
        editor.apply();
    }

    public void clear() {
        sharedPreferences.edit().clear().apply();
    }
}
