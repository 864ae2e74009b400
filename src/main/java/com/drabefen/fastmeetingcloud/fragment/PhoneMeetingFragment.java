/*
 * Shows a contact list for phone meetings and lets the user search, sync, add, edit, delete and
 * call contacts, one at a time or several at once. The presenter passed to setPresenter does the
 * data work and calls back into the view methods here. A sort helper filters and orders contacts
 * and reports back to this fragment, which is its list listener. Two lists are kept: tempData
 * caches the full contact set and localUserInfo holds what the adapter shows, so a search filters
 * from the cache without losing it. A multi-select mode swaps the header buttons for cancel and
 * call controls. Contact permission results decide whether to open the phone book, show a loading
 * dialog or offer the settings page.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.dialog.AddContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.dialog.PhoneCallDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CallUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.PermissionsPageUtils;
import com.drabefen.fastmeetingcloud.view.PhoneFragmentPopupWindow;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * name        PhoneMeetingFragment
 * Description more for phone call
 */
public class PhoneMeetingFragment extends BaseFragment implements View.OnClickListener,
        IPhoneMeetingContract.IPhoneMeetingView, SearchCallBack, ClearCallBack, BaseSoftUtils.SoftListListener,
        DialogInterface.OnDismissListener {
    Button backButton;
    Button addButton;
    SearchView contactsSearchView;
    TextView syncView;
    RecyclerView memberListView;
    LinearLayout memberDataLayout;
    ListView searchMemberListView;
    LinearLayout searchDataLayout;
    SwipeRefreshLayout memberInfoRefreshView;
    TextView cancelView;
    TextView manyCallView;
    TextView titleView;

    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    /**
     * Gets localUserInfo as its backing list, so that list is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private LocalMemberAdapter localMemberAdapter;
    /**
     * Holds the rows on screen, either the full cache or a search result; item click positions
     * index into this list.
     */
    private List<CallUserInfo> localUserInfo;
    /**
     * Replaced with a new instance on each outgoing call, so it refers only to the latest call
     * dialog and stays null until the first call.
     */
    private PhoneCallDialog phoneCallDialog;
    private LoadingDialog loadingDialog;
    /**
     * Built lazily on the first permission denial and reused after that, which is why every use
     * checks it for null.
     */
    DoubleButtonDialog permissDialog;
    DoubleButtonDialog syncPhoneUserDialog;
    private ContactInfoDialog contactInfoDialog;
    private AddContactsDialog addContactsDialog;
    private PhoneFragmentPopupWindow phoneFragmentPopupWindow;
    /**
     * Receives the list to sort or search through setSortList and delivers its results to this
     * fragment as its list listener.
     */
    private BaseSoftUtils<CallUserInfo> sortPresenter;
    // 缓存所有的数据，刷新结果时，搜索返回是是在本地数据总再次筛选
    List<CallUserInfo> tempData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The later steps depend on this order. initViews and initListeners use the views bound by
        // findView, and the listeners refer to the adapter, dialogs and sort helper created in
        // initValues.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView(view);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fsmeeting_fragment_phone_meeting, null);
    }

    private void findView(View view) {
        backButton = (Button) view.findViewById(R.id.btn_back);
        addButton = (Button) view.findViewById(R.id.btn_add);
        contactsSearchView = (SearchView) view.findViewById(R.id.sv_contacts_search);
        syncView = (TextView) view.findViewById(R.id.tv_sync);
        memberListView = (RecyclerView) view.findViewById(R.id.lv_local_member);
        memberDataLayout = (LinearLayout) view.findViewById(R.id.ll_member_data);
        searchMemberListView = (ListView) view.findViewById(R.id.lv_search_member);
        searchDataLayout = (LinearLayout) view.findViewById(R.id.ll_search_data);
        memberInfoRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.srl_member_info);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        manyCallView = (TextView) view.findViewById(R.id.tv_many_call);
        titleView = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    protected void initViews(View view) {
        // Nested scrolling and focus are turned off so the list scrolls together with its
        // container and does not take focus from the search box.
        memberListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.fsmeeting_divider_inset));
        memberListView.addItemDecoration(itemDecoration);
        memberListView.setNestedScrollingEnabled(false);
        memberListView.setFocusable(false);
        memberInfoRefreshView.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
    }

    @Override
    protected void initValues() {
        localUserInfo = new ArrayList<>();
        tempData = new ArrayList<>();
        // The adapter wraps the same localUserInfo instance, so later clear and addAll calls on
        // that list change what it shows.
        localMemberAdapter = new LocalMemberAdapter(getContext(), localUserInfo);
        phoneFragmentPopupWindow = new PhoneFragmentPopupWindow(getContext(), this);
        sortPresenter = new CallUserInfoSoftImpl(getActivity());
        // setPresenter must have run before this point, because the presenter is handed to this
        // dialog and started two lines below; a null presenter fails here.
        contactInfoDialog = new ContactInfoDialog(getActivity(), presenter);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        presenter.start();
        memberListView.setAdapter(localMemberAdapter);
        // The spinner stays on until the first list arrives in rerefreshUserList, which turns it
        // off.
        memberInfoRefreshView.setRefreshing(true);

        // The shared add dialog starts in add mode with its delete button hidden;
        // showEditContactDialog switches it to edit mode for a single contact.
        addContactsDialog = AddContactsDialog.initInstance(getContext()).setPresent(presenter).setEditStatus(false).hideDeleteButton(true);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sortPresenter.setListListener(this);
        syncView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        manyCallView.setOnClickListener(this);
        contactsSearchView.setOnClickSearch(this);
        contactsSearchView.setOnClearSearch(this);
        // Pull-to-refresh only redraws the cached tempData as the visible list and does not fetch
        // again. It passes isNeedSoft false, which reaches rerefreshUserList with isSearch true,
        // so the cache is left as it is.
        memberInfoRefreshView.setOnRefreshListener(() ->
                refreshLocalMemberList(tempData, false));
        contactInfoDialog.setOnDismissListener(this);
        localMemberAdapter.setOnItemClickListener((currentView, position) -> {
            // The position refers to the visible list, so during a search it selects from the
            // filtered rows, not from the full cache.
            contactInfoDialog.setCallUserInfo(localUserInfo.get(position));
            contactInfoDialog.show();
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            // Posts event code 227 on the default EventBus for whoever handles going back, and
            // clears the search text so the list is not left filtered.
            EventBus.getDefault().post(new BaseDto(227));
            contactsSearchView.clearInput();
        } else if (id == R.id.btn_add) {
            // Anchors the add popup at the top-end corner. The offsets of 6 dp and 68 dp are
            // converted to pixels for the current screen density.
            phoneFragmentPopupWindow.showAtLocation(addButton, Gravity.TOP | Gravity.END,
                    DensityUtil.dp2pxOver(getContext(), 6.0F),
                    DensityUtil.dp2pxOver(getContext(), 68.0F));
        } else if (id == R.id.tv_sync) {
            // 统计点击
            UmsAgent.onEvent(HstApplication.getContext(), "more_teleconference_contact");
            askSyncPhoneUser();
        } else if (id == R.id.tv_cancel) {
            hideManyCallView();
        } else if (id == R.id.tv_many_call) {
            // Passes the contacts ticked in multi-select mode; the button is only enabled once at
            // least two are selected.
            presenter.onCall((ArrayList<CallUserInfo>) localMemberAdapter.getSelectedInfoList());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter learns the new visibility first. When hidden, the cache is dropped and
        // multi-select mode ends; when shown, the spinner runs until a fresh list arrives. Open
        // dialogs are closed in both cases.
        presenter.onPhoneMeetingViewVisible(!hidden);
        if (hidden) {
            tempData.clear();
            hideManyCallView();
        } else {
            memberInfoRefreshView.setRefreshing(true);
        }
        dismissAllDislog();
    }

    /**
     * Every dialog is checked for null because the permission and call dialogs are created only on
     * demand.
     */
    private void dismissAllDislog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (permissDialog != null && permissDialog.isShowing()) {
            permissDialog.dismiss();
        }
        if (phoneCallDialog != null && phoneCallDialog.isShowing()) {
            phoneCallDialog.dismiss();
        }
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }

        dismissAddContactsDialog();
    }

    @Override
    public void onDestroyView() {
        // Stops the presenter before the views are torn down, so it does not call back into views
        // that are being destroyed.
        presenter.onStop();
        super.onDestroyView();
    }

    @Override
    public void setEmptyLayoutEnable(boolean enable) {
    }

    @Override
    public void setSearchDataLayoutVisibility(boolean visible) {
        searchDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMemberDataLayoutVisibility(boolean visible) {
        memberDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEditContactDialog(CallUserInfo callUserInfo) {
        // 统计点击
        UmsAgent.onEvent(HstApplication.getContext(), "more_teleconference_alter");
        addContactsDialog.setEditStatus(true).setCallUserInfoByEdit(callUserInfo).hideDeleteButton(false).show();
    }

    @Override
    public void showCallOutDialog(ArrayList<CallUserInfo> callUserInfos, String name, boolean isManyCall) {
        // 统计点击
        if (isManyCall) {
            UmsAgent.onEvent(HstApplication.getContext(), "more_teleconference_multicall");
        } else {
            UmsAgent.onEvent(HstApplication.getContext(), "more_teleconference_call");
        }
        // The hang-up callback captures the same contact list that was called, so hanging up
        // applies to exactly those contacts.
        phoneCallDialog = new PhoneCallDialog(getContext())
                .setCallName(name)
                .setNeedRing(false)
                .setOpenVibrator(true)
                .isManyCall(isManyCall)
                .setCallback(() -> presenter.hangUp(callUserInfos))
                .buildToShow();
    }

    @Override
    public boolean callOutDialogShowing() {
        if (phoneCallDialog == null) {
            return false;
        }
        return phoneCallDialog.isShowing();
    }

    @Override
    public void disCallOutDialog() {
        // Only when a call dialog is open does this also clear the search and leave multi-select
        // mode, so the list returns to its full normal state after a call.
        if (callOutDialogShowing()) {
            phoneCallDialog.dismiss();
            contactsSearchView.clearInput();
            hideManyCallView();
        }
    }

    @Override
    public boolean addContactsDialogShowing() {
        return addContactsDialog != null && addContactsDialog.isShowing();
    }

    @Override
    public void dismissAddContactsDialog() {
        if (addContactsDialog != null && addContactsDialog.isShowing()) {
            addContactsDialog.dismiss();
        }
    }

    @Override
    public void showAddContactsDialog() {
        // 统计点击
        UmsAgent.onEvent(HstApplication.getContext(), "more_teleconference_add");
        if (addContactsDialog != null && !addContactsDialog.isShowing()) {
            addContactsDialog.setEditStatus(false).show();
        }
    }

    @Override
    public void refreshLocalMemberList(List<CallUserInfo> users, boolean isNeedSoft) {
        // With sorting, the list is handed to the sort helper and the result comes back through
        // its listener. Without sorting, the list is shown directly as a search result, so
        // tempData is not replaced.
        if (isNeedSoft) {
            sortPresenter.setSortList(users);
            sortPresenter.soft();
        } else {
            rerefreshUserList(users, true);
        }
    }

    @Override
    public void refreshLocalMemberListByDelete(CallUserInfo callUserInfo) {
        // Removing from both lists and resetting the sort helper's source to tempData keeps the
        // deleted contact out of both the screen and later searches.
        tempData.remove(callUserInfo);
        localUserInfo.remove(callUserInfo);
        sortPresenter.setSortList(tempData);
        localMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNextView(CallUserInfo callUserInfo) {

    }


    @Override
    public void requestPermission(String permission, int requestCode) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request code has its own follow-up. A denial combined with
        // shouldShowRequestPermissionRationale returning false means the system will not prompt
        // again, so askForPermission offers the settings page instead.
        switch (requestCode) {
            case 1000:
                // Opens the phone book only if read access was granted while the add dialog is
                // still open. If access was granted but the dialog has closed, nothing happens.
                if (PermissionUtils.checkPermissions(getActivity(), "android.permission.READ_CONTACTS")
                        && addContactsDialog != null && addContactsDialog.isShowing()) {
                    addContactsDialog.showPhoneBook();
                } else {
                    if (!PermissionUtils.checkPermissions(getActivity(), "android.permission.READ_CONTACTS")
                            && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_CONTACTS")) {
                        askForPermission();
                    }
                }
                break;
            case 1001:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_CONTACTS")) {
                    // The write permission is checked through the presenter rather than
                    // PermissionUtils, and the settings prompt appears only when it is still
                    // missing.
                    if (!presenter.checkPermissions("android.permission.WRITE_CONTACTS")) {
                        askForPermission();
                    }
                }
                break;
            case 1002:
                if (!PermissionUtils.checkPermissions(getActivity(), "android.permission.READ_CONTACTS")) {
                    // Dialogs are closed before askForPermission, because dismissAllDislog also
                    // closes permissDialog and would otherwise hide the prompt just shown.
                    dismissAllDislog();
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_CONTACTS")) {
                        askForPermission();
                    }
                }
                break;
            case 1003:
                if (!PermissionUtils.checkPermissions(getActivity(), "android.permission.READ_CONTACTS")) {
                    dismissAllDislog();
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_CONTACTS")) {
                        askForPermission();
                    }
                } else {
                    // When read access is granted, the loading dialog stays up until
                    // rerefreshUserList delivers the list and dismisses it.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void refreshMemberSearchList(List<CallUserInfo> searchedUsers) {
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // Wraps the activity in a new reference on each call; if the fragment is detached,
        // getActivity returns null and the reference holds null.
        return new WeakReference<>(getActivity());
    }

    @Override
    public void setPresenter(IPhoneMeetingContract.IPhoneMeetingPresenter iphoneMeetingPresenter) {
        this.presenter = iphoneMeetingPresenter;
    }

    @Override
    public void clearAciton() {
        // 恢复显示同步按钮
        syncView.setVisibility(View.VISIBLE);
        /**这里需要重新代用刷新本地数据的方法，重新设置数据到列表**/
        presenter.onClear(tempData);
        AndroidUiHelper.hideKeyBoard(getActivity(), contactsSearchView);
        contactsSearchView.clearFocus();
    }

    @Override
    public void searchAciton(String keyword) {
        // 搜索时隐藏同步按钮
        syncView.setVisibility(View.GONE);
        // An empty keyword shows the whole cache again with isSearch true, so tempData is not
        // overwritten by itself. Any other keyword is filtered by the sort helper.
        if (keyword.length() == 0) {
            rerefreshUserList(tempData, true);
        } else {
            sortPresenter.searchAndSortKeywordUsers(keyword, 0L, true);
        }
    }

    @Override
    public void rerefreshUserList(List list, boolean isSearch) {
        // Closes any loading dialog left from a sync, since a list has now arrived.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Only a non-search result replaces the cache. For example, a search for one name that
        // returns 2 of 40 contacts leaves tempData at 40 while the screen shows 2.
        if (!isSearch) {
            tempData.clear();
            tempData.addAll(list);
        }
        localUserInfo.clear();
        localUserInfo.addAll(list);
        localMemberAdapter.notifyDataSetChanged();
        memberInfoRefreshView.setRefreshing(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Redraws the list after the contact detail dialog closes, so edits or selections made
        // there appear in the rows.
        if (dialog instanceof ContactInfoDialog) {
            localMemberAdapter.notifyDataSetChanged();

        }
    }

    private void askSyncPhoneUser() {
        // Built once and reused for each sync request.
        if (syncPhoneUserDialog == null) {
            syncPhoneUserDialog = DoubleButtonDialog.initInstance(getActivity())
                    .setTitle(getString(R.string.login_tip))
                    .setContentData(getString(R.string.sync_phone_doing))
                    .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                    .setLeftButtonText(getString(R.string.cancel))
                    .setRightButtonText(getString(R.string.ok))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            syncPhoneUserDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            syncPhoneUserDialog.dismiss();
                            // The loading dialog is shown here only if read access is already
                            // held. Without it, the permission result handler decides what to
                            // show.
                            presenter.getLocalMember();
                            if (presenter.checkPermissions("android.permission.READ_CONTACTS")) {
                                loadingDialog.show();
                            }
                        }
                    });
        }
        syncPhoneUserDialog.initShow();
    }

    private void askForPermission() {
        if (permissDialog == null) {
            permissDialog = DoubleButtonDialog.initInstance(getActivity())
                    .setTitle(getString(R.string.login_tip))
                    .setContentData(getString(R.string.contacts_permission_fail))
                    .setLeftButtonText(getString(R.string.cancel))
                    .setRightButtonText(getString(R.string.to_android_setting))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            permissDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // Opens the app's permission settings page so the user can grant
                            // contacts access by hand.
                            PermissionsPageUtils permissionsPageUtils = new PermissionsPageUtils(getActivity());
                            permissionsPageUtils.jumpPermissionPage();
                            permissDialog.dismiss();
                        }
                    });
        }
        permissDialog.initShow();
    }

    public void showManyCallView() {
        cancelView.setVisibility(View.VISIBLE);
        manyCallView.setVisibility(View.VISIBLE);
        manyCallView.setTextColor(getResources().getColor(R.color.textcolor_adb0b5));
        // Starts disabled and grey because no contacts are selected yet on entering this mode.
        manyCallView.setEnabled(false);
        // 隐藏添加联系人弹出对话框
        phoneFragmentPopupWindow.dismiss();
        syncView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        // 设置显示条目展示选择
        localMemberAdapter.needSelect(true);
        localMemberAdapter.setOnSelectUserCountChangeListener(count -> {
            // A multi-call needs at least two people. One selected contact keeps the button grey
            // and disabled, and a second one turns it blue and enables it.
            if (count >= 2) {
                manyCallView.setTextColor(getResources().getColor(R.color.textcolor_3290f6));
                manyCallView.setEnabled(true);
            } else {
                manyCallView.setTextColor(getResources().getColor(R.color.textcolor_adb0b5));
                manyCallView.setEnabled(false);
            }
        });
        // 刷新列表，更新选择框
        localMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes everything showManyCallView changed. It also drops all selections and clears the
     * search, so the next multi-select starts from an empty selection on the full list.
     */
    public void hideManyCallView() {
        cancelView.setVisibility(View.GONE);
        manyCallView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        syncView.setVisibility(View.VISIBLE);
        // 设置非选择条目状态
        localMemberAdapter.needSelect(false);
        // 清除选择状态
        localMemberAdapter.cleanSelectedInfoList();
        // 清除编辑框信息
        contactsSearchView.clearInput();
        // 刷新列表更新选择框
        localMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateInfoByEdit(CallUserInfo callUserInfo) {
        // Updates the detail dialog only while it is open, so a closed dialog is not given stale
        // data.
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.setCallUserInfo(callUserInfo);
        }
    }

    @Override
    public void dismissContactInfoDialog() {
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }
    }
}
