/*
 * Shared constants for the sign-in and qualification screens: request codes for choosing
 * certificate photos, intent extra keys for uploaded file ids, cache file names for the photos,
 * and codes for the certification status. Request codes from the different groups must stay
 * distinct, because onActivityResult tells the returning screen apart by value.
 */
package cn.elbefen.sso;

public class Constant {
    /**
     * ========================================
     * 上传资质证明(认证)
     * ========================================
     */
    // 资质request id ip->身份证 qualification->执业证书 license->营业执照 badge ->证件照
    public static final int REQUEST_CODE_IP = 0x1001;
    /**
     * The certificate request codes run from 0x1001 to 0x1004, one per document type.
     */
    public static final int REQUEST_CODE_QUALIFICATION = 0x1002;
    public static final int REQUEST_CODE_LICENSE = 0x1003;
    public static final int REQUEST_CODE_BADGE = 0x1004;
    /**
     * Intent extra keys carrying server file ids for the uploaded photos.
     */
    public static final String EXTRA_FILE_ID_FRONT = "extra_file_id_front";   // intent key
    public static final String EXTRA_FILE_ID_BOTTOM = "extra_file_id_bottom";   // intent key
    public static final String EXTRA_FILE_ID_TOP = "extra_file_id_top";   // intent key
    public static final String EXTRA_FILE_ID_RESERVE = "extra_file_id_reserve";   // intent key
    public static final String EXTRA_FILE_ID_QUALIFICATION = "extra_file_id_qualification";   // intent key
    public static final String EXTRA_FILE_ID_LICENSE = "extra_file_id_license";   // intent key
    // 资质照片cache文件名
    public static final String IMAGE_IP_FRONT = "image_ip_front";
    public static final String IMAGE_LICENSE = "image_license";
    public static final String IMAGE_QUALIFICATION = "image_qualification";
    public static final String IMAGE_BADGE = "image_badge";
    public static final String IMAGE_IP_RESERVE = "image_ip_reserve";
    /**
     * Extra key whose value is one of the STATUS_CERTIFICATION_* codes below.
     */
    public static final String EXTRA_STATUS_CERTIFICATION = "extra_status_certification";
    /**
     * Status codes run in order from 1 to 5 and are compared only by value.
     */
    public static final int STATUS_CERTIFICATION_NONE = 0x0001;
    public static final int STATUS_CERTIFICATION_DOING = 0x0002;
    public static final int STATUS_CERTIFICATION_FAILED = 0x0003;
    public static final int STATUS_CERTIFICATION_SUCCESS_CLOSE = 0x0004;
    public static final int STATUS_CERTIFICATION_SUCCESS = 0x0005;
    /**
     * ========================================
     * 推送关闭资质认证
     * ========================================
     */
    public static final String EXTRA_CERTIFICATION_FILES = "extra_certification_files";
    public static final String EXTRA_PUSH_FILES = "extra_push_files";
    /**
     * ========================================
     * 头像设置
     * ========================================
     */
    public static final String IMAGE_HEADER = "image_header";
    /**
     * ========================================
     * 照片选择
     * ========================================
     */
    public static final int REQUEST_CODE_CAMERA = 8193;
    public static final int REQUEST_CODE_GALLERY = 8194;
    /**
     * 1 matches Activity.RESULT_FIRST_USER and differs from RESULT_OK (-1) and RESULT_CANCELED
     * (0).
     */
    public static final int RESULT_CODE_BACK_FILE = 1;
}
