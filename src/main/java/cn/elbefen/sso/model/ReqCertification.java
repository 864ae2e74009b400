/*
 * Request payload for a certification submission: personal details plus four groups of file
 * references, all set once through the constructor.
 */
package cn.elbefen.sso.model;

public class ReqCertification {
    private String name;
    private String idCard;
    private String introduce;
    private String avatarPic;

    /**
     * The arrays are stored by reference, not copied, so changes the caller makes to them
     * afterwards are visible here.
     */
    private String[] idCardFile;
    private String[] certFile;
    private String[] pracFile;
    private String[] breastpieceFile;

    /**
     * There are no getters, so the private fields can only be read by reflection, for example by a
     * JSON serializer.
     */
    public ReqCertification(String name, String idCard, String introduce, String avatarPic,
                            String[] idCardFile, String[] certFile, String[] pracFile,
                            String[] breastpieceFile) {
        this.name = name;
        this.idCard = idCard;
        this.introduce = introduce;
        this.avatarPic = avatarPic;
        this.idCardFile = idCardFile;
        this.certFile = certFile;
        this.pracFile = pracFile;
        this.breastpieceFile = breastpieceFile;
    }
}
