/*
 * Shows the message tab's conversation list and turns taps, long presses, incoming IM messages and
 * app-wide EventBus notifications into navigation, mostly by building a ChatInfo and starting
 * ChatRoomActivity. initView wires everything in one pass: the list click and long-click handlers,
 * this fragment as the static row listener on ConversationCommonHolder, the single global IM event
 * listener, and the EventBus subscription. onDestroy removes the last three. onResume logs in to
 * IM and refreshes the stored mall token each time the page returns. As the holder's listener it
 * fills in group-row titles and avatars through onName and onNameImage, which share two
 * groupId-keyed caches. It also guards late network replies with the view-to-group map.
 */
package cn.elbefen.core.Fragment.Message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Activity.ChatRoomActivity;
import cn.elbefen.core.Fragment.BaseFragment;
import cn.elbefen.core.Module.CreateLiveSessionResult;
import cn.elbefen.core.Module.IM.TeamZT;
import cn.elbefen.core.Module.UserMessage;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;
import cn.elbefen.core.Net.Request.CreateLiveSessionRequest;
import cn.elbefen.core.Net.Request.TeletextCreateByDocRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.IMLiveNetUtil;
import cn.elbefen.core.Utils.Net.MallNetUtil;
import cn.elbefen.core.Utils.Net.TeletextNetUtil;
import cn.elbefen.core.View.dialog.ConversationDialog;
import cn.elbefen.core.View.dialog.TeletextTipsDialog;
import cn.elbefen.core.View.message.Menu;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IItemClickListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.data.NotifyEventContentObject;
import cn.elbefen.declare.data.SYConfStorage;
import cn.elbefen.declare.module.ImageViewerArrayList;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.framework.imageviewer.ImageViewerActivity;
import cn.elbefen.sso.Activity.LoginActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.TUIKitImpl;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.QuestionRemindInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCommonHolder;
import com.tencent.qcloud.tim.uikit.modules.info.Doctor;
import com.tencent.qcloud.tim.uikit.modules.info.Member;
import com.tencent.qcloud.tim.uikit.utils.MessageCustomUtil;
import com.tencent.qcloud.tim.uikit.utils.UserProfileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.drakeet.support.toast.ToastCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationPageFragment extends BaseFragment implements ConversationCommonHolder.OnZTListener{

        /**
         * Used by onName and onNameImage, compared case-insensitively, to decide whether a photo
         * value is already a web URL; any other scheme, no scheme or a parse failure gets the
         * global file path prefixed.
         */
        public static final String SCHEME_HTTP = "http";
        public static final String SCHEME_HTTPS = "https";
    /**
     * Resolved avatar URL per groupId, written only after a successful lookup that still matched
     * its row; a hit lets onName and onNameImage skip the network. Both methods share it, so a
     * group cached by one path is served from cache by the other.
     */
    private Map<String, String> imageMap = new HashMap<>();
    /**
     * Display name per groupId, written in the same success callback as imageMap. The cache-hit
     * branch therefore reads the name while checking only imageMap. Entries are never removed
     * while the fragment lives.
     */
    private Map<String, String> NameMap = new HashMap<>();
    /**
     * The group id each title view was last bound to, so a late lookup does not fill a reused row.
     */
    private Map<TextView, String> titleGroupMap = new WeakHashMap<>();
    /**
     * Assigned in initView; the null checks in onResume, the IM listener and the event handler
     * cover callbacks that arrive before that assignment.
     */
    private ConversationLayout mConversationLayout;
    private Menu mMenu;
    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.layout_conversation_fragment;
    }

    @Override
    protected void initView(View layout) {
        mConversationLayout = layout.findViewById(R.id.conversation_layout);
        mConversationLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
        mMenu = new Menu(getActivity(), mConversationLayout.getTitleBar(), 2);
        mConversationLayout.initDefault();
        // The listener is static on the holder class, so only the most recently created fragment
        // receives onName/onNameImage calls; onDestroy sets it back to null.
        ConversationCommonHolder.setOnZTListener(this);
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final ConversationInfo conversationInfo) {
                // A tap is dropped entirely unless NewIntentUtils.canNewIntent() returns true.
                if(NewIntentUtils.canNewIntent()){
                    // Stores 0 under "admin" and under the tapped conversation's id before opening
                    // it; both are written on every accepted tap, whichever conversation it is.
                    PreferencesUtil.putPreferences("admin", 0);
                    final ChatInfo chatInfo = new ChatInfo();
                    // Group conversations open as Group chats, everything else as one-to-one C2C
                    // chats; the conversation id becomes the chat id in both cases.
                    chatInfo.setType(conversationInfo.isGroup()?TIMConversationType.Group:TIMConversationType.C2C);
                    chatInfo.setId(conversationInfo.getId());
                    PreferencesUtil.putPreferences(conversationInfo.getId(), 0);

                    // The "admin" conversation opens straight away with its list title and no
                    // patient id, skipping the profile lookup below.
                    if (conversationInfo.getId().equals("admin")) {
                        chatInfo.setChatName(conversationInfo.getTitle());
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ChatRoomActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ChatInfo", chatInfo);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    } else {
                        // Other conversations need a logged-in user with a non-empty docAccountId;
                        // without one the tap does nothing.
                        UserInfo userInfo =  (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                        if(userInfo!=null && !TextUtils.isEmpty(userInfo.docAccountId)){
                            // Asks the user profile for the other party's id in this conversation
                            // relative to the doctor's account; that id becomes the chat's patient
                            // id.
                            UserProfileUtil.getOtherIdFromUserProfile(conversationInfo.getId(),userInfo.docAccountId, new IUIKitCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    String memberId = (String) data;
                                    // An empty or null id leaves the tap without effect and shows
                                    // no message; only a reported error shows the "patient not
                                    // found" toast.
                                    if(!TextUtils.isEmpty(memberId)){
                                        chatInfo.setChatName(conversationInfo.getTitle());
                                        chatInfo.setPatientId(memberId);
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), ChatRoomActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ChatInfo", chatInfo);
                                        intent.putExtras(bundle);
                                        getContext().startActivity(intent);
                                    }
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    ToastCompat.makeText(TUIKit.getAppContext(), "没有查询到此患者对应的信息",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        });
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                // The delete dialog is offered only for chat room type 2 or ids containing "ZT" or
                // "YZ"; for example "ZT1001" qualifies whatever its type, while other rows ignore
                // long presses.
                String id = conversationInfo.getId();
                int type = IMLiveNetUtil.getChatRoomType(id);
                if(type==2 || conversationInfo.getId().contains("ZT")|| conversationInfo.getId().contains("YZ")) {
                    // The row's on-screen coordinates position the dialog next to the pressed
                    // item.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    ConversationDialog dialog = new ConversationDialog(getContext(), getView());
                    dialog.showDialog(location[0], location[1], new IItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos, Object date) {
                            // Any item chosen in the dialog deletes the conversation; the clicked
                            // position and data are not inspected.
                            mConversationLayout.deleteConversation(position, conversationInfo);
                        }
                    });
                }
            }
        });
        // This sets a single global IM listener and replaces whatever was set before. onDestroy
        // clears it.
        TUIKitImpl.setIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                // The logout callbacks are empty and the login screen starts right away, without
                // waiting for the logout result; the toast is skipped when no app context is
                // available.
                SsoNetUtil.logout(getContext(), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object t) {

                    }

                    @Override
                    public void onError(String module, int code, String errMsg) {

                    }
                });
                Intent intent=new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                if(TUIKit.getAppContext()!=null){
                    ToastCompat.makeText(TUIKit.getAppContext(), "您的账号已经在其他设备登录", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNewMessages(List<TIMMessage> msgs) {
                // Only the first element of each message is examined, and each message in the
                // batch is handled in order, so one batch can trigger several reloads.
                if (msgs != null && msgs.size() > 0) {
                    for (TIMMessage msg : msgs) {
                        TIMElem ele = msg.getElement(0);
                        TIMElemType eleType= ele.getType();
                        if(eleType==TIMElemType.Custom){
                            TIMCustomElem customElem = (TIMCustomElem)ele;
                            // The custom payload bytes are turned into a String with the platform
                            // default charset and tested against three kinds in turn. Status
                            // changes are rebroadcast as MSG_TRTC_LIVE_STATE_CHANGE, question
                            // notices reload the list, and question-finish notices post
                            // MSG_TYPE_TELETEXT_FINISH with the conversation's peer id.
                            if(MessageCustomUtil.isStatusChangeCustomMessage(new String(customElem.getData()))){
                                EventBus.getDefault().post(new NotifyEvent("MSG_TRTC_LIVE_STATE_CHANGE",""));
                            }else if(MessageCustomUtil.isQuestionCustomMessage(new String(customElem.getData()))){
                                //收到图问会话通知。
                                if(mConversationLayout!=null)
                                    mConversationLayout.loadConversation();
                            }else if(MessageCustomUtil.isQuestionFinishCustomMessage(new String(customElem.getData()))){
                                EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_TELETEXT_FINISH", msg.getConversation().getPeer()));
                            }
                        }
                        // Every plain text message reloads the whole conversation list; other
                        // element types cause no action here.
                        if(eleType==TIMElemType.Text){
                            TIMTextElem elem = (TIMTextElem)ele;
                            if(mConversationLayout!=null)
                                mConversationLayout.loadConversation();
                        }
                    }
                }
            }
        });

        // A @Subscribe with no threadMode uses EventBus's default posting mode, so
        // onEventMainThread runs on whichever thread posts the event, despite its name.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so IM login is attempted each time the page becomes visible,
        // followed by a fresh token request.
        if(mConversationLayout!=null)
        mConversationLayout.loginIM();
        defaultToken();
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent notifyEvent){
        // The event is dispatched purely on its message string; unknown messages fall through
        // every branch and are ignored.
        if ("MSG_USER_LOGIN_IM_SUCCESS".equals(notifyEvent.getMsg()) || "MSG_USER_LOGOUT_IM_SUCCESS".equals(notifyEvent.getMsg())) {
        //接收到登录和登出成功的事件时，重新加载会话列表
            if (mConversationLayout != null) {
                mConversationLayout.loadConversation();
            }
        }else if("MSG_OPEN_CHAR_ROOM_ACTIVITY".equals(notifyEvent.getMsg())){
            // The payload is a NotifyEventContentObject whose context is a JSON string with a
            // "param" object. For example
            // {"param":{"memberId":"m1","memberName":"A","patientId":"p1","openType":"2","orderNo":"G9"}}
            // opens group G9 titled "A" for patient p1.
            try {
                Object eventContentObject = notifyEvent.getContext();
                if(eventContentObject!=null&&eventContentObject instanceof NotifyEventContentObject){
                    Object prarams = ((NotifyEventContentObject)eventContentObject).getContext();
                    if(prarams!=null&&prarams instanceof String){
                        String suUserInfo = prarams.toString();
                        JSONObject object = new JSONObject(suUserInfo);
                        JSONObject param = object.getJSONObject("param");
                        // memberId, memberName and patientId are required: a missing key throws
                        // JSONException, which skips the whole event via the catch below.
                        final String memberId = param.getString("memberId");
                        final String memberName = param.getString("memberName");
                        final String patientId = param.getString("patientId");
                        String orderNo = "";
                        String openType = "";
                        // orderNo and openType are optional; a missing key leaves them as "", and
                        // an empty openType matches none of the branches.
                        try{
                            orderNo  = param.getString("orderNo");
                        }catch (Exception ex){}
                        try{
                            openType  = param.getString("openType");
                        }catch (Exception ex){}
                        // "1" creates a new live session before opening it, "2" opens an existing
                        // group whose id is orderNo, and "3" starts a doctor-created teletext
                        // consult from orderNo.
                        if(openType.equals("1")){
                            //1：开启会话，2：开启群聊。3：图文问诊.
                            UserInfo userInfo =  (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                            if(userInfo!=null){

                                //开启会话
                                CreateLiveSessionRequest createLiveSessionRequest = new CreateLiveSessionRequest(false, "", "", userInfo.docAccountId);
                                //添加当前医生id
                                Doctor doctor = new Doctor(userInfo.docAccountId, userInfo.displayName);
                                createLiveSessionRequest.doctors.add(doctor);
                                //添加患者id
                                Member member = new Member(memberId, memberName);
                                createLiveSessionRequest.members.add(member);
                                // On success the group id returned by the server becomes the chat
                                // id; a failed creation is dropped silently because onError is
                                // empty.
                                IMLiveNetUtil.createLiveSession(getContext(), false, createLiveSessionRequest, new IBaseCallBack() {
                                    @Override
                                    public void onSuccess(Object t) {
                                        CreateLiveSessionResult createLiveSessionResult = (CreateLiveSessionResult)t;
                                        final ChatInfo chatInfo = new ChatInfo();
                                        chatInfo.setType(TIMConversationType.Group);
                                        chatInfo.setId(createLiveSessionResult.groupId);
                                        chatInfo.setChatName(memberName);
                                        chatInfo.setPatientId(patientId);
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), ChatRoomActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ChatInfo", chatInfo);
                                        intent.putExtras(bundle);
                                        getContext().startActivity(intent);
                                    }

                                    @Override
                                    public void onError(String module, int code, String errMsg) {

                                    }
                                });
                            }
                        }else if(openType.equals("2")){
                            final ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType(TIMConversationType.Group);
                            chatInfo.setId(orderNo);
                            chatInfo.setChatName(memberName);
                            chatInfo.setPatientId(patientId);
                            Intent intent = new Intent();
                            intent.setClass(getContext(), ChatRoomActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ChatInfo", chatInfo);
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }else if(openType.equals("3")){



                            // Branch "3" needs the content object's view to be an Activity,
                            // because createByDoc shows a dialog on it; otherwise nothing happens.
                            Object view = ((NotifyEventContentObject)eventContentObject).getView();
                            if(view!=null&&view instanceof Activity){
                                final Activity activity = (Activity)view;
                                createByDoc(activity, orderNo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed or incomplete JSON payload only prints a stack trace; no chat opens
                // and the user sees no message.
                e.printStackTrace();
            }
        } else if("MSG_IMAGE_VIEWER_SHOW_MESSAGE".equals(notifyEvent.getMsg())){
            // Only an ImageViewerArrayList payload is accepted; its URL list and start position
            // become the viewer's "image_urls" and "image_index" extras.
            Object prarams = notifyEvent.getContext();
            if(prarams!=null&&prarams instanceof ImageViewerArrayList){
                ImageViewerArrayList imageViewerArrayList = (ImageViewerArrayList)prarams;
                Intent intent = new Intent(getContext(), ImageViewerActivity.class);
                intent.putExtra("image_urls", imageViewerArrayList.urls);
                intent.putExtra("image_index", imageViewerArrayList.showPosition);
                getContext().startActivity(intent);
            }
        }else if("MSG_TYPE_GIVEN_TELETEXT_TO_CREATE".equals(notifyEvent.getMsg())){
            // Here the content object's context is passed on directly as the order number, and its
            // view must be an Activity for the consult dialog.
            Object eventContentObject = notifyEvent.getContext();
            if(eventContentObject!=null&&eventContentObject instanceof NotifyEventContentObject) {
                Object prarams = ((NotifyEventContentObject) eventContentObject).getContext();
                Object view = ((NotifyEventContentObject) eventContentObject).getView();
                if (view != null && view instanceof Activity) {
                    createByDoc((Activity) view, (String) prarams);
                }
            }
        }else if("MSG_TYPE_TELETEXT_OPEN_CHATROOM".equals(notifyEvent.getMsg())){
            Object object = notifyEvent.getContext();
            // The reminder already carries the room id, patient name and patient id, so the group
            // chat opens with no network call.
            if(object!=null&&object instanceof QuestionRemindInfo){
                QuestionRemindInfo questionRemindInfo = (QuestionRemindInfo)object;
                final ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.Group);
                chatInfo.setId(questionRemindInfo.content.info.roomId);
                chatInfo.setChatName(questionRemindInfo.content.info.patientName);
                chatInfo.setPatientId(questionRemindInfo.content.info.patientId);
                Intent intent = new Intent();
                intent.setClass(getContext(), ChatRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChatInfo", chatInfo);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Stores the returned token's toString under "token"; on error nothing is written, so any
     * previously stored token stays in place.
     */
    private void defaultToken() {
        MallNetUtil.defaultToken(new IBaseCallBack() {
            @Override
            public void onSuccess(Object t) {
                SYConfStorage.write("token", t.toString());
            }

            @Override
            public void onError(String module, int code, String errMsg) {
            }
        });
    }

    /**
     * Three steps run in order, each only after the previous one succeeds: fetch the existing
     * order's detail, confirm in a dialog, then create a new doctor-initiated consult. The method
     * returns at once when no user is logged in or orderNo is empty, and every onError is empty,
     * so a failure at any step ends the flow without feedback.
     */
    private void createByDoc(final Activity view, String orderNo){
        final UserInfo userInfo =  (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if(userInfo == null || TextUtils.isEmpty(orderNo)){
            return;
        }
        // The fetched detail supplies the images, patient, question, service and organisation that
        // the new consult copies.
        TeletextNetUtil.counselDetail(getContext(), orderNo, new IBaseCallBack() {
            @Override
            public void onSuccess(final Object t) {
                TeletextOrderInfo data = (TeletextOrderInfo)t;
                if(data!=null){

                    // The dialog text offers the patient a free 24-hour image-text consult; only
                    // confirming, which reaches onSuccess, proceeds.
                    TeletextTipsDialog teletextTipsDialog = new TeletextTipsDialog(view, "展开新看诊","免费赠送患者一份有效期为24小时的图文问诊","取消","继续", new IBaseCallBack(){
                        @Override
                        public void onSuccess(Object touTive) {
                            // Reads the outer fetched detail t, not the dialog's own callback
                            // argument, to build the new request.
                            TeletextOrderInfo ztd =  (TeletextOrderInfo)t;
                            TeletextNetUtil.createByDoc(getContext(), new TeletextCreateByDocRequest(1, "图文问诊", ztd.images, ztd.patientId, 0, ztd.question, ztd.serviceId, 0, userInfo.docAccountId , ztd.info.orgId), new IBaseCallBack(){

                                @Override
                                public void onSuccess(Object t) {
                                    // The new order's number becomes the group chat id, and its
                                    // patient name and visit number travel to the chat room with
                                    // the patient id.
                                    final TeletextOrderInfo data = (TeletextOrderInfo)t;
                                    if(data!=null){
                                        final ChatInfo chatInfo = new ChatInfo();
                                        chatInfo.setType(TIMConversationType.Group);
                                        chatInfo.setId(data.orderNo);
                                        chatInfo.setChatName(data.patientResp.name);
                                        chatInfo.setPatientId(data.patientId);
                                        chatInfo.setVisitNumber(data.visitNumber);
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), ChatRoomActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ChatInfo", chatInfo);
                                        intent.putExtras(bundle);
                                        getContext().startActivity(intent);
                                    }
                                }

                                @Override
                                public void onError(String module, int code, String errMsg) {

                                }
                            });

                        }

                        @Override
                        public void onError(String module, int code, String errMsg) {

                        }
                    });
                    teletextTipsDialog.show();

                }
            }

            @Override
            public void onError(String module, int code, String errMsg) {

            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations from initView; the IM listener is global, so clearing it
        // leaves no IM event listener set.
        EventBus.getDefault().unregister(this);
        ConversationCommonHolder.setOnZTListener(null);
        TUIKitImpl.setIMEventListener(null);
    }

    @Override
    public void onName(final String groupId, final ConversationIconView conversationIconView, final TextView titleText) {
        // The row's current group is recorded before anything else, so the callbacks below can
        // tell whether the row has since been rebound to another group.
        titleGroupMap.put(titleText, groupId);
        // A cache hit needs both a stored avatar and a non-null icon view; a null icon view always
        // falls through to the network lookup.
        if(imageMap.get(groupId)!=null && conversationIconView!=null ){
            List<String> iconUrls = new ArrayList<>();
            iconUrls.add(imageMap.get(groupId));
            conversationIconView.setIconUrls(iconUrls);
            titleText.setText(NameMap.get(groupId));
        }else{
            IMLiveNetUtil.getTeamIdByGroupId(groupId, new IBaseCallBack(){
                @Override
                public void onSuccess(Object t) {
                    final TeamZT mTeamZT = (TeamZT)t;
                    // Results are applied only if the row is still bound to this groupId;
                    // otherwise they are neither shown nor cached, and a later bind looks them up
                    // again.
                    if(mTeamZT!=null && conversationIconView!=null && titleText!=null && groupId.equals(titleGroupMap.get(titleText))){
                        titleText.setText(mTeamZT.patientName);
                        NameMap.put(groupId, mTeamZT.patientName);

                        List<String> iconUrls = new ArrayList<>();
                        String faceUrl = mTeamZT.patientPhoto;
                        // The photo is kept as is for http or https, in any letter case. A path
                        // like "avatar/1.png" has no scheme, so getScheme() returns null, the call
                        // throws, and the catch turns it into getGlobalFilePath() +
                        // "avatar/1.png".
                        try{
                            Uri uri = Uri.parse(faceUrl);
                            if(!uri.getScheme().equalsIgnoreCase(SCHEME_HTTP) && !uri.getScheme().equalsIgnoreCase(SCHEME_HTTPS)){
                                faceUrl = ApplicationImpl.getGlobalFilePath()+mTeamZT.patientPhoto;
                            }
                        }catch (Exception e){
                            faceUrl = ApplicationImpl.getGlobalFilePath()+mTeamZT.patientPhoto;
                        }
                        imageMap.put(groupId, faceUrl);
                        iconUrls.add(faceUrl);
                        conversationIconView.setIconUrls(iconUrls);
                    }
                }
                @Override
                public void onError(String module, int code, String errMsg) {
                    // On failure a still-matching row gets the default team icon, its title keeps
                    // whatever text it already had, and nothing is cached, so the next bind
                    // retries.
                    if( conversationIconView!=null && titleText!=null && groupId.equals(titleGroupMap.get(titleText))){
                        conversationIconView.setDefaultImageResId(com.tencent.qcloud.tim.uikit.R.drawable.team_msg_iconpng);
                    }
                }
            });
        }
    }

    @Override
    public void onNameImage(final String imId, final String patient, final String groupId, final ConversationIconView conversationIconView, final TextView titleText) {
        // Same caching and rebinding guard as onName but resolves a member from imId, patient and
        // groupId. Both methods share caches keyed only by groupId, so whichever resolves a group
        // first decides its cached name and avatar.
        titleGroupMap.put(titleText, groupId);
        if(imageMap.get(groupId)!=null && conversationIconView!=null ){
            List<String> iconUrls = new ArrayList<>();
            iconUrls.add(imageMap.get(groupId));
            conversationIconView.setIconUrls(iconUrls);
            titleText.setText(NameMap.get(groupId));
            Log.d("患者头像1", imageMap.get(groupId)+"==="+groupId);
        }else{
            IMLiveNetUtil.getMemberIdByGroupId(imId, patient, groupId, new IBaseCallBack(){
                @Override
                public void onSuccess(Object t) {
                    final UserMessage mUserInfo = (UserMessage) t;
                    // The member's nick becomes the title and cached name; its faceUrl is resolved
                    // with the same http/https rule as in onName.
                    if(mUserInfo!=null && conversationIconView!=null && titleText!=null && groupId.equals(titleGroupMap.get(titleText))){
                        titleText.setText(mUserInfo.nick);
                        NameMap.put(groupId, mUserInfo.nick);

                        List<String> iconUrls = new ArrayList<>();
                        String faceUrl = mUserInfo.faceUrl;
                        try{
                            Uri uri = Uri.parse(faceUrl);
                            if(!uri.getScheme().equalsIgnoreCase(SCHEME_HTTP) && !uri.getScheme().equalsIgnoreCase(SCHEME_HTTPS)){
                                faceUrl = ApplicationImpl.getGlobalFilePath()+mUserInfo.faceUrl;
                            }
                        }catch (Exception e){
                            faceUrl = ApplicationImpl.getGlobalFilePath()+mUserInfo.faceUrl;
                        }
                        Log.d("患者头像", faceUrl);
                        imageMap.put(groupId, faceUrl);
                        iconUrls.add(faceUrl);
                        conversationIconView.setIconUrls(iconUrls);
                    }
                }
                @Override
                public void onError(String module, int code, String errMsg) {
                    // Mirrors onName's error path: a still-bound row falls back to the default
                    // team icon and the failure is not cached.
                    if( conversationIconView!=null && titleText!=null && groupId.equals(titleGroupMap.get(titleText))){
                        conversationIconView.setDefaultImageResId(com.tencent.qcloud.tim.uikit.R.drawable.team_msg_iconpng);
                    }
                }
            });
        }
    }

}
