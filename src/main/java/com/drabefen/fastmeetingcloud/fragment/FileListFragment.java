/*
 * Browses a document directory tree held by DocManager, one directory at a time, and keeps the
 * current directory's guid in currentDirGuid. Item taps are handed to the presenter. The back
 * button climbs to the parent directory, or asks the presenter to exit once at the top. The
 * presenter must be set through setPresenter before any click, because the click handlers call it
 * directly. Showing the fragment again always resets it to the root directory. The toolbar height
 * follows the screen orientation.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.FileListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.FileListItem;

public class FileListFragment extends BaseFragment implements IFileListContract.IFileListView,
        View.OnClickListener, AdapterView.OnItemClickListener {
    ListView docsListView;
    Button backButton;
    Button closeButton;
    TextView titleTextView;
    Toolbar fileListToolbar;
    private FileListAdapter listAdapter;
    /**
     * Holds the directory being listed. It starts at the root and is reset to root again by
     * initAdapter.
     */
    private String currentDirGuid = DocManager.getRootDirGuid();
    private IFileListContract.IFileListPresenter fileListPresenter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView must run before initValues, which sets the adapter on docsListView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView(view);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    private void findView(View view) {
        backButton = (Button) view.findViewById(R.id.file_list_back_btn);
        closeButton = (Button) view.findViewById(R.id.file_list_close_btn);
        docsListView = (ListView) view.findViewById(R.id.file_list);
        titleTextView = (TextView) view.findViewById(R.id.file_list_title_tv);
        fileListToolbar = (Toolbar) view.findViewById(R.id.file_list_toolbar);

    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fsmeeting_fragment_file_list, null);
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initValues() {
        initAdapter();

        docsListView.setAdapter(listAdapter);

        // On phones the toolbar height is fitted to the current orientation at start.
        // onConfigurationChanged adjusts it on every rotation regardless of device.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        docsListView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        String temGuid = "00000000,0000,0000,00,00,00,00,00,00,00,00";
        DocManager.getCurDocList(temGuid);
        // The adapter starts on the root directory's listing.
        currentDirGuid = DocManager.getRootDirGuid();
        listAdapter = new FileListAdapter(getActivity(), DocManager.getCurDocList(currentDirGuid));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.file_list_back_btn) {
            // At the root, or at the literal guid used in initAdapter, back exits the list.
            // Anywhere else it moves up one level.
            if (currentDirGuid != null &&
                    !currentDirGuid.equals(DocManager.getRootDirGuid()) &&
                    !currentDirGuid.equals("00000000,0000,0000,00,00,00,00,00,00,00,00")) {
                // If the current directory has no item record, its parent is unknown, so
                // navigation falls back to the root.
                if (DocManager.getFileListItem(currentDirGuid) != null) {
                    updateAdapter(DocManager.getFileListItem(currentDirGuid).guidParent);
                } else {
                    updateAdapter(DocManager.getRootDirGuid());
                }
            } else {
                fileListPresenter.exitFileList();
            }
        } else if (i == R.id.file_list_close_btn) {
            fileListPresenter.exitFileList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown it lists the root again and scrolls to the top when that
        // list has any entries.
        if (!hidden) {
            updateAdapter(DocManager.getRootDirGuid());
            if (listAdapter.getAdapterData() != null && listAdapter.getAdapterData().size() > 0) {
                docsListView.setSelection(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setToolBarHeight();
    }

    /**
     * 动态设置什么样的ToolBar的高度
     */
    private void setToolBarHeight() {
        ViewGroup.LayoutParams params;
        // Picks the toolbar height dimension for the current orientation, portrait or landscape,
        // and writes it back into the toolbar's layout params.
        if (ScreenUtils.isPortrait(getContext())) {
            params = fileListToolbar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            fileListToolbar.setLayoutParams(params);
        } else {
            params = fileListToolbar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            fileListToolbar.setLayoutParams(params);
        }
    }

    /**
     * 点击每一项触发的事件
     *
     * @param parent   AdapterView that the position or view is being set for.
     * @param view     The current view.
     * @param position Index of view in the adapter.
     * @param id       The row id of the item that was clicked in the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the adapter's current data directly. The presenter decides
        // what opening the item means.
        FileListItem fileListItem = (FileListItem) listAdapter.getAdapterData().get(position);
        fileListPresenter.openFile(fileListItem);
    }

    @Override
    public void setPresenter(IFileListContract.IFileListPresenter presenter) {
        fileListPresenter = presenter;
    }

    @Override
    public void updateAdapter(String guid) {
        // A null guid keeps the current directory and only reloads its listing. For example,
        // updateAdapter(null) in a subfolder redraws that same subfolder.
        if (guid != null) {
            currentDirGuid = guid;
        }
        listAdapter.updateDataAndNotifyDataChanged(DocManager.getCurDocList(currentDirGuid));
    }

    @Override
    public void showToast(String res) {
        // Shows res as a short toast.
        ToastUtils.shortToast(getActivity(), res);
    }
}
