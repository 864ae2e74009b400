/*
 * Holds one id. Unlike most request classes here, it has no empty-string default, so it is null
 * until assigned.
 */
package cn.elbefen.core.Net.Request;

public class MineDoctorInfoRequest {
    public String id;

    public MineDoctorInfoRequest(String id) {
        this.id = id;
    }
}
