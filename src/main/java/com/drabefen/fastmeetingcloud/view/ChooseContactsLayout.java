/*
 * Shows a vertical list of online contacts that the user can filter by keyword and pick from, then
 * either create a group or place a call with the picked users. Contacts come from
 * OnlineUserManager or from a list the caller supplies, and pass through the sort helper built in
 * setParentDialog. The helper's list listener copies each result into myRoomUserInfos and
 * refreshes ContactsAdapter. Changes in the selection come back through onCountChange, which
 * enables or disables the parent dialog's create and call buttons. setParentDialog must run before
 * initContactsData, searchAciton or clearAciton can reach the helper, and initCallOutDialog must
 * run before dealCallOutBySelect.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactsAdapter;
import com.drabefen.fastmeetingcloud.base.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.OnlineUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.onlinecall.bean.CallHistorySection;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseContactsLayout extends LinearLayout implements SearchCallBack, ClearCallBack,
        BaseRecyclerAdapter.OnSelectUserCountChangeListener {

    private Context context;
    private RecyclerView chooseContactsView;
    private SearchView searchView;

    private ContactsAdapter myContactsAdapter;
    /**
     * Backing list handed to the adapter at construction; the listener in initSoft clears and
     * refills it and then calls notifyDataSetChanged.
     */
    private List<OnlineUserInfo> myRoomUserInfos;

    private CallOutDialog callOutDialog;
    private ChooseContactsDialog parentDialog;

    /**
     * Stays null until setParentDialog supplies an Activity.
     */
    private BaseSoftUtils<OnlineUserInfo> onlineUserInfoSoft;

    public ChooseContactsLayout(Context context) {
        this(context, null);
    }

    /**
     * The order matters: initView finds the views that initData and initListener then configure.
     */
    public ChooseContactsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // With attachToRoot set to true, the layout's children are added under this LinearLayout,
        // so the ids are looked up from here.
        View contactsView = LayoutInflater.from(context).inflate(R.layout.fsmeeting_view_contacts_layout, this, true);

        searchView = contactsView.findViewById(R.id.sv_search_view);
        chooseContactsView = contactsView.findViewById(R.id.recyc_choose_contacts);
    }

    private void initData() {
        chooseContactsView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.fsmeeting_divider_inset));

        myRoomUserInfos = new ArrayList<>();
        chooseContactsView.addItemDecoration(itemDecoration);
        myContactsAdapter = new ContactsAdapter(context, myRoomUserInfos, false);
        chooseContactsView.setAdapter(myContactsAdapter);
        // Selection boxes are on by default; initContactsData can turn them off for a given load.
        myContactsAdapter.needSelect(true);
        myContactsAdapter.setOnSelectUserCountChangeListener(this);
    }

    private void initSoft(Activity activity) {
        onlineUserInfoSoft = new OnlineUserInfoSoftImpl(activity);
        // A null result is ignored and the current list stays on screen. The isSearch flag is not
        // read, so search results and full sorts are shown the same way.
        onlineUserInfoSoft.setListListener((data, isSearch) -> {
            if (data != null) {
                myRoomUserInfos.clear();
                myRoomUserInfos.addAll(data);
                myContactsAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setParentDialog(ChooseContactsDialog dialog, Activity activity) {
        this.parentDialog = dialog;
        initSoft(activity);
    }

    /**
     * The local user's nickname is read once, at the moment the dialog is built.
     */
    public void initCallOutDialog(Activity activity) {
        callOutDialog = new CallOutDialog(activity,
                OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName());
    }

    private void initListener() {
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
    }

    public void initContactsData(List<OnlineUserInfo> listOnlineUser, Boolean isShowBox) {
        // If the global online list is empty, nothing happens, even when listOnlineUser has
        // entries; the old rows and selections stay as they are.
        if (OnlineUserManager.getInstance().getOlineUserList().size() > 0) {
            // Earlier picks are cleared before reloading so they don't carry over to the new list.
            myContactsAdapter.cleanSelectedInfoList();
            myContactsAdapter.needSelect(isShowBox);
            // A null list means showing every online user.
            if (listOnlineUser == null) {
                onlineUserInfoSoft.setSortList(OnlineUserManager.getInstance().getOlineUserList());
            } else {
               onlineUserInfoSoft.setSortList(listOnlineUser);
            }

            onlineUserInfoSoft.soft();
        }
    }

    public void hideSearchView(boolean isHide) {
        searchView.setVisibility(isHide ? GONE : VISIBLE);
    }

    @Override
    public void searchAciton(final String currentString) {
        // Both branches point the helper at the full online list, so the keyword is always matched
        // against everyone. The only difference is that an empty keyword hides the clear icon.
        if (currentString.isEmpty()) {
            searchView.setIvClearVisiable(INVISIBLE);

            onlineUserInfoSoft.setSortList(OnlineUserManager.getInstance().getOlineUserList());
        } else {
            searchView.setIvClearVisiable(VISIBLE);

            onlineUserInfoSoft.setSortList(OnlineUserManager.getInstance().getOlineUserList());
        }

        onlineUserInfoSoft.searchAndSortKeywordUsers(currentString, 0, true);
    }

    public void createGroup() {
        if (NetUtils.isNetworkAvailable()) {
            // A null selection list does nothing at all, with no toast.
            if (myContactsAdapter.getSelectedInfoList() != null) {
                // A group needs at least two members. For example, with one user selected the
                // more_by_two toast appears and no name dialog opens.
                if (myContactsAdapter.getSelectedInfoList().size() <= 1) {
                    ToastUtils.shortToast(R.string.more_by_two);
                } else {
                    EditTextDialog editTextDialog = new EditTextDialog(getContext());
                    editTextDialog.setOnClickListener(new EditTextDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(EditTextDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(EditTextDialog dialog) {
                            // An empty name shows a toast and leaves the name dialog open so it
                            // can be retried.
                            if (dialog.getContent().isEmpty()) {
                                ToastUtils.shortToast(HstApplication.getContext().getString(R.string.group_empty));
                            } else {
                                // The group is created before dismissing, because rightCreateGroup
                                // reads the name from the dialog.
                                rightCreateGroup(dialog);
                                dialog.dismiss();
                            }
                        }
                    });

                    editTextDialog.show();
                }
            }
        } else {
            ToastUtils.shortToast(R.string.netError);
        }
    }

    private void rightCreateGroup(EditTextDialog dialog) {
        // Only success and failure are handled. Success closes the whole chooser through
        // parentDialog, while failure only shows a toast and keeps the chooser open.
        CallModel.getInstance().creatNewUserGroup(dialog.getContent(), 0,
                myContactsAdapter.getSelectedInfoList(), new CallModel.ICallModelEvent() {
                    @Override
                    public void onCallHistorySectionsPrepared(ArrayList<CallHistorySection> sections) {
                        //empty
                    }

                    @Override
                    public void setOnlineUserAdapterData(
                            Map<String, Integer> alphaIndexer,
                            List<String> sections,
                            Map<String, List<String>> userInfoInitialMap,
                            List<Integer> listCounts,
                            List<OnlineUserInfo> onlineUserInfoList) {
                        //empty
                    }

                    @Override
                    public void onGroupCreatSuccess(String url) {
                        ToastUtils.shortToast(R.string.main_call_group_creat_success);
                        parentDialog.dismiss();
                    }

                    @Override
                    public void onGroupCreatFailed(int result) {
                        ToastUtils.shortToast(R.string.main_call_group_creat_failed);
                    }
                });
    }

    public void initSelectInfoList(List<BaseUser> unCancelUserList) {
        // A null or empty list is ignored, so the adapter keeps whatever locked-in users it
        // already had.
        if (unCancelUserList != null && unCancelUserList.size() > 0) {
            myContactsAdapter.setUnCancelSelectUserList(unCancelUserList);
        }
    }

    public void dealCallOutBySelect(String notifyCallTip) {
        // Calling needs at least one selected user; otherwise the method does nothing.
        if (myContactsAdapter.getSelectedInfoList() != null && myContactsAdapter.getSelectedInfoList().size() > 0) {
            callOutDialog.setInviteCode(notifyCallTip);
            callOutDialog.setCallParam(2, myContactsAdapter.getSelectedInfoList(), false, 0);
            // Closing the call-out dialog also closes the parent chooser.
            callOutDialog.setOnDismissListener(dialog -> {
                parentDialog.dismiss();
            });
            callOutDialog.show();
        }
    }

    @Override
    public void onCountChange(int selectedCount) {
        if (parentDialog != null) {
            if (selectedCount < 2) {
                parentDialog.setCreateViewClickable(R.color.textcolor_cececf, false);

            } else {
                parentDialog.setCreateViewClickable(R.color.textcolor_3290f6, true);
            }

            if (selectedCount < 1) {
                parentDialog.setCallViewClickable(R.color.textcolor_cececf, false);

            } else {
                parentDialog.setCallViewClickable(R.color.textcolor_3290f6, true);
            }
        }
    }

    @Override
    public void clearAciton() {
        // Clearing reloads the full sorted list through soft() rather than running a search, then
        // drops focus and hides the keyboard.
        onlineUserInfoSoft.setSortList(OnlineUserManager.getInstance().getOlineUserList());
        onlineUserInfoSoft.soft();

        searchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(context, searchView);
    }
}
