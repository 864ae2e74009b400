/*
 * Holds a doctor's certification record as parsed from a response: personal data, the avatar, the
 * reason given for a rejection, and four groups of uploaded files. Every field is private with
 * only a getter, so values come solely from reflective parsing. Any list the response omits reads
 * as null, not as an empty list.
 */
package cn.elbefen.sso.model;

import java.util.List;

/**
 * 医生认证资料. The file lists hold the uploaded file ids.
 */
public class RespCertificationFiles {
    private String name;
    private String idCard;
    private String introduce;
    private String avatarPic;
    private String refusedReason;
    private List<FileItem> idCardFile;
    private List<FileItem> certFile;
    private List<FileItem> pracFile;
    private List<FileItem> breastpieceFile;

    public static class FileItem {
        private String value;

        public String getValue() {
            return value;
        }
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAvatarPic() {
        return avatarPic;
    }

    public String getRefusedReason() {
        return refusedReason;
    }

    public List<FileItem> getIdCardFile() {
        return idCardFile;
    }

    public List<FileItem> getCertFile() {
        return certFile;
    }

    public List<FileItem> getPracFile() {
        return pracFile;
    }

    public List<FileItem> getBreastpieceFile() {
        return breastpieceFile;
    }
}
