/*
 * Builds a header map holding an Authorization value plus "Connection: close". The Authorization
 * value is either a bearer prefix or HTTP Basic credentials made from the stored client id and
 * secret.
 */
package com.drabefen.onlinecall.utils;

import android.util.ArrayMap;

import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class NetUtils {

    private static final String BEARER = "bearer ";

    private static String oauthId = "YOUR_OAUTH_CLIENT_ID";

    private static String oauthValue = "YOUR_OAUTH_CLIENT_SECRET";

    /**
     * heardCount only sets the map's initial capacity; two entries are always added.
     */
    private static Map<String, String> createHeaders(int heardCount, boolean isTokenAuthorization) {
        Map<String, String> headers = new ArrayMap<>(heardCount);
        String authorization;
        if (isTokenAuthorization) {
            authorization = BEARER.concat("");
        } else {
            // HTTP Basic form: "id:secret" is Base64-encoded, and getBytes uses the platform
            // default charset.
            String content = oauthId.concat(":").concat(oauthValue);
            byte[] encodeData = Base64.encodeBase64(content.getBytes());
            String encodeContent = new String(encodeData);
            authorization = "Basic ".concat(encodeContent);
        }

        headers.put("Authorization", authorization);
        // Asks the server to close the connection after the response instead of keeping it alive.
        headers.put("Connection", "close");
        return headers;
    }
}
