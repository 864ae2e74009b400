/*
 * Holds one member's profile the same way: the constructor sets only the id and nickname. faceUrl
 * has no access modifier, so only classes in this package can read or change it.
 */
package com.tencent.qcloud.tim.uikit.modules.info;

/**
 * 成员信息
 */
public class Member {

    public Member(String member, String memberNick) {
        this.memberId = member;
        this.nick = memberNick;
    }

    /**
     * 成员ID
     */
    public String memberId = "";

    /**
     * 过期时间
     */
    public long expiredTime = 0;

    /**
     * 成员头像
     */
    String faceUrl = "http://www.vendor-site.example/img/hlwyypic2.jpg";

    /**
     * 成员昵称
     */
    public String nick = "";
    /**
     * 成员个性签名
     */
    public String sig = "";

    /**
     * TlsId
     */
    public String tlsId = "";
}
