/*
 * A Gson model of an OAuth2 token response. The SerializedName annotations map the snake_case JSON
 * keys onto the camelCase fields.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth2 登录（/oauth2/token）返回的证书
 */
public class HttpLoginInfo {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * A number of seconds as sent by the server. It is not an absolute expiry time.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }
}
