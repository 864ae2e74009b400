/*
 * Drives the phone-meeting screen. It loads contacts from a local ContactsDao into callUserInfos
 * on a background handler and pushes them to the view. It saves added, edited and deleted
 * contacts, and sends call and hang-up requests through the PhoneModel singleton. start must run
 * before the other methods, because it creates the DAO, fetches PhoneModel and registers this
 * presenter as its invitation callback. Becoming visible creates the background and UI handlers,
 * and becoming hidden quits and nulls them. onCall records the invited users in beginCallingList,
 * and PhoneModel's state callbacks count their statuses to decide when to close the call-out
 * dialog.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.Manifest;
import android.content.Context;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.db.ContactsDao;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BackgroundHandler;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.PhoneModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneMeetingPresenterImpl implements IPhoneMeetingContract.IPhoneMeetingPresenter, PhoneModel.OnPhoneInvitationCallBack {
    private static final String TAG = "PhoneMeetingPresenterImpl";

    /**
     * Request codes handed to the view along with a permission request, so that the result can be
     * matched to its cause.
     */
    public static final int REQUEST_LOCAL_CODE = 1000;
    public static final int REQUEST_WRITE_CONTACT = 1001;

    /**
     * 请求读取联系人权限
     */
    public static final int REQUEST_READ_CONTACT = 1002;

    /**
     * 请求读取联系人权限时，可能需要检测是否开启权限的弹出框
     */
    public static final int REQUEST_READ_CONTACT_NEED_SHOW_DIALOG = 1003;

    private IPhoneMeetingContract.IPhoneMeetingView meetingView;
    private ContactsDao contactsDao;
    private PhoneModel phoneModel;
    /**
     * Handler for UI-thread work. The constructor's instance has no activity, and start and
     * createHandler replace it with one bound to the view's activity reference. deleteHandler sets
     * it to null, so callbacks copy it to a local and null-check it.
     */
    private BaseUiHandler uiHandler;
    /**
     * Worker for DAO reads and contact imports, which exists only while the view is visible. It is
     * volatile, so a null written by deleteHandler is seen by the other threads that read it.
     */
    private volatile BackgroundHandler backgroundHandler;
    /**
     * Makes onBack post its event at most once per visible period; it is reset when the view
     * becomes visible.
     */
    private boolean backCalled = false;
    /**
     * Counts status-800 callbacks that arrive while the call-out dialog is showing. When it
     * reaches beginCallingList's size, the dialog is closed and both are reset.
     */
    private int beginCallingSize = 0;
    /**
     * In-memory copy of the stored contacts, from which the view's member list is refreshed.
     */
    private ArrayList<CallUserInfo> callUserInfos;
    /**
     * Users of the latest onCall, copied after the call request has been sent.
     */
    private ArrayList<CallUserInfo> beginCallingList;

    public PhoneMeetingPresenterImpl(IPhoneMeetingContract.IPhoneMeetingView meetingView) {
        this.meetingView = meetingView;
        this.meetingView.setPresenter(this);
        uiHandler = new BaseUiHandler(null);
        callUserInfos = new ArrayList<>();
        beginCallingList = new ArrayList<>();
    }

    @Override
    public void start() {
        // The model delivers its call callbacks to this presenter from here until onStop removes
        // it.
        contactsDao = new ContactsDao();
        phoneModel = PhoneModel.getInstance();
        phoneModel.setOnPhoneInvitationCallBack(this);
        uiHandler = new BaseUiHandler(meetingView.getWeakReferenceActivity());
    }


    @Override
    public void onPhoneMeetingViewVisible(boolean isVisible) {
        Logger.info(TAG, "phoneMeetingView visible = " + isVisible);
        if (isVisible) {
            UmsAgent.onEvent(HstApplication.getContext(), "more_teleconference");
            backCalled = false;
            // The handler must exist before the post below. The reload runs off the UI thread,
            // clearing and refilling callUserInfos from the DAO before refreshing the view.
            createHandler();
            //可见就刷新
            backgroundHandler.post(() -> {
                callUserInfos.clear();
                callUserInfos.addAll(contactsDao.queryContacts());
                meetingView.refreshLocalMemberList(callUserInfos,true);
            });
        } else {
            // When hidden, the cached list is emptied and both handlers are torn down, so later UI
            // posts from model callbacks are skipped.
            callUserInfos.clear();
            deleteHandler();
        }
    }

    /**
     * Creates only when none exists, so repeated visible notifications reuse the same worker. The
     * UI handler is rebuilt alongside it to bind to the current activity reference.
     */
    private void createHandler() {
        if (backgroundHandler == null) {
            backgroundHandler = BackgroundHandler.newInstance();
            uiHandler = new BaseUiHandler(meetingView.getWeakReferenceActivity());
        }
    }

    private void deleteHandler() {
        if (backgroundHandler != null) {
            // Quits the worker, drops queued messages on both handlers, then nulls them so that
            // createHandler builds fresh ones next time.
            backgroundHandler.quit();

            uiHandler.removeCallbacksAndMessages(null);
            backgroundHandler.removeCallbacksAndMessages(null);
           backgroundHandler = null;
            uiHandler = null;
        }
    }

    @Override
    public void onCall(ArrayList<CallUserInfo> callUserInfos) {
        // Without a network, only the netError toast is shown and nothing is sent.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(HstApplication.getContext().getString(R.string.netError));
            return;
        }
        // Expects at least one user. Both branches normalise each number in place with trimTelNum,
        // which changes the caller's objects. They also build the nickname text, comma-joined when
        // there are several; for example, nicknames a and b give "a,b".
        StringBuilder userList = new StringBuilder();
        if (callUserInfos.size() > 1) {
            for (int i = 0; i < callUserInfos.size(); i++) {
                String phone = trimTelNum(callUserInfos.get(i).userPhoneNumber);
                callUserInfos.get(i).userPhoneNumber = phone;
                if (i == callUserInfos.size() - 1) {
                    userList.append(callUserInfos.get(i).userNickname);
                } else {
                    userList.append(callUserInfos.get(i).userNickname);
                    userList.append(",");
                }
            }
        } else {
            //去除+86 号码中的非数字输入
            callUserInfos.get(0).userPhoneNumber = trimTelNum(callUserInfos.get(0).userPhoneNumber);
            userList.append(callUserInfos.get(0).userNickname);
        }

        // Validation runs after trimming. One bad or emoji-containing nickname aborts the whole
        // call with a toast naming it, while the numbers stay trimmed.
        for (CallUserInfo userInfo : callUserInfos) {
            if (!ValidatorUtil.isRightUserName(userInfo.userNickname) || StringUtils.containsEmoji(userInfo.userNickname)) {
                ToastUtils.shortToast(String.format(HstApplication.getInstance().getString(R.string.right_person_name), userInfo.userNickname));
                return;
            }
        }
        // The call request goes out before beginCallingList is replaced. The dialog's last
        // argument tells the view whether this is a multi-user call.
        phoneModel.callInvitation(callUserInfos,1);
        this.beginCallingList.clear();
        this.beginCallingList.addAll(callUserInfos);
        meetingView.showCallOutDialog(callUserInfos, userList.toString(), callUserInfos.size() > 1);
    }

    @Override
    public void onCall(CallUserInfo callUserInfo) {
        // Wraps a single user so that both overloads share the network check, trimming and
        // validation.
        ArrayList<CallUserInfo> userInfos = new ArrayList<>();
        userInfos.add(callUserInfo);
        onCall(userInfos);
    }

    @Override
    public void hangUp(ArrayList<CallUserInfo> callUserInfos) {
        // Passed straight to the model, with no network check or number trimming as in onCall.
        phoneModel.hangUp(callUserInfos,1);
    }

    @Override
    public void hangUp(CallUserInfo callUserInfo) {
        ArrayList<CallUserInfo> userInfoArrayList = new ArrayList<>();
        userInfoArrayList.add(callUserInfo);
        hangUp(userInfoArrayList);
    }

    @Override
    public boolean checkPermissions(String checkPermissionName) {
        // Uses the view's weak activity reference, cast to Context; the reference must still hold
        // an activity.
        return PermissionUtils.checkPermissions((Context) meetingView.getWeakReferenceActivity().get(), checkPermissionName);
    }

    @Override
    public void requestPermissions(String requestPermissionName, int requestCode) {
        meetingView.requestPermission(requestPermissionName, requestCode);
    }

    @Override
    public void getLocalMember() {
        // With the permission, the worker imports all device contacts into the DAO and reloads the
        // list; this needs the background handler created when the view became visible. Without
        // the permission, the view is asked for it with REQUEST_READ_CONTACT_NEED_SHOW_DIALOG.
        if(checkPermissions(Manifest.permission.READ_CONTACTS)){
            backgroundHandler.post(() -> {
                contactsDao.insertContact(PhoneInfoUtils.getAllContacts((Context) meetingView.getWeakReferenceActivity().get()));
                callUserInfos.clear();
                callUserInfos.addAll(contactsDao.queryContacts());
                meetingView.refreshLocalMemberList(callUserInfos,true);
            });
        } else {
            requestPermissions(Manifest.permission.READ_CONTACTS, REQUEST_READ_CONTACT_NEED_SHOW_DIALOG);
        }
    }

    @Override
    public void onMemberItemClick(CallUserInfo callUserInfo) {
        meetingView.showNextView(callUserInfo);
    }

    @Override
    public void onClear(List<CallUserInfo> localMember) {
        // Restores the full member list. The empty and search layouts are hidden, the member
        // layout is shown, and the given list is displayed with false as the second argument,
        // where the reloads pass true.
        meetingView.setEmptyLayoutEnable(false);
        meetingView.setSearchDataLayoutVisibility(false);
        meetingView.setMemberDataLayoutVisibility(true);
        meetingView.refreshLocalMemberList(localMember,false);
    }

    @Override
    public void onAdd(String phone, CallUserInfo callUserInfo, boolean isEdit) {
        // Acts only while the add-contact dialog is open, and closes it first. Editing rewrites
        // the list through updateInfo and updates the stored row; adding inserts a row and appends
        // to the list.
        if (meetingView.addContactsDialogShowing()) {
            meetingView.dismissAddContactsDialog();
            if(isEdit){
                updateInfo(phone,callUserInfos,callUserInfo);
                contactsDao.updateContact(callUserInfo);
                meetingView.updateInfoByEdit(callUserInfo);
            } else {
                contactsDao.insertContact(callUserInfo);
                callUserInfos.add(callUserInfo);
            }
            meetingView.refreshLocalMemberList(callUserInfos,true);
        }
    }

    /**
     * 更新号码或者名字刷新准备
     */
    private void updateInfo(String phone,List<CallUserInfo>callUserInfos,CallUserInfo callUserInfo){
        //如果手机号修改已经有名 需要根据phone删除数据库内容 再去重新插入
        contactsDao.deleteContact(phone);
        // phone is the number before the edit, and its stored row is deleted. List entries
        // matching either the old number or the edited number are removed, so the edited contact
        // ends up once at the end. For example, editing 111 to 222 removes the entries for 111 and
        // 222, then appends the 222 contact.
        Iterator<CallUserInfo> iterator = callUserInfos.iterator();
        while (iterator.hasNext()){
            final CallUserInfo next = iterator.next();
            if(next.userPhoneNumber.equals(phone)){
                iterator.remove();
            } else if(next.userPhoneNumber.equals(callUserInfo.userPhoneNumber)){ //如果是用户修改名字的情况 就直接
                //统一全部删除了
                iterator.remove();
            }
        }
        //又重新存入
        callUserInfos.add(callUserInfo);
    }


    @Override
    public void onBack() {
        // Posts event 227 once; repeats before the view becomes visible again are ignored.
        if (!backCalled) {
            EventBus.getDefault().post(new BaseDto(227));
            backCalled = true;
        }
    }

    @Override
    public void onEditContactInfo(CallUserInfo callUserInfo) {
        meetingView.showEditContactDialog(callUserInfo);
    }

    @Override
    public void onDeleteContact(CallUserInfo callUserInfo) {
        // The DAO's returned row count decides the outcome. Zero rows deleted shows the failure
        // toast and only closes the add dialog, leaving the list untouched.
        if (contactsDao.deleteContact(callUserInfo.userPhoneNumber) > 0) {
            ToastUtils.shortToast(HstApplication.getInstance().getResources().getString(R.string.delete_success));
            if (meetingView.addContactsDialogShowing()) {
                meetingView.dismissAddContactsDialog();
            }
            meetingView.dismissContactInfoDialog();
            meetingView.refreshLocalMemberListByDelete(callUserInfo);
        } else {
            ToastUtils.shortToast(HstApplication.getInstance().getResources().getString(R.string.delete_fail));
            if (meetingView.addContactsDialogShowing()) {
                meetingView.dismissAddContactsDialog();
            }
        }
    }

    @Override
    public void onStop() {
        // Detaches from EventBus and removes the model callback set in start.
        EventBus.getDefault().unregister(this);
        phoneModel.removeOnPhoneInvitationCallBack();
    }

    @Override
    public void onCallInvitationCallBack(ArrayList<CallUserInfo> inviteCallList) {
        // Each invitee is logged, and every one with status 803 shows its own call_error toast, so
        // several failures give several toasts.
        for(CallUserInfo userInfo : inviteCallList) {
            Logger.info(TAG,"user :"+userInfo.userNickname+",status:"+userInfo.callStatus);
            if (userInfo.callStatus == 803) {
                ToastUtils.shortToast(HstApplication.getContext().getResources().getString(R.string.call_error));
            }
        }
    }

    @Override
    public void onHangUpCallBack(CallUserInfo hungUpUser) {
        // The field is copied once, so a concurrent deleteHandler cannot null it between the check
        // and the post; after teardown the callback is dropped.
        BaseUiHandler handler = uiHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            if (meetingView.callOutDialogShowing()) {
                meetingView.disCallOutDialog();
            }
        });

    }

    @Override
    public void onStateCallBack(CallUserInfo changeCallUser) {
        BaseUiHandler handler = uiHandler;
        // Status 800 is counted only while the call-out dialog is showing. With three users in
        // beginCallingList, the third such callback closes the dialog, resets the counter and
        // list, and shows user_no_accept_phone.
        if (changeCallUser.callStatus == 800 && meetingView.callOutDialogShowing()) {
            beginCallingSize++;
            if (beginCallingSize == beginCallingList.size()) {
                if (handler != null) {
                    handler.post(() -> {
                        if (meetingView.callOutDialogShowing()) {
                            meetingView.disCallOutDialog();
                        }
                    });
                }
                beginCallingSize = 0;
                beginCallingList.clear();
                ToastUtils.shortToast(R.string.user_no_accept_phone);
            }
        }

        // Status 801 from any single user closes the dialog at once and resets the same counter
        // and list, with the user_join_meeting toast.
        if(changeCallUser.callStatus == 801 && meetingView.callOutDialogShowing()){
            if (handler != null) {
                handler.post(() -> meetingView.disCallOutDialog());
            }
            beginCallingSize = 0;
            beginCallingList.clear();
            ToastUtils.shortToast(R.string.user_join_meeting);
        }
    }

    @Override
    public void onCallListCallBack(CallUserInfo callListUserInfo) {

    }


    /**
     * Returns null for null or empty input. Dashes and spaces are removed; then, only when more
     * than five characters remain, one leading 0086, +86 or 00186 is stripped. Example: "+86
     * 123-4567" becomes "+861234567" (10 characters). Its first four are not 0086 but its first
     * three are +86, giving "1234567". "+8612" has five characters and is returned unchanged.
     */
    public static String trimTelNum(String telNum) {
        String newTelNum = null;
        if (telNum != null && !"".equals(telNum)) {
            newTelNum = telNum.replace("-", "").replace(" ", "");
            if (newTelNum.length() > 5) {
                if (substring(newTelNum, 0, 4).equals("0086")) {
                    newTelNum = substring(newTelNum, 4);
                } else if (substring(newTelNum, 0, 3).equals("+86")) {
                    newTelNum = substring(newTelNum, 3);
                } else if (substring(newTelNum, 0, 5).equals("00186")) {
                    newTelNum = substring(newTelNum, 5);
                }
            }
        }

        return newTelNum;
    }

    /**
     * Returns the tail from start, or an empty string when input is null or start is out of range,
     * since any exception is caught and printed.
     */
    protected static String substring(String input, int start) {
        String result = "";

        try {
            result = input.substring(start);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Takes length characters from start (end = start + length), and any null or out-of-range case
     * yields an empty string. trimTelNum calls it only on strings of six or more characters, so
     * its prefixes of up to five characters always fit.
     */
    protected static String substring(String input, int start, int length) {
        String result = "";
        int end = start + length;

        try {
            result = input.substring(start, end);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }
}
