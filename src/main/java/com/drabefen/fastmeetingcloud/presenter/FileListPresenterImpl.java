/*
 * Routes the file-list screen's actions. Opening an entry either reloads the list for a folder or
 * hands a file to the host screen. Leaving the list always goes to the FileListListener supplied
 * at construction.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.nativeapi.adaptor.FileListItem;

/**
 * 会议文档列表：打开目录时进入该目录；打开文件时交给会议界面显示，并关闭列表
 */
public class FileListPresenterImpl implements IFileListContract.IFileListPresenter {

    private final IFileListContract.IFileListView view;
    private final FileListListener listener;

    public FileListPresenterImpl(IFileListContract.IFileListView view, FileListListener listener) {
        this.view = view;
        this.listener = listener;
        view.setPresenter(this);
    }

    @Override
    public void exitFileList() {
        listener.onExitFileList();
    }

    @Override
    public void openFile(FileListItem fileListItem) {
        // A null item is ignored.
        if (fileListItem == null) {
            return;
        }
        // fileType 0 is a folder: the list reloads using that entry's guid and stays open.
        if (fileListItem.fileType == 0) {
            view.updateAdapter(fileListItem.guid);
        } else {
            // The file is handed over before the list closes.
            listener.onOpenFile(fileListItem);
            listener.onExitFileList();
        }
    }

    /**
     * 文档列表所在的界面
     */
    public interface FileListListener {
        void onExitFileList();

        void onOpenFile(FileListItem fileListItem);
    }
}
