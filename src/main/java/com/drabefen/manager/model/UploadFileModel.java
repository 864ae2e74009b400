/*
 * releaseObj drops the shared instance, so the next getInstance call builds a new one; both
 * methods lock on the class.
 */
package com.drabefen.manager.model;

/**
 * [会中上传文件] 离开会议时随其他会议数据一起释放
 */
public class UploadFileModel {

    private static UploadFileModel instance;

    public static synchronized UploadFileModel getInstance() {
        if (instance == null) {
            instance = new UploadFileModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        instance = null;
    }

    private UploadFileModel() {
    }
}
