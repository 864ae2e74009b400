/*
 * Gson target for the service-address reply: a list of entries, each pairing a type key with a
 * list of address objects that hold one URL.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置中心返回的服务地址：{"result":[{"type":"OAUTH_GET_TOKEN","addresses":[{"url":"..."}]}, ...]}，
 * type 为 ServerConfig 的键
 */
public class ServerAddressResultDto {
    private List<Result> result;

    public List<Result> getResult() {
        // An absent list yields a new empty list; a present one is returned as is, not copied.
        return result == null ? new ArrayList<>() : result;
    }

    public static class Result {
        private String type;
        private List<Address> addresses;

        public String getType() {
            return type;
        }

        public List<Address> getAddresses() {
            // May be null when an entry has no addresses field; unlike getResult, no empty default
            // is substituted.
            return addresses;
        }
    }

    public static class Address {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
