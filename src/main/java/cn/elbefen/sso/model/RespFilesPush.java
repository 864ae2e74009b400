/*
 * Upload reply holding the id given to the stored file.
 */
package cn.elbefen.sso.model;

/**
 * 文件上传结果
 */
public class RespFilesPush {
    public String fileId;
}
