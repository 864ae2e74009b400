/*
 * Filters a conversation list down to the current tenant's group conversations. Candidate ids are
 * picked by tenant prefix or an "admin" substring, and the IM SDK is asked for those groups'
 * details. The asynchronous success callback then keeps the conversations whose group qualifies,
 * in input order, and passes them to the caller's IBaseCallBack instead of returning them.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.util.Log;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProviderUtil {

    /**
     * 筛选当前租户的群会话（及 admin 会话），只保留成员数大于 1 的群或 admin，结果通过回调返回
     */
    public static void getTenantConversation(final List<ConversationInfo> dataSource, final IBaseCallBack baseCallBack){
        // The login service's user info is cast to UserInfo, and its tenant id builds the four
        // accepted id prefixes.
        final UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        String tenantID = userInfo.tenantId;
        String G = tenantID + "G";
        String F = tenantID + "F";
        String ZT = tenantID + "ZT";
        String YZ = tenantID + "YZ";
        final List<String> strings = new ArrayList<>();
        for (ConversationInfo conversationInfo : dataSource) {
            // Tenant matching is by prefix. With tenant 12, an id such as x12G3 does not pass.
            if (conversationInfo.getId().startsWith(G) || conversationInfo.getId().startsWith(F) || conversationInfo.getId().startsWith(ZT) || conversationInfo.getId().startsWith(YZ) || conversationInfo.getId().contains("admin") ){
                strings.add(conversationInfo.getId());
            }
        }

        // dataSource is read again inside this callback, so the filter is applied to the list as
        // it stands when the callback runs.
        TIMGroupManagerExt.getInstance().getGroupInfo(strings, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                // The numeric error code is passed on as a string, with 0 as the middle argument
                // and the SDK message last.
                baseCallBack.onError(String.valueOf(i), 0, s);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                List<ConversationInfo> dataSourceNew = new ArrayList<>();
                for (ConversationInfo conversationInfo : dataSource) {
                    for (int i = 0; i < timGroupDetailInfos.size(); i++) {
                        TIMGroupDetailInfo timGroupDetailInfo = timGroupDetailInfos.get(i);
                        // Matching is exact here. An id that passed the first filter only by
                        // containing admin, such as xadmin, survives only if its group has more
                        // than one member. The break stops a conversation from being added twice
                        // if the SDK returns its group twice.
                        if ((timGroupDetailInfo.getGroupId().equals("admin") || timGroupDetailInfo.getMemberNum() > 1) && (conversationInfo.getId().equals(timGroupDetailInfo.getGroupId()))){
                            dataSourceNew.add(conversationInfo);
                            break;
                        }
                    }
                }
                Log.d("当前的列表长度1",dataSourceNew.size()+"==");
                baseCallBack.onSuccess(dataSourceNew);
            }
        });
    }
}
