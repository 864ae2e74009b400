/*
 * Keeps every known file and directory in one static map keyed by GUID, shared across the process
 * and guarded by the class lock. Items are added or replaced by GUID, renamed or moved in place
 * only when the reported error is 0, and deleted together with their descendants. getCurDocList
 * filters the map by parent directory and sorts the result; an item with fileType 0 counts as a
 * directory.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.FileListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * [会议文档目录] 文件和目录按 GUID 保存；顶层条目的父目录为根目录(空 GUID)
 */
public class DocManager {

    private static final String ROOT_DIR_GUID = "00000000,0000,0000,00,00,00,00,00,00,00,00";

    private static final Map<String, FileListItem> items = new LinkedHashMap<>();

    private DocManager() {
    }

    public static String getRootDirGuid() {
        return ROOT_DIR_GUID;
    }

    public static synchronized void add(FileListItem item) {
        if (item != null && item.guid != null) {
            // An item whose GUID is already present replaces the old entry; items without a GUID
            // are dropped.
            items.put(item.guid, item);
        }
    }

    public static synchronized void addAll(FileListItem[] list) {
        if (list != null) {
            for (FileListItem item : list) {
                add(item);
            }
        }
    }

    /**
     * [删除文件或目录] 目录下的内容一起删除
     */
    public static synchronized void del(String guid) {
        // An unknown GUID returns at once, which also ends the recursion. Children are collected
        // before recursing, so the map is not changed while it is being iterated; deleting
        // directory A removes its child B and then B's own children.
        if (items.remove(guid) == null) {
            return;
        }
        List<String> children = new ArrayList<>();
        for (FileListItem item : items.values()) {
            if (guid.equals(item.guidParent)) {
                children.add(item.guid);
            }
        }
        for (String child : children) {
            del(child);
        }
    }

    public static synchronized void clearAll() {
        items.clear();
    }

    /**
     * [重命名] error 为 0 时生效；newNamePath 为新的路径，取最后一段作为名称
     */
    public static synchronized void rename(String guid, String newNamePath, long error) {
        FileListItem item = items.get(guid);
        if (error != 0 || item == null || newNamePath == null) {
            return;
        }
        // Takes the text after the last slash or backslash: for a/b\Report.PDF the name is
        // Report.PDF, and for a file the extension becomes pdf. A file name without a dot gets a
        // null extension, and directories keep theirs.
        String name = newNamePath.substring(Math.max(newNamePath.lastIndexOf('/'), newNamePath.lastIndexOf('\\')) + 1);
        item.fileDisplayName = name;
        if (item.fileType != 0) {
            int dot = name.lastIndexOf('.');
            item.fileExName = dot >= 0 ? name.substring(dot + 1).toLowerCase() : null;
        }
    }

    /**
     * [移动到目录] error 为 0 时生效
     */
    public static synchronized void moveDir(String guid, String dirGuid, long error) {
        FileListItem item = items.get(guid);
        if (error == 0 && item != null) {
            item.guidParent = dirGuid;
        }
    }

    /**
     * [目录下的条目] 目录在前，同类按名称排序
     */
    public static synchronized List<FileListItem> getCurDocList(String dirGuid) {
        List<FileListItem> list = new ArrayList<>();
        for (FileListItem item : items.values()) {
            if (isIn(item, dirGuid)) {
                list.add(item);
            }
        }
        Collections.sort(list, (lhs, rhs) -> {
            boolean lhsDir = lhs.fileType == 0;
            boolean rhsDir = rhs.fileType == 0;
            if (lhsDir != rhsDir) {
                return lhsDir ? -1 : 1;
            }
            String lhsName = lhs.fileDisplayName == null ? "" : lhs.fileDisplayName;
            String rhsName = rhs.fileDisplayName == null ? "" : rhs.fileDisplayName;
            return lhsName.compareToIgnoreCase(rhsName);
        });
        return list;
    }

    public static synchronized FileListItem getFileListItem(String guid) {
        return items.get(guid);
    }

    private static boolean isIn(FileListItem item, String dirGuid) {
        // An item counts as top level when its parent is null, empty or the root GUID, so asking
        // for the root lists all three kinds. Any other dirGuid needs an exact parent match, and a
        // null dirGuid matches nothing.
        boolean top = item.guidParent == null || item.guidParent.isEmpty() || ROOT_DIR_GUID.equals(item.guidParent);
        return ROOT_DIR_GUID.equals(dirGuid) ? top : dirGuid != null && dirGuid.equals(item.guidParent);
    }
}
