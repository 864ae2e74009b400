/*
 * Combines an in-memory SetCookieCache, which answers every request, with a
 * SharedPrefsCookiePersistor that holds only persistent cookies. The constructor seeds the cache
 * from disk, and responses add to both stores. Requests prune expired cookies from both stores
 * before filtering by URL. All three entry points lock the same instance because the cache is an
 * unsynchronized map.
 */
package cn.elbefen.sso.model.cookiejar;

import cn.elbefen.sso.model.cookiejar.cache.SetCookieCache;
import cn.elbefen.sso.model.cookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of the responses in memory and the persistent ones also on disk, so a session
 * cookie survives a restart until it expires.
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private SetCookieCache cache;
    private SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        // Only cookies with an explicit expiry are written, so session cookies last only as long
        // as the process.
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                // Removing through the iterator keeps the cache's map consistent during the loop.
                // For example, a cookie expiring at 1000, checked when now is 2000, is dropped
                // even if it matched the URL.
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
