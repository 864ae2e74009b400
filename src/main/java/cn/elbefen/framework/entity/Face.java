/*
 * Plain holder for an authentication request's unique id, its flow URL and its short URL.
 */
package cn.elbefen.framework.entity;

public class Face {
    public String bizId;            // 认证请求唯一标识
    public String url;              // 认证流程地址
    public String shortUrl;         // 获取短链地址
}
