/*
 * Same face-scan request as FaceTime, with one extra from string set after the parent constructor
 * has run.
 */
package cn.elbefen.framework.entity;

public class FaceTimeW extends FaceTime {
    public String from;

    public FaceTimeW(String idNumber, String name, String willTypes, String redirectUrl, String from) {
        super(idNumber, name, willTypes, redirectUrl);
        this.from = from;
    }
}
