// Stand-in for the UMS analytics SDK (com.wbtech.ums, an analytics client that no registry serves):
// only the members the app calls.
package com.wbtech.ums.dao;

public class EventDao {

    private static String eventUrl;

    private EventDao() {
    }

    /** Address events are reported to. */
    public static void setEventUrl(String url) {
        eventUrl = url;
    }
}
