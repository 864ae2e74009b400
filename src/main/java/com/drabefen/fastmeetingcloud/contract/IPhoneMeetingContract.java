/*
 * Contract between the phone meeting screen and its presenter. The presenter loads local contacts,
 * places and ends calls, and adds, edits or deletes entries. It then pushes the results back
 * through the view's refresh, dialog and layout toggle methods. The presenter also inherits the
 * shared base presenter methods.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 电话会议（外呼电话参会人）界面与 Presenter 的约定
 */
public interface IPhoneMeetingContract {

    interface IPhoneMeetingView {
        void setPresenter(IPhoneMeetingPresenter presenter);

        /**
         * A weak reference lets the presenter reach the activity without keeping it from being
         * garbage collected, so callers must handle a cleared reference.
         */
        WeakReference<Activity> getWeakReferenceActivity();

        void refreshLocalMemberList(List<CallUserInfo> users, boolean isNeedSoft);

        void refreshLocalMemberListByDelete(CallUserInfo callUserInfo);

        void refreshMemberSearchList(List<CallUserInfo> searchedUsers);

        void showCallOutDialog(ArrayList<CallUserInfo> callUserInfos, String name, boolean isManyCall);

        boolean callOutDialogShowing();

        void disCallOutDialog();

        boolean addContactsDialogShowing();

        void dismissAddContactsDialog();

        void showAddContactsDialog();

        void showEditContactDialog(CallUserInfo callUserInfo);

        void updateInfoByEdit(CallUserInfo callUserInfo);

        void dismissContactInfoDialog();

        void showNextView(CallUserInfo callUserInfo);

        void requestPermission(String permission, int requestCode);

        void setEmptyLayoutEnable(boolean enable);

        void setSearchDataLayoutVisibility(boolean visible);

        void setMemberDataLayoutVisibility(boolean visible);
    }

    interface IPhoneMeetingPresenter extends IBasePresenter {
        void onPhoneMeetingViewVisible(boolean isVisible);

        /**
         * Each call action comes in a list form and a single-contact form, and hangUp mirrors
         * both.
         */
        void onCall(ArrayList<CallUserInfo> callUserInfos);

        void onCall(CallUserInfo callUserInfo);

        void hangUp(ArrayList<CallUserInfo> callUserInfos);

        void hangUp(CallUserInfo callUserInfo);

        /**
         * Pairs with the view's requestPermission, which takes the same permission string and
         * request code.
         */
        boolean checkPermissions(String permission);

        void requestPermissions(String permission, int requestCode);

        void getLocalMember();

        void onMemberItemClick(CallUserInfo callUserInfo);

        void onClear(List<CallUserInfo> localMember);

        void onAdd(String oldPhone, CallUserInfo callUserInfo, boolean isEdit);

        void onBack();

        void onEditContactInfo(CallUserInfo callUserInfo);

        void onDeleteContact(CallUserInfo callUserInfo);
    }
}
