package cn.elbefen.framework.entity;

/**
 * status is an int here, while Facedate keeps every field, including status, as a String.
 */
public class FaceSucdess {
    public int status; //状态码
    public String similarity; // 人脸识别相似度
    public String facePhotoUrl; // 人脸采用照片
    public String livingScore; // 活体分数
    public String willAuthType; // 意愿auth type
}
