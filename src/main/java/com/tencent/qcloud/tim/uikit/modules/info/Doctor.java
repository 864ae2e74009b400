/*
 * Holds one doctor's profile. Only the id and nickname are set by the constructor; the avatar
 * address, signature, TLS id and expiry keep their initial values until a caller assigns them.
 */
package com.tencent.qcloud.tim.uikit.modules.info;

/**
 * 医生信息
 */
public class Doctor {

    public Doctor(String doctor, String doctorNick) {
        this.doctorId = doctor;
        this.nick = doctorNick;
    }

    /**
     * 医生ID
     */
    public String doctorId = "";

    /**
     * 过期时间
     */
    public long expiredTime = 0;

    /**
     * 医生头像
     */
    public String faceUrl = "http://www.vendor-site.example/img/logo_ch+eng_white.png";

    /**
     * 医生昵称
     */
    public String nick = "";
    /**
     * 医生个性签名
     */
    public String sig = "";

    /**
     * TlsId
     */
    public String tlsId = "";
}
