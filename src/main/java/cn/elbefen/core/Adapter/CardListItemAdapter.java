/*
 * Shows a mixed list of patient, invitation, consultation-order and video cards in one
 * RecyclerView, each drawn from its own layout and model object. Callers fill it through the
 * public update methods, which wrap every model in a BaseMultiItem tagged with the chosen item
 * type and either replace the adapter data or append to it. During binding, convert reads the
 * holder's view type and hands the item to the matching private fill method. Each fill method
 * writes the card's views and installs a click handler that opens a chat room, a web page, a live
 * session or the video player. The isH5 field and the video listener are the only state shared
 * across cards, and they change only what a video tap does.
 */
package cn.elbefen.core.Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Activity.ChatRoomActivity;
import cn.elbefen.core.Activity.VideoPlayerPageActivity;
import cn.elbefen.core.Module.BaseMultiItem;
import cn.elbefen.core.Module.CreateLiveSessionResult;
import cn.elbefen.core.Module.Video.VideoAuthorList;
import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.Module.home.LatestOnlinePatientsInfo;
import cn.elbefen.core.Module.home.LatestOnlinePatientsInfoList;
import cn.elbefen.core.Module.invitation.DocInvitationDocHisInfo;
import cn.elbefen.core.Module.invitation.DocInvitationDocHisInfoList;
import cn.elbefen.core.Module.invitation.DocInvitationPatientHisInfo;
import cn.elbefen.core.Module.invitation.DocInvitationPatientHisInfoList;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;
import cn.elbefen.core.Net.Request.AuthorVideoListRequest;
import cn.elbefen.core.Net.Request.CreateLiveSessionRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.DrawableStatusUtil;
import cn.elbefen.core.Utils.Net.IMLiveNetUtil;
import cn.elbefen.core.Utils.Net.VideoNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.utils.CommonUtil;
import cn.elbefen.uikit.utils.LoadImageUtils;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.info.Doctor;
import com.tencent.qcloud.tim.uikit.modules.info.Member;
import com.tencent.qcloud.tim.uikit.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Item types 1 to 6, 9 and 10 each get a layout; types 4 and 5 share the invitation layout, and
 * types 6 and 9 share the teletext tab layout, so each pair writes into the same view ids with
 * different rules.
 */
public class CardListItemAdapter extends BaseMultiItemQuickAdapter<BaseMultiItem, BaseViewHolder> {

    /**
     * Receives the tapped video card as JSON, but only in H5 mode and only for cards with status
     * 1; it stays null until setOnVideoItemListener is called, and while it is null such a tap
     * does nothing.
     */
    private OnVideoItemListener mOnVideoItemListener;

    /**
     * Callback for picking a video in H5 mode; the string it gets is the Gson serialization of the
     * whole VideoCardInfo, not just an id.
     */
    public interface OnVideoItemListener {
        public void onVideoItem(String json);
    }

    /**
     * Decides what a video tap does. Only the exact, case-sensitive value "H5" sends taps to the
     * listener; the default empty string and null both take the player path. The click handler
     * reads the field at tap time, so changing it affects cards that are already bound.
     */
    public String isH5 = "";

    /**
     * Can be called at any time, even after binding, because nothing reads the value until a video
     * card is tapped.
     */
    public void setIsH5(String isH5) {
        this.isH5 = isH5;
    }

    /**
     * Passes null as the initial data, so the adapter starts empty until one of the update methods
     * runs. Types 7 and 8 are not registered here, and the update methods should only be given
     * types from this list.
     */
    public CardListItemAdapter() {
        super(null);
        addItemType(1, R.layout.layout_card_online_patients);
        addItemType(2, R.layout.layout_card_teletext_order_num);
        addItemType(3, R.layout.layout_card_mypatients);
        addItemType(4, R.layout.layout_card_invitationpeople);
        addItemType(5, R.layout.layout_card_invitationpeople);
        addItemType(6, R.layout.layout_home_teletext_tab_list_item);
        addItemType(9, R.layout.layout_home_teletext_tab_list_item);
        addItemType(10, R.layout.layout_video_list_item);

        // Gives every card the full span size 2 so each card takes a whole row of the grid; only
        // an item with a type missing from this list would get span 1.
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                BaseMultiItem item = getItem(position);
                // A missing item at the position returns -1. For any registered type the result is
                // 2; for example, an item of type 10 gives 2, and an item of an unregistered type
                // such as 7 gives 1.
                return item == null ? -1 : (item.getItemType() == 1
                        || item.getItemType() == 2
                        || item.getItemType() == 3
                        || item.getItemType() == 4
                        || item.getItemType() == 5
                        || item.getItemType() == 6
                        || item.getItemType() == 9
                        || item.getItemType() == 10 ? 2 : 1);
            }
        });
    }

    /**
     * Called for every bind, including rebinds of recycled holders, so each fill method must
     * overwrite every view it touches or the card shows values from an earlier item.
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            // Switches on the holder's view type, which the multi-item base adapter takes from
            // item.getItemType(); a view type with no case here leaves the holder unbound. A null
            // item is skipped entirely.
            switch (helper.getItemViewType()) {
                case 1:
                    updateOnlinePatientsCard(helper, item);
                    break;
                case 2:
                    updateTeletextOrderNumCard(helper, item);
                    break;
                case 3:
                    updateMyPatientCard(helper, item);
                    break;
                case 4:
                    updateInvitationDocCard(helper, item);
                    break;
                case 5:
                    updateInvitationPatientCard(helper, item);
                    break;
                case 6:
                    updateTeletextTabCard(helper, item);
                    break;
                case 9:
                    updateTeletextCard(helper, item);
                    break;
                case 10:
                    updateVideoCard(helper, item);
                    break;
            }
        }
    }

    /**
     * Loader for type 10 cards, the only type whose fill method reads getVideoCardInfo. A null
     * list clears all data even when addData is true. Otherwise each entry of resultList becomes
     * one item: with three entries and addData false the adapter holds exactly those three, and
     * with addData true they are appended after whatever is already shown.
     */
    public void updateVideoCard(@BaseMultiItem.ItemType int type, VideoAuthorList list, boolean addData) {
        if (list == null) {
            setNewData(null);
        } else {
            List<BaseMultiItem> lists = new ArrayList<>();
            // resultList must be non-null whenever list is; this loop is not inside any try block,
            // so a null resultList throws straight to the caller. An empty resultList with addData
            // false replaces the data with an empty list.
            for (int i = 0; i < list.resultList.size(); i++) {
                BaseMultiItem item = new BaseMultiItem(type, list.resultList.get(i));
                lists.add(item);
            }
            if (addData) {
                addData(lists);
            } else {
                setNewData(lists);
            }
        }
    }

    /**
     * Loader for type 1 cards, whose fill method reads getLatestOnlinePatientsInfo. Unlike the
     * other loaders, it indexes the list object itself rather than a resultList field. It uses the
     * same null-clears, append-or-replace rule.
     */
    public void updateLatestOnlinePatientsList(@BaseMultiItem.ItemType int type, LatestOnlinePatientsInfoList list, boolean addData) {
        if (list == null) {
            setNewData(null);
        } else {
            List<BaseMultiItem> lists = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                BaseMultiItem item = new BaseMultiItem(type, list.get(i));
                lists.add(item);
            }
            if (addData) {
                addData(lists);
            } else {
                setNewData(lists);
            }
        }
    }

    /**
     * Loader for type 4 cards, which read getDocInvitationDocHisInfo. The rules match the other
     * loaders: a null list clears the data, and addData chooses between appending and replacing.
     */
    public void updateDocInvitationDocHisList(@BaseMultiItem.ItemType int type, DocInvitationDocHisInfoList list, boolean addData) {
        if (list == null) {
            setNewData(null);
        } else {
            List<BaseMultiItem> lists = new ArrayList<>();
            for (int i = 0; i < list.resultList.size(); i++) {
                BaseMultiItem item = new BaseMultiItem(type, list.resultList.get(i));
                lists.add(item);
            }
            if (addData) {
                addData(lists);
            } else {
                setNewData(lists);
            }
        }
    }

    /**
     * Loader for type 5 cards, which read getDocInvitationPatientHisInfo. Passing a type whose
     * fill method reads a different model yields items that the fill method skips, because its
     * getter returns nothing for them.
     */
    public void updateDocInvitationPatientHisList(@BaseMultiItem.ItemType int type, DocInvitationPatientHisInfoList list, boolean addData) {
        if (list == null) {
            setNewData(null);
        } else {
            List<BaseMultiItem> lists = new ArrayList<>();
            for (int i = 0; i < list.resultList.size(); i++) {
                BaseMultiItem item = new BaseMultiItem(type, list.resultList.get(i));
                lists.add(item);
            }
            if (addData) {
                addData(lists);
            } else {
                setNewData(lists);
            }
        }
    }

    /**
     * Feeds the cards that read getTeletextCardInfo: types 2, 3, 6 and 9. The type argument alone
     * picks which of those four layouts and fill methods draws the same order data.
     */
    public void updateCommonCardList(@BaseMultiItem.ItemType int type, TeletextCardInfoList list, boolean addData) {
        if (list == null) {
            setNewData(null);
        } else {
            List<BaseMultiItem> lists = new ArrayList<>();
            for (int i = 0; i < list.resultList.size(); i++) {
                BaseMultiItem item = new BaseMultiItem(type, list.resultList.get(i));
                lists.add(item);
            }
            if (addData) {
                addData(lists);
            } else {
                setNewData(lists);
            }
        }
    }

    /**
     * Fills a type 1 card from LatestOnlinePatientsInfo. Any exception thrown while filling is
     * caught and dropped, so binding stops at the failing view and the views after it keep
     * whatever they showed before.
     */
    private void updateOnlinePatientsCard(final BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            final LatestOnlinePatientsInfo latestOnlinePatientsInfo = item.getLatestOnlinePatientsInfo();
            if (latestOnlinePatientsInfo != null) {
                try {
                    TextView card_txt_name = (TextView) helper.getView(R.id.card_txt_name);
                    card_txt_name.setText(latestOnlinePatientsInfo.patientName);
                    String sex = "";
                    // The constant is on the left of equals, so a null patientSex does not throw.
                    // The value "1" shows 男, and any other value, including null or an empty
                    // string, shows 女.
                    if ("1".equals(latestOnlinePatientsInfo.patientSex)) {
                        sex = "男";
                    } else {
                        sex = "女";
                    }
                    TextView card_txt_sex = (TextView) helper.getView(R.id.card_txt_sex);
                    card_txt_sex.setText(sex);
                    TextView card_txt_birthday = (TextView) helper.getView(R.id.card_txt_birthday);
                    card_txt_birthday.setText(CommonUtil.getBirthday(latestOnlinePatientsInfo.birthday));
                    TextView card_txt_age = (TextView) helper.getView(R.id.card_txt_age);
                    card_txt_age.setText(latestOnlinePatientsInfo.ageShowText);
                    //标签 1图文 2视频
                    if (1 == latestOnlinePatientsInfo.type) {
                        ((TextView) helper.getView(R.id.label_head)).setText(helper.itemView.getContext().getResources().getString(R.string.label_teletext));
                        ((TextView) helper.getView(R.id.label_end)).setText(helper.itemView.getContext().getResources().getString(R.string.label_interrogation));
                        // Per the label comment above, type 1 is a teletext consultation. It gets
                        // the teletext badge background and the registration-time caption that
                        // matches it; type 2 below gets the video pair.
                        helper.getView(R.id.iv_label).setBackgroundResource(R.drawable.bg_card_teletext_label);
                        ((TextView) helper.getView(R.id.card_registration_time)).setText(helper.itemView.getContext().getResources().getString(R.string.card_intregistration_time));
                    } else if (2 == latestOnlinePatientsInfo.type) {
                        ((TextView) helper.getView(R.id.label_head)).setText(helper.itemView.getContext().getResources().getString(R.string.label_trtc));
                        ((TextView) helper.getView(R.id.label_end)).setText(helper.itemView.getContext().getResources().getString(R.string.label_further_consultation));
                        helper.getView(R.id.iv_label).setBackgroundResource(R.drawable.bg_card_trtc_label);
                        ((TextView) helper.getView(R.id.card_registration_time)).setText(helper.itemView.getContext().getResources().getString(R.string.card_registration_time));
                    }
                    else {//隐藏标签
                        ((TextView) helper.getView(R.id.label_head)).setText("");
                        ((TextView) helper.getView(R.id.label_end)).setText("");
                        // Any type other than 1 or 2 blanks both label texts and clears the badge
                        // with resource 0, so a recycled row that last showed a type 1 or type 2
                        // patient loses its old badge.
                        helper.getView(R.id.iv_label).setBackgroundResource(0);
                    }

                    ((TextView) helper.getView(R.id.card_orgName_info)).setText(latestOnlinePatientsInfo.orgName);
                    ((TextView) helper.getView(R.id.card_registration_time_info)).setText(latestOnlinePatientsInfo.date);
                    // A new listener replaces the old one on every bind, so a recycled row always
                    // acts on the patient it currently shows, which is captured through the final
                    // local variable.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every navigation in this adapter goes through
                            // NewIntentUtils.canNewIntent first; when it returns false the tap is
                            // ignored.
                            if (NewIntentUtils.canNewIntent()) {
                                // A type 1 patient already has a group conversation, and the order
                                // number is used directly as its id. ChatRoomActivity receives the
                                // ChatInfo as a Serializable under the key "ChatInfo".
                                if(1 == latestOnlinePatientsInfo.type){
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.Group);
                                    chatInfo.setId(latestOnlinePatientsInfo.orderNo);
                                    chatInfo.setChatName(latestOnlinePatientsInfo.patientName);
                                    chatInfo.setPatientId(latestOnlinePatientsInfo.patientId);
                                    chatInfo.setVisitNumber(latestOnlinePatientsInfo.visitNumber);
                                    Intent intent = new Intent();
                                    intent.setClass(helper.itemView.getContext(), ChatRoomActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ChatInfo", chatInfo);
                                    intent.putExtras(bundle);
                                    helper.itemView.getContext().startActivity(intent);
                                }else if(2 == latestOnlinePatientsInfo.type){
                                    // A type 2 patient needs a memberId before a live session can
                                    // be created. Without one, the toast tells the doctor that the
                                    // patient has not enabled the patient-side mini program and
                                    // cannot be seen.
                                    if (!TextUtils.isEmpty(latestOnlinePatientsInfo.memberId)) {
                                        Object object = ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                                        // The login service returns a plain Object, so the
                                        // instanceof check guards the cast; if no UserInfo is
                                        // logged in, the tap does nothing and shows no message.
                                        if (object != null && object instanceof UserInfo) {
                                            UserInfo userInfo =  (UserInfo)object;
                                            // The logged-in doctor's docAccountId goes into the
                                            // request constructor and is also added, with the
                                            // display name, as the one doctor in the request's
                                            // doctors list; the patient is added as the one
                                            // member.
                                            CreateLiveSessionRequest request = new CreateLiveSessionRequest(false, "", "", userInfo.docAccountId);
                                            Doctor doctor = new Doctor(userInfo.docAccountId, userInfo.displayName);
                                            request.doctors.add(doctor);
                                            Member member = new Member(latestOnlinePatientsInfo.patientId, latestOnlinePatientsInfo.patientName);
                                            request.members.add(member);
                                            // The session is created asynchronously, and the chat
                                            // room opens only from the success callback. The error
                                            // callback is empty, so a failed request leaves the
                                            // screen unchanged.
                                            IMLiveNetUtil.createLiveSession(helper.itemView.getContext(), false, request, new IBaseCallBack() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    // The reply is cast to CreateLiveSessionResult, and
                                                    // its groupId is used as the conversation id instead
                                                    // of the order number that the type 1 branch uses.
                                                    CreateLiveSessionResult createLiveSessionResult = (CreateLiveSessionResult) data;
                                                    ChatInfo chatInfo = new ChatInfo();
                                                    chatInfo.setType(TIMConversationType.Group);
                                                    chatInfo.setId(createLiveSessionResult.groupId);
                                                    chatInfo.setChatName(latestOnlinePatientsInfo.patientName);
                                                    chatInfo.setPatientId(latestOnlinePatientsInfo.patientId);
                                                    chatInfo.setVisitNumber(latestOnlinePatientsInfo.visitNumber);
                                                    Intent intent = new Intent();
                                                    intent.setClass(helper.itemView.getContext(), ChatRoomActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("ChatInfo", chatInfo);
                                                    intent.putExtras(bundle);
                                                    helper.itemView.getContext().startActivity(intent);
                                                }

                                                @Override
                                                public void onError(String module, int errCode, String errMsg) {

                                                }
                                            });
                                        }
                                    } else {
                                        // The toast uses TUIKit's application context rather than
                                        // the row's context.
                                        ToastCompat.makeText(TUIKit.getAppContext(), "对方没有开通患者端小程序，无法接诊", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Fills a type 2 card from TeletextOrderInfo. Most fields are checked with TextUtils.isEmpty
     * and set to "" when missing, so a recycled row never keeps another patient's text. A null
     * patientResp throws inside the try, and the remaining views stay unfilled.
     */
    private void updateTeletextOrderNumCard(final BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            final TeletextOrderInfo cardInfo = item.getTeletextCardInfo();
            if (cardInfo != null) {
                try {
                    TextView card_txt_name = (TextView) helper.getView(R.id.card_txt_name);
                    if(!TextUtils.isEmpty(cardInfo.patientResp.name)) {
                        card_txt_name.setText(cardInfo.patientResp.name);
                    }else {
                        card_txt_name.setText("");
                    }

                    String sex = "";
                    TextView card_txt_sex = (TextView) helper.getView(R.id.card_txt_sex);
                    if(!TextUtils.isEmpty(cardInfo.patientResp.sex)) {
                        // Unlike the other cards, a missing sex shows blank here. Only a non-empty
                        // value is mapped, with "1" showing 男 and anything else 女.
                        if(cardInfo.patientResp.sex.equals("1")) {
                            sex = "男";
                        }else {
                            sex = "女";
                        }
                        card_txt_sex.setText(sex);
                    }else {
                        card_txt_sex.setText("");
                    }
                    TextView card_txt_birthday =(TextView) helper.getView(R.id.card_txt_birthday);
                    if(!TextUtils.isEmpty(cardInfo.patientResp.birthday)) {
                        card_txt_birthday.setText(cardInfo.patientResp.birthday);
                    }else {
                        card_txt_birthday.setText("");
                    }
                    TextView card_txt_age = (TextView) helper.getView(R.id.card_txt_age);
                    // age goes through String.valueOf before CommonUtil.getAge, so the helper
                    // always receives a string, even for a numeric field.
                    card_txt_age.setText( CommonUtil.getAge( String.valueOf(cardInfo.patientResp.age)));
                    if(!TextUtils.isEmpty(cardInfo.createTime)) {
                        ((TextView)helper.getView(R.id.card_intregistration_time_info)).setText(cardInfo.createTime);
                    }else {
                        ((TextView)helper.getView(R.id.card_intregistration_time_info)).setText("");
                    }

                    // A non-empty price gets the yuan sign appended, so "30" is shown as "30元"; an
                    // empty price shows blank rather than "元" alone.
                    if(!TextUtils.isEmpty(cardInfo.price)) {
                        ((TextView) helper.getView(R.id.card_consultation_fee_info)).setText(cardInfo.price+"元");
                    }else {
                        ((TextView) helper.getView(R.id.card_consultation_fee_info)).setText("");
                    }
                    if( !TextUtils.isEmpty(cardInfo.patientResp.name)) {
                        TextView card_payment_status = (TextView) helper.getView(R.id.card_payment_status);
                        card_payment_status.setText("");
                    }
                    // A tap opens the order snapshot in the shared WebViewActivity, which takes
                    // the page path from the "router" extra.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(NewIntentUtils.canNewIntent()) {
                                // The login object is cast without a type check, and a null user
                                // makes the tap do nothing.
                                UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                                if (userInfo != null) {
                                    // Because %s is used, null values print as the text "null".
                                    // For example, token "t", orderNo "A1" and docAccountId "7"
                                    // give "/snapshot/index?token=t&groupId=A1&roleId=7", with the
                                    // order number used as the group id.
                                    String extendUrl = String.format("/snapshot/index?token=%s&groupId=%s&roleId=%s", userInfo.token, cardInfo.orderNo, userInfo.docAccountId);
                                    Intent intent = new Intent(helper.itemView.getContext(), WebViewActivity.class);
                                    intent.putExtra("router", extendUrl);
                                    helper.itemView.getContext().startActivity(intent);
                                }
                            }

                        }
                    });
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Fills a type 3 card, which shows the avatar, basic patient data and the patient's labels. A
     * tap opens the medical records page.
     */
    private void updateMyPatientCard(final BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            final TeletextOrderInfo cardInfo = item.getTeletextCardInfo();
            if (cardInfo != null) {
                try {
                    ImageView iv_patient_avatar = (ImageView) helper.getView(R.id.iv_patient_avatar);
                    // An empty faceUrl sets the default header drawable straight away. Otherwise
                    // the image is loaded with corner radius 20, and the same default drawable is
                    // passed as the fallback resource.
                    if (!TextUtils.isEmpty(cardInfo.faceUrl)) {
                        LoadImageUtils.LoadImageInRoundingRadius(iv_patient_avatar, cardInfo.faceUrl, 20, R.drawable.doctor_header_default);
                    } else {
                        iv_patient_avatar.setImageDrawable(helper.itemView.getContext().getResources().getDrawable(R.drawable.doctor_header_default));
                    }
                    TextView card_txt_name = (TextView) helper.getView(R.id.card_txt_name);
                    card_txt_name.setText(cardInfo.patientResp.name);
                    String sex = "";
                    if ("1".equals(cardInfo.patientResp.sex)) {
                        sex = "男";
                    } else {
                        sex = "女";
                    }
                    TextView card_txt_sex = (TextView) helper.getView(R.id.card_txt_sex);
                    card_txt_sex.setText(sex);
                    TextView card_txt_birthday = (TextView) helper.getView(R.id.card_txt_birthday);
                    card_txt_birthday.setText(CommonUtil.getBirthday(cardInfo.patientResp.birthday));
                    TextView card_txt_age = (TextView) helper.getView(R.id.card_txt_age);
                    card_txt_age.setText(cardInfo.patientResp.ageShowText);
                    // labelName is a comma-separated list; it is shown with " | " between labels,
                    // and an empty value clears the text so a recycled row loses its old labels.
                    if (!TextUtils.isEmpty(cardInfo.labelName)) {
                        //去除结尾多余的逗号
                        String labelStr = cardInfo.labelName;
                        // Removes every trailing comma, not only one. For example, "a,b,," becomes
                        // "a,b", and a value made only of commas, such as ",,", ends up empty and
                        // shows blank.
                        while (labelStr.endsWith(",")){
                            labelStr = labelStr.substring(0,labelStr.length() - 1);
                        }
                        // Applied after the trimming, so "a,b" becomes "a | b" with no separator
                        // dangling at the end.
                        labelStr = labelStr.replace(",", " | ");
                        TextView card_info = (TextView) helper.getView(R.id.card_info);
                        card_info.setText(labelStr);
                    } else {
                        ((TextView) helper.getView(R.id.card_info)).setText("");
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NewIntentUtils.canNewIntent()) {
                                // The patient id fills the first %s, and the fixed string "1" is
                                // passed as selectType; a null patientId prints as "null" in the
                                // route.
                                String extendUrl = String.format("/mypatient/medicalrecords?everJK=wldtdowhma&patientId=%s&selectType=%s", cardInfo.patientId, "1");
                                Intent intent = new Intent(helper.itemView.getContext(), WebViewActivity.class);
                                intent.putExtra("router", extendUrl);
                                helper.itemView.getContext().startActivity(intent);
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Fills a type 4 card, an invited doctor, in the invitation layout it shares with type 5,
     * including the certified icon and text that type 5 also uses.
     */
    private void updateInvitationDocCard(final BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            final DocInvitationDocHisInfo cardInfo = item.getDocInvitationDocHisInfo();
            if (cardInfo != null) {
                try {
                    ImageView iv_patient_avatar = (ImageView) helper.getView(R.id.iv_patient_avatar);
                    if (!TextUtils.isEmpty(cardInfo.avatarPic)) {
                        // A non-empty avatarPic is loaded with iv_error as the fallback resource;
                        // an empty one shows the default header, the same drawable the patient
                        // cards use.
                        LoadImageUtils.LoadImageInRoundingRadius(iv_patient_avatar, cardInfo.avatarPic, 20, R.drawable.iv_error);
                    } else {
                        iv_patient_avatar.setImageDrawable(helper.itemView.getContext().getResources().getDrawable(R.drawable.doctor_header_default));
                    }
                    // The name decides the certification display. With a name, the icon is shown
                    // and the certified string is used; without one, the placeholder "医生" and
                    // "未认证" are shown and the icon is removed with GONE. Both branches set all
                    // three views, so recycling cannot mix them.
                    if(!TextUtils.isEmpty(cardInfo.name)) {
                        ((TextView)helper.getView(R.id.card_txt_name)).setText(cardInfo.name);
                        helper.getView(R.id.iv_certified_ico).setVisibility(View.VISIBLE);
                        ((TextView)helper.getView(R.id.iv_certified_text)).setText(helper.itemView.getContext().getResources().getString(R.string.mine_is_certified));
                    }else {
                        ((TextView)helper.getView(R.id.card_txt_name)).setText("医生");
                        ((TextView)helper.getView(R.id.iv_certified_text)).setText("未认证");
                        helper.getView(R.id.iv_certified_ico).setVisibility(View.GONE);
                    }

                    ((TextView)helper.getView(R.id.card_registration_time_info)).setText(cardInfo.createTime);
                    // Only an 11-character mobile value is masked and shown. It keeps the first
                    // three and the last four characters, so "12345678901" becomes "123****8901";
                    // any other length, or an empty value, shows blank, which also keeps
                    // substring(7, 11) in range.
                    if(!TextUtils.isEmpty(cardInfo.mobile) && cardInfo.mobile.length()==11) {
                        String phoneNnm = cardInfo.mobile.substring(0, 3) + "****" + cardInfo.mobile.substring(7, 11);
                        ((TextView) helper.getView(R.id.card_phone)).setText(phoneNnm);
                    }else{
                        ((TextView) helper.getView(R.id.card_phone)).setText("");
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NewIntentUtils.canNewIntent()) {
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Fills a type 5 card, an invited patient, in the invitation layout shared with type 4. The
     * certified icon is always hidden here, while the same text view shows the binding state.
     */
    private void updateInvitationPatientCard(final BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            final DocInvitationPatientHisInfo cardInfo = item.getDocInvitationPatientHisInfo();
            if (cardInfo != null) {
                try {
                    ImageView iv_patient_avatar = (ImageView) helper.getView(R.id.iv_patient_avatar);
                    if (!TextUtils.isEmpty(cardInfo.headImg)) {
                        LoadImageUtils.LoadImageInRoundingRadius(iv_patient_avatar, cardInfo.headImg, 20, R.drawable.iv_error);
                    } else {
                        iv_patient_avatar.setImageDrawable(helper.itemView.getContext().getResources().getDrawable(R.drawable.doctor_header_default));
                    }
                  // Status 1 means a record exists (已建档), so the card shows the patient's real
                  // name. Any other status shows the nickname and "未建档". Both fall back to "患者"
                  // when their field is empty.
                  if(1 == cardInfo.status){//已建档
                      String name = "患者";
                      if(!TextUtils.isEmpty(cardInfo.patientName)){
                          name = cardInfo.patientName;
                      }
                      ((TextView) helper.getView(R.id.card_txt_name)).setText(name);
                      ((TextView) helper.getView(R.id.iv_certified_text)).setText("已绑定患者");

                  }else {//未建档
                      String name = "患者";
                      if(!TextUtils.isEmpty(cardInfo.nickname)){
                          name = cardInfo.nickname;
                      }
                      ((TextView) helper.getView(R.id.card_txt_name)).setText(name);
                      ((TextView) helper.getView(R.id.iv_certified_text)).setText("未建档");
                  }
                    // This card hides the icon on every bind; that matters because a holder
                    // recycled from a type 4 card may have left it visible.
                    helper.getView(R.id.iv_certified_ico).setVisibility(View.GONE);
                    ((TextView)helper.getView(R.id.card_registration_time_info)).setText(cardInfo.createTime);
                    // The same 11-character masking as the doctor card, applied to the phone
                    // field; for example, "12345678901" becomes "123****8901", and other lengths
                    // show blank.
                    if(!TextUtils.isEmpty(cardInfo.phone) && cardInfo.phone.length()==11) {
                        String phoneNnm = cardInfo.phone.substring(0, 3) + "****" + cardInfo.phone.substring(7, 11);
                        ((TextView) helper.getView(R.id.card_phone)).setText(phoneNnm);
                    }else{
                        ((TextView) helper.getView(R.id.card_phone)).setText("");
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NewIntentUtils.canNewIntent()) {
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Fills a type 6 card. Status 5, the diagnosed state according to the matching comment in
     * updateTeletextCard, shows the diagnosis block; every other status shows the waiting-time and
     * chat block with a status badge. A tap's action also depends on the status.
     */
    private void updateTeletextTabCard(final BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            final TeletextOrderInfo cardInfo = item.getTeletextCardInfo();
            if (cardInfo != null) {
                try {
                    TextView txt_yuyue = (TextView) helper.getView(R.id.txt_yuyue);
                    txt_yuyue.setText(cardInfo.createTime);
                    TextView tv_status = (TextView) helper.getView(R.id.tv_status);
                    View view_diagnosis = (View) helper.getView(R.id.view_diagnosis);
                    ImageView iv_time = (ImageView)helper.getView(R.id.iv_time_logo);
                    View consultation_view_chat = (View)helper.getView(R.id.consultation_view_chat);

                    // For any status other than 5, the chat area and the status badge are made
                    // visible and the diagnosis area is hidden. Only statuses 1 and 4 set the
                    // badge text and background.
                    if(cardInfo.status != 5) {
                        consultation_view_chat.setVisibility(View.VISIBLE);
                        TextView txt_yuyue_time = (TextView) helper.getView(R.id.txt_yuyue_time);
                        // TimeUtil.getDateTimeDifference turns createTime into the elapsed-time
                        // text. When it returns text, the clock icon is shown; when it returns
                        // empty, the icon is hidden and the field is styled by DrawableStatusUtil
                        // with status code -2.
                        String diffTime = TimeUtil.getDateTimeDifference(cardInfo.createTime);
                        if(!TextUtils.isEmpty(diffTime)) {
                            txt_yuyue_time.setText(diffTime);
                            // Clears any background that the -2 styling put on this view while a
                            // recycled row was showing an earlier card.
                            txt_yuyue_time.setBackground(null);
                            iv_time.setVisibility(View.VISIBLE);
                        }else {
                            iv_time.setVisibility(View.GONE);
                            DrawableStatusUtil.setVisitDrawableStatus(txt_yuyue_time, -2);
                        }
                        view_diagnosis.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                        if(cardInfo.status == 1){
                            tv_status.setText(helper.itemView.getContext().getString(R.string.txt_teletext_wait_state));
                            tv_status.setBackgroundResource(R.drawable.bg_teletext_card_daiwen_blue);
                        }else if(cardInfo.status == 4){
                            tv_status.setText(helper.itemView.getContext().getString(R.string.txt_teletext_wenzhenzhong_state));
                            tv_status.setBackgroundResource(R.drawable.bg_teletext_card_blue);
                        }

                    }else {
                        // Status 5 hides the badge, the clock and the chat area, and shows the
                        // diagnosis block. An empty assertions value shows "无" so the block is
                        // never blank.
                        tv_status.setVisibility(View.GONE);
                        iv_time.setVisibility(View.GONE);
                        consultation_view_chat.setVisibility(View.GONE);
                        view_diagnosis.setVisibility(View.VISIBLE);

                        TextView txt_diagnosis_info = (TextView) helper.getView(R.id.txt_diagnosis_info);

                        if(!TextUtils.isEmpty(cardInfo.assertions)) {
                            txt_diagnosis_info.setText(cardInfo.assertions );
                        }else{
                            txt_diagnosis_info.setText("无");
                        }
                    }
                    TextView consultation_txt_name = (TextView) helper.getView(R.id.txt_name);
                    consultation_txt_name.setText(cardInfo.patientResp.name);
                    TextView consultation_txt_sex = (TextView) helper.getView(R.id.txt_sex);
                    String sex = "";
                    if ("1".equals(cardInfo.patientResp.sex)) {
                        sex = "男";
                    } else {
                        sex = "女";
                    }
                    consultation_txt_sex.setText(sex);
                    TextView consultation_txt_birthday = (TextView) helper.getView(R.id.txt_birthday);
                    consultation_txt_birthday.setText(CommonUtil.getBirthday(cardInfo.patientResp.birthday));

                    TextView txt_age = (TextView) helper.getView(R.id.txt_age);
                    // This card builds the age text with CommonUtil.getAge from the numeric age,
                    // whereas updateTeletextCard uses ageShowText for the same view.
                    txt_age.setText(CommonUtil.getAge(String.valueOf(cardInfo.patientResp.age)));
                    TextView txt_patientid_info = (TextView) helper.getView(R.id.txt_patientid_info);
                    txt_patientid_info.setText(cardInfo.visitNumber);
                    TextView txt_orgName_info = (TextView)helper.getView(R.id.txt_orgName_info);
                    // info must be non-null; otherwise the exception is swallowed by the catch,
                    // and the department and everything after it stay unfilled.
                    txt_orgName_info.setText(cardInfo.info.orgName);

                    TextView txt_department_info = (TextView)helper.getView(R.id.txt_department_info);
                    txt_department_info.setText(cardInfo.info.department);

                    TextView consultation_txt_content = (TextView) helper.getView(R.id.consultation_txt_content);
                    View view_question = helper.getView(R.id.view_question);
                    // An empty question hides the whole question block instead of clearing its
                    // text, so old text in a hidden view never shows.
                    if (!TextUtils.isEmpty(cardInfo.question)) {
                        view_question.setVisibility(View.VISIBLE);
                        consultation_txt_content.setText(cardInfo.question);
                    } else {
                        view_question.setVisibility(View.GONE);
                    }

                    // images is a comma-separated list of image references, split on commas. When
                    // the split gives at least one entry, a three-column grid shows them;
                    // otherwise the grid is hidden.
                    ArrayList<String> list = CommonUtil.stringToArrayList(cardInfo.images, ",");
                    RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.consultation_image_recyclerView);
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new ConsultationImageAdapter and GridLayoutManager are created on
                        // every bind, so the nested grid never keeps images from the card this
                        // holder showed before.
                        ConsultationImageAdapter adapter = new ConsultationImageAdapter();
                        recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 3));
                        recyclerView.setAdapter(adapter);
                        // Nested scrolling is turned off so the image grid does not take part in
                        // nested scrolling with the outer list, and the grid is made not focusable
                        // in touch mode.
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setFocusableInTouchMode(false);
                        recyclerView.requestFocus();
                        adapter.addData(list);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                    }



                    // A tap follows the status. Statuses 1 and 4 open the group chat, which uses
                    // the order number as its id. Status 5 opens the record detail web page. Any
                    // other status does nothing.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NewIntentUtils.canNewIntent()) {
                                if(1 == cardInfo.status){
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.Group);
                                    chatInfo.setId(cardInfo.orderNo);
                                    chatInfo.setChatName(cardInfo.patientResp.name);
                                    chatInfo.setPatientId(cardInfo.patientId);
                                    chatInfo.setVisitNumber(cardInfo.visitNumber);
                                    Intent intent = new Intent();
                                    intent.setClass(helper.itemView.getContext(), ChatRoomActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ChatInfo", chatInfo);
                                    intent.putExtras(bundle);
                                    helper.itemView.getContext().startActivity(intent);
                                }else  if(4 == cardInfo.status){
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.Group);
                                    chatInfo.setId(cardInfo.orderNo);
                                    chatInfo.setChatName(cardInfo.patientResp.name);
                                    chatInfo.setPatientId(cardInfo.patientId);
                                    chatInfo.setVisitNumber(cardInfo.visitNumber);
                                    Intent intent = new Intent();
                                    intent.setClass(helper.itemView.getContext(), ChatRoomActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ChatInfo", chatInfo);
                                    intent.putExtras(bundle);
                                    helper.itemView.getContext().startActivity(intent);
                                }else if(5 == cardInfo.status){
                                    UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                                    if (userInfo != null) {
                                        // The five %s slots take visitNumber, patientId, the
                                        // number 1 as selectType, info.orgId and orderNo, in that
                                        // order. For example, visit "V1", patient "P1", org "O1"
                                        // and order "A1" give
                                        // "/mypatient/recordsdetail?visitNumber=V1&everJK=4p3yhv3kbgr&patientId=P1&selectType=1&orgId=O1&orderNo=A1".
                                        String extendUrl = String.format("/mypatient/recordsdetail?visitNumber=%s&everJK=4p3yhv3kbgr&patientId=%s&selectType=%s&orgId=%s&orderNo=%s", cardInfo.visitNumber, cardInfo.patientId, 1, cardInfo.info.orgId, cardInfo.orderNo);
                                        Intent intent = new Intent(helper.itemView.getContext(), WebViewActivity.class);
                                        intent.putExtra("router", extendUrl);
                                        helper.itemView.getContext().startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Fills a type 9 card in the same layout as type 6, with the same status branches and tap
     * actions. It differs in two ways: an empty elapsed time only hides the clock icon, and the
     * age comes from ageShowText.
     */
    private void updateTeletextCard(final BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            final TeletextOrderInfo cardInfo = item.getTeletextCardInfo();
            if (cardInfo != null) {
                try {
                    TextView txt_yuyue = (TextView) helper.getView(R.id.txt_yuyue);
                    txt_yuyue.setText(cardInfo.createTime);
                    TextView tv_status = (TextView) helper.getView(R.id.tv_status);
                    View view_diagnosis = (View) helper.getView(R.id.view_diagnosis);
                    ImageView iv_time = (ImageView)helper.getView(R.id.iv_time_logo);
                    View consultation_view_chat = (View)helper.getView(R.id.consultation_view_chat);

                    // The status badge is set only for 1 and 4, just as on the tab card; status 5
                    // switches to the diagnosis block below.
                    if(cardInfo.status != 5) {
                        consultation_view_chat.setVisibility(View.VISIBLE);
                        TextView txt_yuyue_time = (TextView) helper.getView(R.id.txt_yuyue_time);
                        String diffTime = TimeUtil.getDateTimeDifference(cardInfo.createTime);
                        if(!TextUtils.isEmpty(diffTime)) {
                            txt_yuyue_time.setText(diffTime);
                            txt_yuyue_time.setBackground(null);
                            iv_time.setVisibility(View.VISIBLE);
                        }else {
                            // Unlike updateTeletextTabCard, there is no -2 styling here; only the
                            // clock icon is hidden, and the time view's text and background are
                            // left unchanged.
                            iv_time.setVisibility(View.GONE);
                        }
                        view_diagnosis.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                        if(cardInfo.status == 1){
                            tv_status.setText(helper.itemView.getContext().getString(R.string.txt_teletext_wait_state));
                            tv_status.setBackgroundResource(R.drawable.bg_teletext_card_daiwen_blue);
                        }else if(cardInfo.status == 4){
                            tv_status.setText(helper.itemView.getContext().getString(R.string.txt_teletext_wenzhenzhong_state));
                            tv_status.setBackgroundResource(R.drawable.bg_teletext_card_blue);
                        }

                    }else {
                        //已诊断
                        tv_status.setVisibility(View.GONE);
                        // Hiding the clock, the chat area and the badge here, and then showing
                        // them again in the other branch, keeps a recycled holder consistent
                        // whichever status it last showed.
                        iv_time.setVisibility(View.GONE);
                        consultation_view_chat.setVisibility(View.GONE);
                        view_diagnosis.setVisibility(View.VISIBLE);

                        TextView txt_diagnosis_info = (TextView) helper.getView(R.id.txt_diagnosis_info);
                        if(!TextUtils.isEmpty(cardInfo.assertions)) {
                            txt_diagnosis_info.setText(cardInfo.assertions );
                        }else{
                            txt_diagnosis_info.setText("无");
                        }
                    }
                    TextView consultation_txt_name = (TextView) helper.getView(R.id.txt_name);
                    consultation_txt_name.setText(cardInfo.patientResp.name);
                    TextView consultation_txt_sex = (TextView) helper.getView(R.id.txt_sex);
                    String sex = "";
                    if ("1".equals(cardInfo.patientResp.sex)) {
                        sex = "男";
                    } else {
                        sex = "女";
                    }
                    consultation_txt_sex.setText(sex);
                    TextView consultation_txt_birthday = (TextView) helper.getView(R.id.txt_birthday);
                    consultation_txt_birthday.setText(CommonUtil.getBirthday(cardInfo.patientResp.birthday));
                    TextView txt_age = (TextView) helper.getView(R.id.txt_age);
                    // Uses the preformatted ageShowText field rather than computing the text with
                    // CommonUtil.getAge as the tab card does.
                    txt_age.setText(cardInfo.patientResp.ageShowText);
                    TextView txt_patientid_info = (TextView) helper.getView(R.id.txt_patientid_info);
                    txt_patientid_info.setText(cardInfo.visitNumber);
                    TextView txt_orgName_info = (TextView)helper.getView(R.id.txt_orgName_info);
                    txt_orgName_info.setText(cardInfo.info.orgName);
                    TextView txt_department_info = (TextView)helper.getView(R.id.txt_department_info);
                    txt_department_info.setText(cardInfo.info.department);
                    TextView consultation_txt_content = (TextView) helper.getView(R.id.consultation_txt_content);
                    View view_question = helper.getView(R.id.view_question);
                    if (!TextUtils.isEmpty(cardInfo.question)) {
                        view_question.setVisibility(View.VISIBLE);
                        consultation_txt_content.setText(cardInfo.question);
                    } else {
                        view_question.setVisibility(View.GONE);
                    }

                    // The same comma split and three-column image grid as the tab card, with a new
                    // adapter on every bind so no images from an earlier card remain.
                    ArrayList<String> list = CommonUtil.stringToArrayList(cardInfo.images, ",");
                    RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.consultation_image_recyclerView);
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ConsultationImageAdapter adapter = new ConsultationImageAdapter();
                        recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 3));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setFocusableInTouchMode(false);
                        recyclerView.requestFocus();
                        adapter.addData(list);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                    }

                    // The same status routing as the tab card: 1 and 4 open the chat keyed by
                    // orderNo, 5 opens the record detail page if a user is logged in, and any
                    // other status does nothing.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NewIntentUtils.canNewIntent()) {
                                if(1 == cardInfo.status){
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.Group);
                                    chatInfo.setId(cardInfo.orderNo);
                                    chatInfo.setChatName(cardInfo.patientResp.name);
                                    chatInfo.setPatientId(cardInfo.patientId);
                                    chatInfo.setVisitNumber(cardInfo.visitNumber);
                                    Intent intent = new Intent();
                                    intent.setClass(helper.itemView.getContext(), ChatRoomActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ChatInfo", chatInfo);
                                    intent.putExtras(bundle);
                                    helper.itemView.getContext().startActivity(intent);
                                }else  if(4 == cardInfo.status){
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.Group);
                                    chatInfo.setId(cardInfo.orderNo);
                                    chatInfo.setChatName(cardInfo.patientResp.name);
                                    chatInfo.setPatientId(cardInfo.patientId);
                                    chatInfo.setVisitNumber(cardInfo.visitNumber);
                                    Intent intent = new Intent();
                                    intent.setClass(helper.itemView.getContext(), ChatRoomActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ChatInfo", chatInfo);
                                    intent.putExtras(bundle);
                                    helper.itemView.getContext().startActivity(intent);
                                }else if(5 == cardInfo.status){
                                    UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                                    if (userInfo != null) {
                                        //诊断
                                        String extendUrl = String.format("/mypatient/recordsdetail?visitNumber=%s&everJK=4p3yhv3kbgr&patientId=%s&selectType=%s&orgId=%s&orderNo=%s", cardInfo.visitNumber, cardInfo.patientId, 1, cardInfo.info.orgId, cardInfo.orderNo);
                                        Intent intent = new Intent(helper.itemView.getContext(), WebViewActivity.class);
                                        intent.putExtra("router", extendUrl);
                                        helper.itemView.getContext().startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Fills a type 10 video card with its cover, review status, title and modified time. A tap
     * either sends the card to the H5 listener or opens the player with the author's fetched video
     * list.
     */
    private void updateVideoCard(final BaseViewHolder helper, BaseMultiItem item) {
        if (item != null) {
            final VideoCardInfo cardInfo = item.getVideoCardInfo();
            if(cardInfo != null){
                try {
                    //封面
                    ImageView iv_cover = (ImageView)helper.getView(R.id.iv_cover);

                    // coverUrl is passed without an empty check; the loader gets corner radius 60
                    // on the top corners only, with bg_video_list as the fallback resource.
                    LoadImageUtils.LoadImageInTopRoundingRadius(iv_cover, cardInfo.coverUrl, 60, R.drawable.bg_video_list);

                    ((TextView)helper.getView(R.id.iv_video_status)).setVisibility(View.GONE);
                    // The status text is hidden first and shown again only for status 1, so a
                    // recycled row from a published video does not keep its label.
                    if(1 == cardInfo.status) {
                       String strVideoStatus = helper.itemView.getContext().getResources().getString(R.string.txt_video_publish);
                        ((TextView) helper.getView(R.id.iv_video_status)).setVisibility(View.VISIBLE);
                        ((TextView) helper.getView(R.id.iv_video_status)).setText(strVideoStatus);
                    }
                    //标题
                    ((TextView)helper.getView(R.id.txt_video_mark)).setText(cardInfo.mark);
                    //修改时间
                    String modifiedTime = TimeUtil.getVideoModifiedTime(cardInfo.createTime);
                    ((TextView)helper.getView(R.id.txt_video_modified_time)).setText(modifiedTime);


                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In H5 mode a tap selects the video instead of playing it, and the
                            // NewIntentUtils gate is not used.
                            if(isH5 != null && isH5.equals("H5")){
                                // Only status 1 videos can be picked; any other status shows a
                                // long toast asking the user to choose a video that passed review,
                                // and nothing is sent.
                                if(cardInfo.status != 1){
                                    Toast.makeText(mContext,"请选择审核通过的视频",Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if(mOnVideoItemListener != null){
                                    // A new Gson instance serializes the card's fields on each
                                    // tap, so the listener gets a snapshot of the card at tap
                                    // time.
                                    mOnVideoItemListener.onVideoItem(new Gson().toJson(cardInfo));
                                }
                                // Returns even when no listener is set, so H5 mode never falls
                                // through to the player.
                                return;
                            }

                            if (NewIntentUtils.canNewIntent()) {
                                UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                                // A missing login or an empty doctorId means no list is fetched
                                // and the tap does nothing.
                                String doctorId = userInfo != null ? userInfo.doctorId : null;
                                if(!TextUtils.isEmpty(doctorId)) {
                                    // Fetches the logged-in doctor's video list with the doctor id
                                    // and the values 1 and 500, and the player opens only after
                                    // the reply. The error callback is empty, so a failed fetch
                                    // leaves the screen unchanged.
                                    VideoNetUtil.authorList(helper.itemView.getContext(), new AuthorVideoListRequest(doctorId, 1, 500), new IBaseCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            //设置当前位置
                                            List<VideoCardInfo> cardList = ((VideoAuthorList)data).resultList;
                                            Intent intent = new Intent(helper.itemView.getContext(), VideoPlayerPageActivity.class);
                                            // Sends the whole fetched list, not only the tapped
                                            // card, so the player can move between the doctor's
                                            // videos.
                                            intent.putExtra(VideoPlayerPageActivity.VIDEO_CARD_LIST_INFO, (Serializable) cardList);
                                            // The holder's position, read when the reply arrives,
                                            // becomes the starting index. It points at the tapped
                                            // video only when the fetched list is in the same
                                            // order as this adapter's data.
                                            intent.putExtra(VideoPlayerPageActivity.VIDEO_CARD_LIST_INFO_CURRENT_POS, helper.getPosition());

                                            helper.itemView.getContext().startActivity(intent);
                                        }

                                        @Override
                                        public void onError(String module, int errCode, String errMsg) {

                                        }
                                    });

                                }
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Set before the user taps in H5 mode; until then, a valid H5 pick does nothing. Passing null
     * turns the callback off again.
     */
    public void setOnVideoItemListener(OnVideoItemListener listener){
        mOnVideoItemListener = listener;
    }
}
