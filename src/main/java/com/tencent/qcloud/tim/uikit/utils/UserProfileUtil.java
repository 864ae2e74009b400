/*
 * Looks up the members of an IM group through TIMGroupManagerExt and picks the first member whose
 * id is neither doctorId nor "admin". It then either reports that id or fetches the user's profile
 * through TIMFriendshipManager. Results arrive in SDK callbacks after the call returns, so callers
 * must act inside their callback rather than on return. The SDK's member order decides which
 * member is picked when several qualify.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.util.Log;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.ArrayList;
import java.util.List;

public class UserProfileUtil {
    /**
     * Finds the first group member who is neither doctorId nor "admin" and passes that user's
     * nickname to callback. A failed member lookup reaches callback.onError. The callback is not
     * called if the profile list does not hold exactly one entry. A failed profile lookup only
     * shows a toast.
     */
    public static void getOtherUserNameFromUserProfile(String groupId, final  String doctorId, final IUIKitCallBack callback) {
        // Both lookups are asynchronous and nested: the profile request is only sent from the
        // member lookup's success callback.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                // The first argument is empty; the SDK error code and description are passed
                // through unchanged.
                callback.onError("", i, s);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // Holds at most one id because the loop stops at the first match, and stays empty
                // when every member is the doctor or admin.
                final List<String>  members= new ArrayList<>();
                // Take the first member that is neither the doctor nor the admin
                for (int i=0;i<timGroupMemberInfos.size();i++){
                    if (!doctorId.equals(timGroupMemberInfos.get(i).getUser()) && !"admin".equals(timGroupMemberInfos.get(i).getUser())) {
                        members.add(timGroupMemberInfos.get(i).getUser());
                        break;
                    }
                }

                // Sent even when members is empty; the outcome then depends on the SDK's reply.
                TIMFriendshipManager.getInstance().getUsersProfile(members, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {
                        ToastUtil.toastShortMessage("获取用户资料失败 ：" + i + ", desc = " + s);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        if (timUserProfiles.size() == 1){
                            callback.onSuccess(timUserProfiles.get(0).getNickName());
                        }
                    }
                });
            }
        });
    }
    /**
     * Passes the first member id that is neither doctorId nor "admin", or an empty string if no
     * member qualifies. A failed member lookup reaches callback.onError.
     */
    public static void getOtherIdFromUserProfile(String groupId, final String doctorId, final IUIKitCallBack callback) {
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                callback.onError("", i, s);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                String memberid = "";
                // equals is called on doctorId, so it must not be null; a member whose id is null
                // would pass both tests and be picked.
                for (int i=0;i<timGroupMemberInfos.size();i++){
                    if (!doctorId.equals(timGroupMemberInfos.get(i).getUser()) && !"admin".equals(timGroupMemberInfos.get(i).getUser())) {
                        memberid = timGroupMemberInfos.get(i).getUser();
                        break;
                    }
                }
                callback.onSuccess(memberid);
            }
        });
    }

    /**
     * Chooses the member the same way as the methods above, but delivers the chosen user's face
     * URL and nickname through IGroupMessageCallback. Both lookup failures end in onError without
     * any code or message, and a profile reply with other than one entry calls neither method.
     */
    public static void getOtherFaceUrlFromUserProfile(final String groupId, final String doctorId, final IGroupMessageCallback callback) {
        // Debug logging under several tags traces the ids involved and does not affect the result.
        Log.d("timUserProfiles2",groupId+"==="+doctorId);
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                callback.onError();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                final List<String>  members= new ArrayList<>();
                for (int i=0;i<timGroupMemberInfos.size();i++){
                    if (!doctorId.equals(timGroupMemberInfos.get(i).getUser()) && !"admin".equals(timGroupMemberInfos.get(i).getUser()) ) {
                        members.add(timGroupMemberInfos.get(i).getUser());
                        break;
                    }

                    // Logs only the members skipped before the match, since the break leaves the
                    // loop first.
                    Log.d("timUserProfiles1",timGroupMemberInfos.get(i).getUser()+"==");
                }



                TIMFriendshipManager.getInstance().getUsersProfile(members, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {
                        callback.onError();
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        if (timUserProfiles.size() == 1){
                            Log.d("timUserProfiles444",timUserProfiles.get(0).getFaceUrl()+"=="+timUserProfiles.get(0).getNickName());
                            callback.onGroupMessage(timUserProfiles.get(0).getFaceUrl(),timUserProfiles.get(0).getNickName());

                        }
                        // Logs every returned profile whatever the count, including the case where
                        // no callback fired.
                        for (int i=0;i<timUserProfiles.size();i++){
                            Log.d("timUserProfiles",groupId+"===="+timUserProfiles.get(i)+"==="+i);
                        }
                    }
                });
            }
        });
    }

    public static void getMemberInfo(){

    }


    /**
     * Has only two outcomes; onError carries no detail, so callers cannot tell which lookup
     * failed.
     */
    public interface IGroupMessageCallback {
       void onGroupMessage(String headUrl,String nickname);
        void onError();
    }


}
