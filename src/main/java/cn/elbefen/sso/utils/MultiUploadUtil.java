/*
 * Turns a file into the multipart part named "file" that the multi-upload endpoint reads, with the
 * file's own name as filename, always labelled image/jpeg whatever the file holds.
 */
package cn.elbefen.sso.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultiUploadUtil {

    /**
     * 文件转为表单字段 "file" (base/fs/multiUpload)
     */
    public static MultipartBody.Part fileToMultipartBodyPart(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), requestBody);
    }
}
