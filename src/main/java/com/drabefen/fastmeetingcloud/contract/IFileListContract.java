/*
 * View and presenter pair for the meeting document list. The view redraws a folder and shows
 * messages, while the presenter handles leaving the list and opening a chosen entry.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.nativeapi.adaptor.FileListItem;

/**
 * 会议文档列表界面与 Presenter 的约定
 */
public interface IFileListContract {

    interface IFileListView {
        void setPresenter(IFileListPresenter presenter);

        /**
         * 刷新为 guid 目录下的文件，null 表示刷新当前目录
         */
        void updateAdapter(String guid);

        void showToast(String res);
    }

    interface IFileListPresenter {
        void exitFileList();

        void openFile(FileListItem fileListItem);
    }
}
