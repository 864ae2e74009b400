/*
 * Filters a user list by keyword and sorts it on a background thread, then hands the result back
 * on the UI thread. Callers first give the list with setSortList and a listener with
 * setListListener, then call searchAndSortKeywordUsers or soft. Each of these posts one of two
 * reusable runnables after a delay, cancelling pending ones first so only the latest request runs.
 * The runnable reads the shared keyword and list and calls the subclass's findKeyWordUsers, then
 * sortUserList. It posts the result to the listener through a UI handler that holds the activity
 * weakly.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.manager.interfaceclass.BackgroundHandler;
import com.drabefen.manager.interfaceclass.BaseUiHandler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 搜索用户
 */
public abstract class BaseSoftUtils<T> {

    /**
     * Volatile because it is written on the caller's thread and read by the runnable on the
     * background thread.
     */
    private volatile String keyword;

    private List<T> sortList;

    private boolean isSearch = false;
    private volatile BaseUiHandler uiHandler;
    private volatile BackgroundHandler backgroundHandler;
    /**
     * Two instances let the two request kinds be cancelled separately: one for state-change
     * updates, one for click searches and soft().
     */
    private BaseSoftUtils.SearchAndSortKeywordUsersRunnable keywordUsersStateChangeRunnable = new SearchAndSortKeywordUsersRunnable(false);
    private BaseSoftUtils.SearchAndSortKeywordUsersRunnable keywordUsersSearchClickRunnable = new SearchAndSortKeywordUsersRunnable(true);
    private Activity activity;
    private SoftListListener<T> listListener;

    BaseSoftUtils(Activity activity) {
        this.activity = activity;
        createHandler();
    }

    private void createHandler() {
        if (null == backgroundHandler) {
            backgroundHandler = BackgroundHandler.newInstance();
            uiHandler = new BaseUiHandler(new WeakReference<>(activity));
        }
    }

    public void setListListener(SoftListListener<T> listListener) {
        this.listListener = listListener;
    }

    public void setSortList(List<T> list) {
        this.sortList = list;
    }


    /**
     * A click search cancels both pending runnables and so supersedes any update. A non-click call
     * replaces only a pending non-click one, leaving a queued click search in place. keyword must
     * not be null.
     */
    public void searchAndSortKeywordUsers(String keyword, long delayMillis, boolean isClickSearch) {
        this.keyword = keyword.toLowerCase();
        isSearch = true;
        if (backgroundHandler != null) {
            if (isClickSearch) {
                backgroundHandler.removeCallbacks(keywordUsersSearchClickRunnable);
                backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
                backgroundHandler.postDelayed(keywordUsersSearchClickRunnable, delayMillis);
            } else {
                backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
                backgroundHandler.postDelayed(keywordUsersStateChangeRunnable, delayMillis);
            }
        }
    }

    public void soft() {
        // Clears the keyword, so subclass filters, which skip filtering on an empty key, return
        // every user; the result is delivered with isSearch false after 100 ms.
        keyword = "";
        isSearch = false;
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(keywordUsersSearchClickRunnable);
            backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
            backgroundHandler.postDelayed(keywordUsersSearchClickRunnable, 100L);
        }
    }

    private boolean isSortUserName() {
        // The name flag is true only for lists under 200 entries, so 150 users gives true and 200
        // gives false; sortList must be set before any runnable fires.
        return sortList.size() < 200;
    }

    private List<T> getSortKeywordUsers(List<T> srcUsers, String key, boolean isSortUserName) {
        return sortUserList(findKeyWordUsers(srcUsers, key), isSortUserName);
    }

    public abstract List<T> findKeyWordUsers(List<T> srcUsers, String key);

    public abstract List<T> sortUserList(List<T> srcUsers, boolean isSortUserName);

    private class SearchAndSortKeywordUsersRunnable implements Runnable {
        boolean isClickSearch;

        SearchAndSortKeywordUsersRunnable(boolean isClickSearch) {
            this.isClickSearch = isClickSearch;
        }

        @Override
        public void run() {
            // Handler and keyword are copied once so a concurrent change cannot swap them mid-run,
            // whereas isSearch is read later, on the UI thread.
            BaseUiHandler handler = uiHandler;
            final String key = keyword;
            if (null != handler && null != key) {
                final boolean isSortName = isSortUserName();
                final List<T> sortedKeywordUsers = BaseSoftUtils.this.getSortKeywordUsers(sortList, key, isSortName);
                handler.postEx(new BaseUiHandler.UiRunnable() {
                    @Override
                    public void runOnUiThread() {
                        listListener.rerefreshUserList(sortedKeywordUsers, isSearch);
                    }
                });
            }
        }
    }

    public interface SoftListListener<T> {
        void rerefreshUserList(List<T> keywordUsers, boolean isSearch);
    }
}
