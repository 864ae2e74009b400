/*
 * Shows the home screen's contacts list and the user's groups, switching between the two panes
 * inside one fragment. Nothing but view setup happens unless ServerManager reports the current
 * server as the personal server; only then is softPresenter built, and with it contacts and groups
 * are loaded. Contacts flow from OnlineUserManager into softPresenter for sorting or keyword
 * search, and come back through rerefreshUserList into onlineUserInfos, the list ContactsAdapter
 * draws. Groups arrive through the GroupModel callback onGroupListCallBack into myGroupInfos, the
 * list GroupAdapter draws; that callback is registered only while the fragment is visible. Deletes
 * report back through onSuccess or onFailure.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.ContactsAdapter;
import com.drabefen.fastmeetingcloud.adapter.GroupAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.OnlineUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.model.GroupModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页联系人界面
 */

public class ContactsFragment extends Fragment implements View.OnClickListener, SearchCallBack,
        ClearCallBack, DialogInterface.OnDismissListener, GroupModel.IGroupEvent,
        BaseSoftUtils.SoftListListener<OnlineUserInfo> {

    LinearLayout fragmentContactsLayout;

    /**
     * Shows the contacts pane; it is the opposite of groupsRecycleView, and changeElementByOperate
     * flips the two.
     */
    RecyclerView contactsRecycleView;
    ListView groupsRecycleView;

    LinearLayout emptyContactsLayout;
    LinearLayout emptyGroupLinearLayout;
    SearchView searchView;
    LinearLayout nestedScrollView;
    SwipeRefreshLayout contactsListRefreshLayout;

    Button createGroupButton;

    TextView dividerTextView;

    private ChooseContactsDialog chooseContactsDialog;
    /**
     * The same list instance is given to ContactsAdapter, so it is only cleared and refilled,
     * never replaced. Outside search mode it holds two header rows at positions 0 and 1 ahead of
     * the real contacts.
     */
    private List<OnlineUserInfo> onlineUserInfos;
    private ContactsAdapter myContactsAdapter;

    private CallMenuDialog callMenuDialog;
    /**
     * Shared with GroupAdapter the same way. Positions in it are the positions the adapter, the
     * delete dialog and onSuccess all pass around.
     */
    private List<ResponseGroupInfo.GroupsBean> myGroupInfos;
    private GroupAdapter myGroupAdapter;

    /**
     * Stays null unless initCurFMData finds the personal server. It is cast to
     * OnlineUserInfoSoftImpl wherever group members are resolved.
     */
    private BaseSoftUtils<OnlineUserInfo> softPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initValues creates the lists and the adapter, and initCurFMData then
        // fills them through refershContactsData. Swapping the two would give the load a null
        // adapter.
        View view = loadLayout(inflater);
        findView(view);
        initViews();
        initValues();
        initListeners();
        initCurFMData();
        return view;
    }

    private void findView(View view) {
        emptyContactsLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        fragmentContactsLayout = (LinearLayout) view.findViewById(R.id.fragment_contacts_layout);

        contactsRecycleView = (RecyclerView) view.findViewById(R.id.recy_contacts);
        groupsRecycleView = (ListView) view.findViewById(R.id.recy_groups);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        nestedScrollView = (LinearLayout) view.findViewById(R.id.nsv_scroll_view);
        emptyGroupLinearLayout = (LinearLayout) view.findViewById(R.id.ll_empty_group);

        createGroupButton = (Button) view.findViewById(R.id.btn_create_group);
        dividerTextView = (TextView) view.findViewById(R.id.tv_divider);

        contactsListRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_contacts_list);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Group results only reach this fragment while it is shown. A hidden fragment drops the
        // callback, and showing it again re-registers it without refetching.
        if (hidden) {
            GroupModel.getInstance().setIGroupEvent(null);
        } else {
            GroupModel.getInstance().setIGroupEvent(this);

        }
    }

    /**
     * 判断当前是否为快会议个人版
     */
    protected void initCurFMData() {
        // softPresenter is created only here, so the search, refresh and group-member paths all
        // depend on this branch having run.
        if (ServerManager.getInstance().isCurFMServer()) {
            softPresenter = new OnlineUserInfoSoftImpl(getActivity());
            // Registers this fragment so that sort and search results come back through
            // rerefreshUserList.
            softPresenter.setListListener(this);
            initGroupData();
            initContactsData();
        }
    }

    protected void initViews() {
        groupsRecycleView.setVisibility(View.GONE);
        dividerTextView.setVisibility(View.GONE);

        contactsListRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
    }

    /**
     * 初始化页面内数据
     */
    protected void initValues() {
        // The portrait flag is read once, when the fragment's values are set up, and is not
        // refreshed on rotation here.
        chooseContactsDialog = new ChooseContactsDialog(getActivity(), ScreenUtils.isPortrait(getActivity()), false);

        contactsRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.fsmeeting_divider_inset));
        myGroupInfos = new ArrayList<>();
        onlineUserInfos = new ArrayList<>();

        contactsRecycleView.addItemDecoration(itemDecoration);

        // Nested scrolling is disabled so the list does not run its own scroll as a nested child.
        // Making it non-focusable keeps it from taking focus away from other views.
        contactsRecycleView.setNestedScrollingEnabled(false);
        contactsRecycleView.setFocusable(false);

        myContactsAdapter = new ContactsAdapter(getActivity(), onlineUserInfos, true);
        contactsRecycleView.setAdapter(myContactsAdapter);
    }

    private void initCallMenuDialog() {
        // Created lazily and reused. The dismiss listener makes the contacts adapter redraw after
        // every call menu closes, through onDismiss.
        if (callMenuDialog == null) {
            callMenuDialog = new CallMenuDialog(getActivity());
            callMenuDialog.setOnDismissListener(this);
        }
    }

    protected void initListeners() {
        createGroupButton.setOnClickListener(this);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
        searchView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                UmsAgent.onEvent(HstApplication.getContext(),"contact_search");
            }
        });
        // Pull-to-refresh re-sorts the current online user list. The spinner is stopped either in
        // rerefreshUserList or directly when there are no users.
        contactsListRefreshLayout.setOnRefreshListener(() -> {
            refershContactsData();
        });
    }

    /**
     * 获取分组的数据
     */
    private void initGroupData() {
        // Registers the callback before the request, so the response is not lost.
        GroupModel.getInstance().setIGroupEvent(this);
        GroupModel.getInstance().getUserGroupListInfo();
    }

    /**
     * 初始化头部数据
     */
    private void initHeadData() {
        OnlineUserInfo myselfOnline = new OnlineUserInfo();
        // Both synthetic rows use terminal type -1. This marks them as not being real users; the
        // adapter renders them as the local user and the "group" entry.
        myselfOnline.setTerminalType(-1);
        myselfOnline.setStrNickName(OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName());
        myselfOnline.setStrUserCornet(OnlineUserManager.getInstance().getLocalOnlineUser().getStrUserCornet());

        // The group entry gets cornet 0 and the localized group label as its nickname.
        OnlineUserInfo myGroup = new OnlineUserInfo();
        myGroup.setTerminalType(-1);
        myGroup.setStrNickName(getResources().getString(R.string.group));
        myGroup.setStrUserCornet(0L);

        // Inserted at fixed indexes after the real list is loaded. With 3 contacts the list
        // becomes [self, group, c1, c2, c3], five rows in all.
        onlineUserInfos.add(0, myselfOnline);
        onlineUserInfos.add(1, myGroup);
    }

    /**
     * 获取联系人的数据
     */
    private void initContactsData() {
        // No local user or no online users means only the empty placeholder is shown. The click
        // listener below is then not attached either.
        if (OnlineUserManager.getInstance().getLocalOnlineUser() == null ||
                OnlineUserManager.getInstance().getOlineUserList().size() <= 0) {
            fragmentContactsLayout.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);

            emptyContactsLayout.setVisibility(View.VISIBLE);

            return;

        }
        //只有存在联系人的情况下才去加载CallMenuDialog
        initCallMenuDialog();

        fragmentContactsLayout.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);

        refershContactsData();

        // position indexes onlineUserInfos directly, header rows included. For example, position 2
        // in non-search mode is the first real contact.
        myContactsAdapter.setOnItemClickListener((currentView, position) -> {
            final int myType = myContactsAdapter.getItemViewType(position);
            //对当前点击进行区分：类型1为联系人，其他为分组入口
            if (myType == 1) {
                callMenuDialog.setCallParam(onlineUserInfos.get(position), onlineUserInfos.get(position).getStrNickName());
                callMenuDialog.show();
            } else {
                UmsAgent.onEvent(HstApplication.getContext(),"contact_group");
                // Any non-contact row switches the fragment to the groups pane.
                changeElementByOperate(false);
            }
        });

    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Clearing the search box first means the reload shows the full list, not a filtered one.
        searchView.clearInput();
        initGroupData();
        initContactsData();
    }

    /**
     * 根据点击操作改变界面元素的显示隐藏
     * <p>
     * 在分组与联系人之间切换
     */
    public void changeElementByOperate(Boolean needVisibility) {

        // true restores the contacts pane and false shows the groups pane. Each visibility is set
        // as the inverse of the other, so exactly one pane is up.
        contactsListRefreshLayout.setVisibility(needVisibility ? View.VISIBLE : View.GONE);
        searchView.setVisibility(needVisibility ? View.VISIBLE : View.GONE);

        // The casts below require the hosting activity to be a RoomListActivity; any other host
        // throws ClassCastException.
        groupsRecycleView.setVisibility(!needVisibility ? View.VISIBLE : View.GONE);
        dividerTextView.setVisibility(!needVisibility ? View.VISIBLE : View.GONE);

        ((RoomListActivity) getActivity()).setBtnBackVisibility(!needVisibility ? View.VISIBLE : View.GONE,
                !needVisibility ? getString(R.string.group) : getString(R.string.contacts));
        ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(!needVisibility ? View.VISIBLE : View.GONE);

        // Opening groups with none loaded shows the empty-group placeholder. It also undoes the
        // create-group icon that was just made visible.
        if (!needVisibility && myGroupInfos.size() <= 0) {
            emptyGroupLinearLayout.setVisibility(View.VISIBLE);

            ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
        } else {
            emptyGroupLinearLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);

        }
    }

    public boolean getGroupsViewVisibility() {
        // Reports true while the groups pane, rather than contacts, is on screen.
        return groupsRecycleView.getVisibility() == View.VISIBLE;
    }

    protected View loadLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fsmeeting_fragment_contacts, null);
    }


    private void refreshGroupData() {
        // Runs after the choose-contacts dialog closes. Existing groups are shown right away, and
        // the request below brings the updated list through onGroupListCallBack.
        if (myGroupInfos.size() > 0) {
            emptyGroupLinearLayout.setVisibility(View.GONE);
            groupsRecycleView.setVisibility(View.VISIBLE);
            dividerTextView.setVisibility(View.VISIBLE);

            ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(View.VISIBLE);
        }
        GroupModel.getInstance().getUserGroupListInfo();
    }


    /**
     * 展示添加联系人的dialog
     *
     * @param titleText       标题文字
     * @param isShowCreate    创建按钮是否显示
     * @param isShowCall      通话按钮是否显示
     * @param isHideSearchView 是否隐藏搜索控件
     */
    public void showChooseContactsDialog(String titleText, Boolean isShowCreate, Boolean isShowCall, Boolean isHideSearchView, int position) {
        // Skips the call when the dialog is already on screen, so a second tap cannot reconfigure
        // it while it is open.
        if (chooseContactsDialog != null && !chooseContactsDialog.isShowing()) {
            chooseContactsDialog.setToolBarTitleText(titleText);
            //新建群，与查看群组，是否显示相应的按钮
            chooseContactsDialog.hideToolBarCreateView(isShowCreate);
            chooseContactsDialog.hideToolBarCallView(isShowCall);

            // isHideSearchView true means an existing group is being viewed: its members are
            // resolved from the group at position, with search off. Otherwise all online users are
            // offered for picking, and position is unused.
            if (isHideSearchView) {
                chooseContactsDialog.setOnlineUserInfos(((OnlineUserInfoSoftImpl) softPresenter).setGroupMemberNameByAll(myGroupInfos.get(position).getMembers()), !isHideSearchView);
            } else {
                chooseContactsDialog.setOnlineUserInfos(OnlineUserManager.getInstance().getOlineUserList(), !isHideSearchView);
            }

            // Any dismissal, including cancel, triggers a group list refetch.
            chooseContactsDialog.setOnDismissListener(dialog -> {
                refreshGroupData();
            });

            //对于已创建群组界面对搜索框进行隐藏
            chooseContactsDialog.hideSearchView(isHideSearchView);

            chooseContactsDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_create_group) {
            // Creating a group needs the network. Offline, only an error toast is shown.
            if (NetUtils.isNetworkAvailable()) {
                UmsAgent.onEvent(HstApplication.getContext(), "contact_group_new");
                showChooseContactsDialog(getString(R.string.choose_contacts), false, true, false, 0);
            } else {
                ToastUtils.shortToast(R.string.RESULT_NET_ERROR);
            }
        }
    }

    @Override
    public void searchAciton(String keyword) {
        //关键字搜索
        if (keyword.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
        }
        softPresenter.setSortList(OnlineUserManager.getInstance().getOlineUserList());
        // Results come back through rerefreshUserList; in search mode that path adds no header
        // rows.
        softPresenter.searchAndSortKeywordUsers(keyword, 0L, true);
    }

    @Override
    public void clearAciton() {
        // Restores the full sorted list with its header rows, then drops the keyboard and focus.
        refershContactsData();
        AndroidUiHelper.hideKeyBoard(getActivity(), searchView);
        searchView.clearFocus();
    }

    /**
     * 群组获取回调
     *
     * @param groupsBeanList
     */
    @Override
    public void onGroupListCallBack(List<ResponseGroupInfo.GroupsBean> groupsBeanList) {
        // An empty or null response is ignored, so the groups already held stay on screen
        // unchanged.
        if (groupsBeanList == null || groupsBeanList.size() <= 0) {
            return;
        }
        // Refilled in place so that the adapter, which holds this same list, sees the new data.
        myGroupInfos.clear();
        myGroupInfos.addAll(groupsBeanList);

        // Leaves the empty placeholder state only if it was showing, restoring the list and the
        // create icon.
        if (emptyGroupLinearLayout.getVisibility() == View.VISIBLE) {
            emptyGroupLinearLayout.setVisibility(View.GONE);
            ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
        }

        // The adapter is built once. The click listener below is reattached on every callback and
        // reads myGroupInfos at click time.
        if (myGroupAdapter == null) {
            myGroupAdapter = new GroupAdapter(getActivity(), myGroupInfos);
            groupsRecycleView.setAdapter(myGroupAdapter);
        }
        myGroupAdapter.setOnGroupClickListener(new GroupAdapter.OnGroupClickLister() {
            @Override
            public void onDeleteClick(View view, int position) {
                showDelectGroupDialog(position);
            }

            @Override
            public void onGroupViewClick(View view, int position) {
                showChooseContactsDialog(myGroupInfos.get(position).getGroupName(), true, true, true, position);
            }

            @Override
            public void onCall(View view, int position) {
                initCallMenuDialog();
                // The group call uses only the members that setGroupMemberNameByOnline returns
                // from the group's member list. The group id is narrowed from long to int.
                callMenuDialog.setGroupCallParam((int) myGroupInfos.get(position).getGroupId(), ((OnlineUserInfoSoftImpl) softPresenter).setGroupMemberNameByOnline(myGroupInfos.get(position).getMembers()), myGroupInfos.get(position).getGroupName());
                callMenuDialog.show();
            }
        });

        myGroupAdapter.notifyDataSetChanged();
    }

    private void showDelectGroupDialog(int position) {
        DoubleButtonDialog.initInstance(getActivity())
                .setTitle(getString(R.string.login_tip))
                .setContentData(String.format(getString(R.string.group_delect_content), myGroupInfos.get(position).getGroupName()))
                .setLeftButtonText(getString(R.string.cancel))
                .setLeftButtonColor(getActivity().getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonText(getString(R.string.sure))
                .setRightButtonColor(getActivity().getResources().getColor(R.color.textcolor_f05b5b))
                .openVibrator(false)
                .openTimer(false)
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        UmsAgent.onEvent(HstApplication.getContext(), "contact_group_delete");
                        // Deletes by group id and passes the position along, so onSuccess can
                        // remove the same row locally.
                        GroupModel.getInstance().deleteUserGroup(myGroupInfos.get(position).getGroupId(), position);
                        dialog.dismiss();
                    }
                })
                .initShow();
    }

    /**
     * 删除群组成功回调
     *
     * @param position
     */
    @Override
    public void onSuccess(int position) {
        // position is the index captured when the delete dialog opened. It is removed without
        // refetching the group list.
        myGroupInfos.remove(position);
        myGroupAdapter.notifyDataSetChanged();

        // Deleting the last group switches the pane to the empty-group placeholder and hides the
        // create icon.
        if (myGroupInfos.isEmpty()) {
            emptyGroupLinearLayout.setVisibility(View.VISIBLE);
            ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
        }

        ToastUtils.shortToast(getString(R.string.delete_success));
    }

    /**
     * 对联系人进行排序刷新
     *
     */
    private void refershContactsData() {
        // Does nothing before initValues has created the list and adapter.
        if (myContactsAdapter != null && onlineUserInfos != null) {
            if (OnlineUserManager.getInstance().getOlineUserList().size() > 0) {

                // Sorting runs on the current online list, and the result arrives in
                // rerefreshUserList.
                softPresenter.setSortList(OnlineUserManager.getInstance().getOlineUserList());
                softPresenter.soft();
            } else {
                // With no users there is nothing to sort, so the refresh spinner is stopped here
                // instead.
                contactsListRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onFailure() {
        ToastUtils.shortToast(getString(R.string.delete_fail));
    }

    public void notifyRecycleView() {
        //更新联系人列表
        if (null != myContactsAdapter) {
            myContactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        notifyRecycleView();
    }

    @Override
    public void onDestroy() {
        // Unregisters the GroupModel callback so the singleton no longer calls into a destroyed
        // fragment.
        GroupModel.getInstance().setIGroupEvent(null);
        super.onDestroy();
    }

    @Override
    public void rerefreshUserList(List<OnlineUserInfo> list, boolean isSearch) {
        //更新联系人列表，搜索结果不添加头部数据
        contactsListRefreshLayout.setRefreshing(false);
        // An empty result, such as a search with no match, hides the list and shows the empty
        // placeholder. onlineUserInfos keeps its old contents.
        if (list.size() <= 0) {
            contactsListRefreshLayout.setVisibility(View.GONE);
            emptyContactsLayout.setVisibility(View.VISIBLE);
            return;
        }

        contactsListRefreshLayout.setVisibility(View.VISIBLE);
        emptyContactsLayout.setVisibility(View.GONE);

        onlineUserInfos.clear();
        onlineUserInfos.addAll(list);

        if (isSearch) {
            // Search results are shown as returned. A full list also gets the self row and the
            // group entry prepended by initHeadData.
            myContactsAdapter.setSearch(true);
        } else {
            myContactsAdapter.setSearch(false);
            initHeadData();
        }

        // Calls resetTermPosition(-1, -1) on the adapter before every redraw.
        myContactsAdapter.resetTermPosition(-1, -1);
        myContactsAdapter.notifyDataSetChanged();
    }
}
