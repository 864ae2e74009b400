// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). Fields are the ones the app reads and writes.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：会议文档列表项（文件或目录）
 */
public class FileListItem {
    public String guid;
    public String guidParent;
    public String fileDisplayName;
    public String fileExName;
    /// 0 目录, 1 文件
    public long fileType;
    public long fileSize;

    @Override
    public String toString() {
        return "FileListItem{guid=" + guid + ", guidParent=" + guidParent + ", name=" + fileDisplayName + ", type=" + fileType + "}";
    }
}
