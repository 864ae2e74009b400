/*
 * Builds in-app routes for web pages and opens WebViewActivity with the route in its "router"
 * extra. Each start method fills path segments from the params map using the key constants, then
 * appends a query string from pathSuffix that begins with the current time in milliseconds.
 * startPrescribing checks WebViewBridgeProfile for a stored case id for the user. If one is found
 * it opens the prescription page; if not, it opens case creation instead.
 */
package cn.elbefen.framework.webview;

import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * h5打开其他页面帮助类
 */

public class WebViewRouteHelper {
    public static final String METHOD = "method";
    public static final String GROUPID = "groupId";
    public static final String USERID = "userId";
    public static final String PREID = "preId";
    public static final String CASEID = "caseId";

    public static void startMedicalRecord(Context context, Map<String, String> params) {
        String path = "/patient/%s/%s/case/add";
        // String.format writes a missing GROUPID or USERID as the text "null" in the path.
        path = String.format(path, params.get(GROUPID), params.get(USERID));
        Intent i = new Intent(context, WebViewActivity.class);
        // With null params only the time parameter is added, giving for example
        // "/patient/7/9/case/add?time=<millis>".
        path += pathSuffix(null);
        i.putExtra("router", path);
        context.startActivity(i);
    }


    /**
     * 打开处方，没有病历时先创建病历
     *
     * @param context
     * @param type
     * @param params
     */
    public static void startPrescribing(Context context, PrescribingType type, Map<String, String> params) {
        // This writes into the caller's map, so params must be mutable; a null type leaves METHOD
        // unset.
        if (type == PrescribingType.create) {
            params.put(METHOD, "create");
        } else if (type == PrescribingType.update) {
            params.put(METHOD, "update");
        }
        // For userId 42 the key is "caseId_42"; persistence_get returns "" when nothing is stored,
        // which selects the else branch.
        String caseIdKey = WebViewBridgeProfile.get().persistence_get(context, String.format("caseId_%s", params.get(USERID)));
        if (caseIdKey != null && caseIdKey.length() > 0) {
            Intent i = new Intent(context, WebViewActivity.class);
            String path = "/prescription/create" + pathSuffix(params);
            i.putExtra("router", path);
            context.startActivity(i);
        } else {
            // startMedicalRecord builds its query from pathSuffix(null), so the METHOD entry added
            // above is not passed along.
            startMedicalRecord(context, params);
        }
    }

    public static void startPrescribingList(Context context, Map<String, String> params) {
        Intent i = new Intent(context, WebViewActivity.class);
        // PREID fills the path and USERID goes in as the id query parameter; time is added here
        // directly instead of through pathSuffix.
        String path = String.format("/prescription/%s/details?id=%s&time=%s", params.get(PREID), params.get(USERID), String.valueOf(System.currentTimeMillis()));
        i.putExtra("router", path);
        context.startActivity(i);
    }

    public static void startPatientMaterial(Context context, Map<String, String> params) {
        String path = "/patient/%s";
        path = String.format(path, params.get(USERID));
        Intent i = new Intent(context, WebViewActivity.class);
        path += pathSuffix(null);
        i.putExtra("router", path);
        context.startActivity(i);
    }

    /**
     * time always comes first so every later pair can be joined with "&". Values are not
     * URL-encoded and follow the map's key order; for example {method=create} gives
     * "?time=<millis>&method=create".
     */
    public static String pathSuffix(Map<String, String> params) {
        String pathp = "?time=" + System.currentTimeMillis();
        if (params != null && params.size() > 0) {
            Set<String> key = params.keySet();
            for (Iterator<String> it = key.iterator(); it.hasNext(); ) {
                String k = it.next();
                String value = params.get(k);
                pathp += "&" + k + "=" + value;
            }
        }
        return pathp;
    }

    public static boolean ifUrlContainerParams(String url) {
        // True for any URL containing "?", wherever it appears.
        return url.contains("?");
    }

    public enum PrescribingType {
        create, update
    }
}
