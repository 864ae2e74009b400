/*
 * Lists the phone's contacts full screen, lets the user filter them, and passes a tapped contact
 * to an AddContactsDialog. Loading runs on a ThreadPoolManager thread through getLocalDataTask,
 * which feeds the BaseSoftUtils sorter; results come back through rerefreshUserList. The dialog
 * keeps two lists: data backs the adapter, and tempData keeps the last full list so clearing a
 * search can restore it. EventBus registration lasts from show() to dismiss(). The constructor
 * sets context before initViews, which needs it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CallUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalContactsDialog extends FullScreenWithStatusBarDialog implements BaseSoftUtils.SoftListListener<CallUserInfo>, SearchCallBack, ClearCallBack, View.OnClickListener {

    Button backButton;
    SearchView searchView;
    RecyclerView localMemberView;
    /**
     * Set true when a load starts and false when a result list arrives.
     */
    boolean isLoading = false;
    /**
     * Runs on a pool thread: it reads all contacts, stores them in the sorter and sorts them. The
     * sorted list reaches rerefreshUserList through the listener registered in initListener.
     */
    private Runnable getLocalDataTask = () -> {
        Logger.info("Dialog", "isMainThread:"+(Looper.getMainLooper() == Looper.myLooper()));
        this.onlineUserPresent.setSortList(PhoneInfoUtils.getAllContacts(context));
        this.onlineUserPresent.soft();
    };
    SwipeRefreshLayout contactsListRefreshLayout;
    private LocalMemberAdapter localMemberAdapter;
    /**
     * This is the same list instance the adapter was built with, so it is changed in place with
     * clear and addAll, never reassigned.
     */
    private List<CallUserInfo> data;
    /**
     * Holds the last non-search result, meaning the full contact list, and is used for restoring
     * after a search is cleared and for deciding whether show() must load.
     */
    private List<CallUserInfo> tempData;
    private AddContactsDialog addContactsDialog;
    private BaseSoftUtils<CallUserInfo> onlineUserPresent;

    public LocalContactsDialog(Context context) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.fsmeeting_dialog_local_contacts);
        findView();
        this.context = context;
        initViews();
        initValues();
        initListener();
    }

    private void findView() {
        backButton = findViewById(R.id.btn_back);
        searchView = findViewById(R.id.sv_member_search);
        localMemberView = findViewById(R.id.lv_local_member);
        contactsListRefreshLayout = findViewById(R.id.srl_contacts_list);
    }

    @Override
    protected void initViews() {
        localMemberView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.fsmeeting_divider_inset));
        localMemberView.addItemDecoration(dividerItemDecoration);
        localMemberView.setNestedScrollingEnabled(false);
        localMemberView.setFocusable(false);
        contactsListRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.toolbarBackgroundColor));

    }

    @Override
    protected void initValues() {
        data = new ArrayList<>();
        tempData = new ArrayList<>();
        localMemberAdapter = new LocalMemberAdapter(context, data);

        // The constructor's context must be an Activity, or this cast throws ClassCastException.
        onlineUserPresent = new CallUserInfoSoftImpl((Activity) context);
        localMemberView.setAdapter(localMemberAdapter);
    }

    @Override
    protected void initListener() {

        // A tap passes the tapped contact to the linked AddContactsDialog and closes this dialog.
        // If no AddContactsDialog is linked, taps do nothing.
        localMemberAdapter.setOnItemClickListener((view, position) -> {
            if (addContactsDialog != null) {
                addContactsDialog.setCallUserInfoByEdit(data.get(position));
                this.dismiss();
            }
        });
        backButton.setOnClickListener(this);
        onlineUserPresent.setListListener(this);
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);

    }

    public void setAddContactsDialog(AddContactsDialog addContactsDialog) {
        this.addContactsDialog = addContactsDialog;
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().register(this);
        // An empty tempData means no full list has been loaded yet, so the contacts are fetched.
        // Otherwise the cached list is redrawn. For example, the first show loads the contacts and
        // a second show reuses them. If the phone has no contacts, every show loads again.
        if (tempData != null && tempData.size() <= 0) {
            loadContacts();
        } else {
            localMemberAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the search text, and unregisters to balance the register in show().
        searchView.clearInput();
        EventBus.getDefault().unregister(this);
    }

    private void loadContacts() {
        isLoading = true;
        contactsListRefreshLayout.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(getLocalDataTask);
    }

    @Override
    public void rerefreshUserList(List<CallUserInfo> userInfoList, boolean isSearch) {
        // Only a full, non-search result replaces tempData. A search for "an" that returns 3 of 50
        // contacts changes the visible list to 3 but keeps all 50 in tempData.
        if (!isSearch) {
            tempData.clear();
            tempData.addAll(userInfoList);
        }
        isLoading = false;
        contactsListRefreshLayout.setRefreshing(false);

        data.clear();
        data.addAll(userInfoList);
        localMemberAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseDto event) {
        switch (event.getType()) {
            // Type 116 re-submits the currently visible list as a full result. That list therefore
            // becomes tempData, and the refresh indicator stops.
            case 116:
                rerefreshUserList(new ArrayList<>(data), false);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the full list from tempData without reloading, then hides the keyboard and drops
     * focus from the search box.
     */
    @Override
    public void clearAciton() {
        data.clear();
        data.addAll(tempData);
        localMemberAdapter.notifyDataSetChanged();
        AndroidUiHelper.hideKeyBoard(context, searchView);
        searchView.clearFocus();
    }

    @Override
    public void searchAciton(String searchText) {
        // The clear icon is visible only while the search text is non-empty. The filtered list
        // comes back through rerefreshUserList with isSearch set to true.
        if (searchText.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
        }
        onlineUserPresent.searchAndSortKeywordUsers(searchText, 0L, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            this.dismiss();
        }
    }
}
