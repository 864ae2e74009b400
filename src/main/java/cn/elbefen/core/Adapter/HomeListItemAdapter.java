/*
 * Binds one RecyclerView list whose rows come in four kinds, each tagged with a type code: 1 for
 * consultation cards (CardInfo), 2 for registration entries (PatientPerDayByDoctorDataItem), 3 for
 * search results (SearchDataItem) and 4 for search results taken from orders (TeletextOrderInfo).
 * The public update methods wrap a source list in HomeMultipleItem objects carrying that code,
 * then either replace or append the adapter's data. convert later reads the code back from the
 * view holder and passes the row to the matching bind method. Types 1 and 2 can show a chat button
 * that asks IMLiveNetUtil for a group session and opens ChatRoomActivity once it succeeds. Tapping
 * a row opens WebViewActivity with a "router" path built from the row's patientId.
 */
package cn.elbefen.core.Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.core.Activity.ChatRoomActivity;
import cn.elbefen.core.Module.CardInfo;
import cn.elbefen.core.Module.CardInfoList;
import cn.elbefen.core.Module.CreateLiveSessionResult;
import cn.elbefen.core.Module.home.HomeMultipleItem;
import cn.elbefen.core.Module.home.HospitalRegistrationDataList;
import cn.elbefen.core.Module.home.PatientPerDayByDoctorDataItem;
import cn.elbefen.core.Module.search.SearchDataItem;
import cn.elbefen.core.Module.search.SearchDataList;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;
import cn.elbefen.core.Net.Request.CreateLiveSessionRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.DrawableStatusUtil;
import cn.elbefen.core.Utils.Net.IMLiveNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.utils.CommonUtil;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.info.Doctor;
import com.tencent.qcloud.tim.uikit.modules.info.Member;
import com.tencent.qcloud.tim.uikit.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's HomeMultipleItem holds one of four payloads, and its item type decides both the
 * layout that is inflated and the bind method that reads the payload.
 */
public class HomeListItemAdapter extends BaseMultiItemQuickAdapter<HomeMultipleItem, BaseViewHolder> {

    /**
     * Passing null to super starts the adapter with no data, so nothing shows until one of the
     * update methods runs.
     */
    public HomeListItemAdapter() {
        super(null);

        // Each addItemType call maps a type code to a layout. Types 3 and 4 share
        // layout_search_list_item, which is why their bind methods look up the same view ids.
        addItemType(1, R.layout.layout_home_video_review_list_item);
        addItemType(2, R.layout.layout_home_hospital_registration_list_item);
        addItemType(3, R.layout.layout_search_list_item);
        addItemType(4, R.layout.layout_search_list_item);

        // The lookup is used only when the RecyclerView has a GridLayoutManager. Every known type
        // gets a span of 1, and an unknown type also keeps the starting value of 1 because the
        // default branch only breaks. A null item is the only case that returns -1.
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                int spanSize = 1;
                // getItem can give null for a position that has no data item behind it, and that
                // case leads to the -1 span.
                HomeMultipleItem item = getItem(position);
                if(null == item){
                    spanSize = -1;
                }else{
                    switch (item.getItemType()) {
                        case 1:
                            spanSize = 1;
                            break;
                        case 2:
                            spanSize = 1;
                            break;
                        case 3:
                            spanSize = 1;
                            break;
                        case 4:
                            spanSize = 1;
                            break;
                        default:
                            break;
                    }
                }

                return spanSize;
            }
        });
    }

    /**
     * The view type here is the item type stored when the row was wrapped, so that code alone
     * picks the bind method. A holder with an unknown type is left exactly as it was last bound.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, HomeMultipleItem item) {
        if(null == item){
            return;
        }

        switch (viewHolder.getItemViewType()) {
            case 1:
                updateVideoReviewItem(viewHolder, item);
                break;
            case 2:
                updateHospitalRegistrationItem(viewHolder, item);
                break;
            case 3:
                updateCommonSearchItem(viewHolder, item);
                break;
            case 4:
                updateSearchItemFromPatient(viewHolder, item);
                break;
            default:
                break;
        }
    }

    /**
     * This only delegates to super, where the library does its own attach work, including setting
     * up span handling for grids.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * A null argument clears the list. Otherwise each entry of mList becomes a type 2 row and the
     * result replaces the current data, since this list is never appended to. A null mList throws
     * straight to the caller, because no try block is active here.
     */
    public void UpdateHospitalRegistrationList(final HospitalRegistrationDataList hospitalRegistrationDataList){
        if(null == hospitalRegistrationDataList){
            setNewData(null);
            return;
        }

        List<HomeMultipleItem> list = new ArrayList<>();
        for(int i = 0; i < hospitalRegistrationDataList.mList.size(); i++){
            HomeMultipleItem item = new HomeMultipleItem(2, hospitalRegistrationDataList.mList.get(i));
            list.add(item);
        }

        setNewData(list);
    }

    /**
     * When isShowOrHide is true the new rows are appended; when it is false they replace the list.
     * For example, with 10 rows shown, a page of 10 gives 20 rows when true and 10 when false. A
     * null argument clears the list in either mode.
     */
    public void updateCommonSearchList(SearchDataList searchDataList, boolean isShowOrHide){
        if(null == searchDataList){
            setNewData(null);
            return;
        }

        List<HomeMultipleItem> list = new ArrayList<>();
        for(int i = 0; i < searchDataList.mSearchDataItem.size(); i++){
            HomeMultipleItem item = new HomeMultipleItem(3, searchDataList.mSearchDataItem.get(i));
            list.add(item);
        }

        if(isShowOrHide){
            addData(list);
        }else {
            setNewData(list);
        }
    }

    /**
     * Works the same way as updateCommonSearchList, but it reads resultList and tags each row as
     * type 4, so the rows bind through updateSearchItemFromPatient.
     */
    public void updateFromPatientSearchList(TeletextCardInfoList searchDataList, boolean isShowOrHide){
        if(null == searchDataList){
            setNewData(null);
            return;
        }

        List<HomeMultipleItem> list = new ArrayList<>();
        for(int i = 0; i < searchDataList.resultList.size(); i++){
            HomeMultipleItem item = new HomeMultipleItem(4, searchDataList.resultList.get(i));
            list.add(item);
        }

        if(isShowOrHide){
            addData(list);
        }else {
            setNewData(list);
        }
    }

    /**
     * CardInfoList is read through its own size() and get(i), and each entry becomes a type 1 row.
     * That means consultation cards use the video review layout and updateVideoReviewItem.
     */
    public void updateMultiConsultationList(CardInfoList cardInfoList, boolean isShowOrHide){
        if(null == cardInfoList){
            setNewData(null);
            return;
        }

        List<HomeMultipleItem> list = new ArrayList<>();
        for(int i = 0; i < cardInfoList.size(); i++){
            HomeMultipleItem item = new HomeMultipleItem(1, cardInfoList.get(i));
            list.add(item);
        }

        if(isShowOrHide){
            addData(list);
        }else {
            setNewData(list);
        }
    }

    /**
     * Binds a consultation card. If the item or its CardInfo is missing, it returns before
     * touching any view, so a recycled holder keeps the previous row's text and listeners.
     */
    private void updateVideoReviewItem(BaseViewHolder viewHolder, HomeMultipleItem item){
        if(null == item){
            return;
        }
        CardInfo consultationCommonInfo = item.getCardInfo();
        if(null == consultationCommonInfo){
            return;
        }

        // Any exception thrown from here on is swallowed and ends binding for this row, so every
        // view set after the throwing line keeps what a recycled holder last showed, except the
        // row click, which is cleared. A null patientInfo, sex or imgList stops the rest of the
        // row this way.
        try {
            View consultation_view_chat = viewHolder.getView(R.id.consultation_view_chat);
            // The chat button is shown only when memberId is non-empty, because the member is
            // needed to create the group. Its listener is set only in that branch; when the button
            // is hidden, any earlier listener stays attached to the GONE view.
            if(!TextUtils.isEmpty(consultationCommonInfo.memberId)) {    //memberId 建群时需要传
                consultation_view_chat.setVisibility(View.VISIBLE);
                consultation_view_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When NewIntentUtils.canNewIntent() returns false the tap is dropped, so
                        // no session request and no activity start happen for it.
                        if(!NewIntentUtils.canNewIntent()) {
                            return;
                        }

                        // The login service must return a UserInfo object. A null result fails the
                        // instanceof test as well, so in both cases the tap does nothing.
                        Object object = ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                        if(null == object || !(object instanceof UserInfo)){
                            return;
                        }

                        UserInfo userInfo = (UserInfo) object;
                        // The request lists the signed-in doctor as its only doctor and this
                        // patient as its only member. This code runs at tap time, outside the bind
                        // method's try block, so a null patientInfo here is not caught there.
                        CreateLiveSessionRequest createLiveSessionRequest = new CreateLiveSessionRequest(false, "", "", userInfo.docAccountId);
                        Doctor doctor = new Doctor(userInfo.docAccountId, userInfo.displayName);
                        createLiveSessionRequest.doctors.add(doctor);
                        Member member = new Member(consultationCommonInfo.memberId, consultationCommonInfo.patientInfo.name);
                        createLiveSessionRequest.members.add(member);

                        // The call is asynchronous. onSuccess casts the result to
                        // CreateLiveSessionResult and uses its groupId as the id of a group
                        // conversation.
                        IMLiveNetUtil.createLiveSession(viewHolder.itemView.getContext(), false, createLiveSessionRequest, new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                CreateLiveSessionResult createLiveSessionResult = (CreateLiveSessionResult)o;

                                // The chat name, patientId and visitNumber all come from the card
                                // that was captured when the row was bound, not from whatever the
                                // holder shows when the callback runs.
                                ChatInfo chatInfo = new ChatInfo();
                                chatInfo.setType(TIMConversationType.Group);
                                chatInfo.setId(createLiveSessionResult.groupId);
                                chatInfo.setChatName(consultationCommonInfo.patientInfo.name);
                                chatInfo.setPatientId(consultationCommonInfo.patientId);
                                chatInfo.setVisitNumber(consultationCommonInfo.visitNumber);
                                Intent intent = new Intent();
                                intent.setClass(viewHolder.itemView.getContext(), ChatRoomActivity.class);
                                Bundle bundle = new Bundle();
                                // ChatInfo goes into the bundle as a Serializable under the key
                                // "ChatInfo", so the receiving screen must read it with that exact
                                // key.
                                bundle.putSerializable("ChatInfo", chatInfo);
                                intent.putExtras(bundle);
                                viewHolder.itemView.getContext().startActivity(intent);
                            }

                            @Override
                            public void onError(String s, int i, String s1) {

                            }
                        });
                    }
                });
            }else{
                consultation_view_chat.setVisibility(View.GONE);
            }

            // One string, made of the formatted date, a space and the start time, is both shown in
            // txt_yuyue and given to getDateTimeDifference. The text shown and the countdown
            // therefore always come from the same value.
            String strJiuzhenshijian = TimeUtil.dateFormat(consultationCommonInfo.appointmentDate) + " "
                    + consultationCommonInfo.appointmentStartTime;

            TextView txt_yuyue = viewHolder.getView(R.id.txt_yuyue);
            txt_yuyue.setText(strJiuzhenshijian);

            ImageView iv_time = viewHolder.getView(R.id.iv_time_logo);
            TextView txt_yuyue_time = viewHolder.getView(R.id.txt_yuyue_time);
            // When the difference is non-empty, the text is shown with no background and the clock
            // icon is visible. When it is empty, the icon is hidden and the field gets the status
            // drawable for code -2 instead of text.
            String diffTime = TimeUtil.getDateTimeDifference(strJiuzhenshijian);
            if (!TextUtils.isEmpty(diffTime)) {
                txt_yuyue_time.setText(diffTime);
                txt_yuyue_time.setBackground(null);
                iv_time.setVisibility(View.VISIBLE);
            } else {
                iv_time.setVisibility(View.GONE);
                DrawableStatusUtil.setVisitDrawableStatus(txt_yuyue_time, -2);
            }


            TextView consultation_txt_name = viewHolder.getView(R.id.txt_name);
            consultation_txt_name.setText(consultationCommonInfo.patientInfo.name);

            TextView consultation_txt_sex = viewHolder.getView(R.id.txt_sex);

            // getSex maps "0" and "9" to "未知", "1" to "男" and every other value to "女".
            String sex = getSex(consultationCommonInfo.patientInfo.sex);
            if(consultationCommonInfo.patientInfo.sex.equals("1")) {
                sex = "男";
            }
            consultation_txt_sex.setText(sex);

            TextView consultation_txt_birthday = viewHolder.getView(R.id.txt_birthday);
            consultation_txt_birthday.setText(consultationCommonInfo.patientInfo.birthday);

            TextView txt_age = viewHolder.getView(R.id.txt_age);
            // The age is passed to CommonUtil.getAge as its String.valueOf form, not as the raw
            // field.
            txt_age.setText(CommonUtil.getAge(String.valueOf(consultationCommonInfo.patientInfo.age)));

            TextView txt_patientid_num = viewHolder.getView(R.id.txt_patientid_num);
            txt_patientid_num.setText(consultationCommonInfo.patientInfo.patientNumber);

            TextView txt_orgName_info = viewHolder.getView(R.id.txt_orgName_info);
            txt_orgName_info.setText(consultationCommonInfo.orgName);

            TextView txt_department_info = viewHolder.getView(R.id.txt_department_info);
            txt_department_info.setText(consultationCommonInfo.tenantDeptName);

            TextView txt_diagnosis_info = viewHolder.getView(R.id.txt_diagnosis_info);
            // An empty diseaseName shows the literal "无". The registration row uses a string
            // resource for the same case instead.
            if(!TextUtils.isEmpty(consultationCommonInfo.diseaseName)){
                txt_diagnosis_info.setText(consultationCommonInfo.diseaseName);
            }else {
                txt_diagnosis_info.setText("无");
            }

            View view_question = viewHolder.getView(R.id.view_question);
            TextView txt_content = viewHolder.getView(R.id.txt_content);

            // When the remark is empty, the whole question block is hidden. The old text is not
            // cleared, but it stays out of sight.
            if(!TextUtils.isEmpty(consultationCommonInfo.patientRemark)) {
                view_question.setVisibility(View.VISIBLE);
                txt_content.setText(consultationCommonInfo.patientRemark);
            } else {
                view_question.setVisibility(View.GONE);
            }

            RecyclerView recyclerView = viewHolder.getView(R.id.consultation_image_recyclerView);

            // Each bind creates a new ConsultationImageAdapter and a new 3-column grid for this
            // row. Nested scrolling is turned off, so the inner grid does not scroll on its own
            // inside the outer list. addData runs after setAdapter, so the images go into the
            // adapter that is attached.
            if (consultationCommonInfo.imgList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                ConsultationImageAdapter consultationImageAdapter = new ConsultationImageAdapter();
                recyclerView.setLayoutManager(new GridLayoutManager(viewHolder.itemView.getContext(), 3));
                recyclerView.setAdapter(consultationImageAdapter);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusableInTouchMode(false);
                recyclerView.requestFocus();
                consultationImageAdapter.addData(consultationCommonInfo.imgList);
            } else {
                recyclerView.setVisibility(View.GONE);
            }

            // Tapping the row formats patientId and selectType "2" into the route and passes it as
            // the "router" extra. For example, patientId P1 gives a route ending in
            // "patientId=P1&selectType=2".
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NewIntentUtils.canNewIntent()) {
                        return;
                    }

                    String extendUrl = String.format("/mypatient/medicalrecords?everJK=wldtdowhma&patientId=%s&selectType=%s", consultationCommonInfo.patientId, "2");
                    Intent intent_web = new Intent(viewHolder.itemView.getContext(), WebViewActivity.class);
                    intent_web.putExtra("router", extendUrl);
                    viewHolder.itemView.getContext().startActivity(intent_web);
                }
            });
        }catch (Exception E){
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Binds a registration row from PatientPerDayByDoctorDataItem. Like the card row, a missing
     * item or payload returns early and leaves the holder's old contents in place.
     */
    private void updateHospitalRegistrationItem(BaseViewHolder viewHolder, HomeMultipleItem item){
        if(null == item){
            return;
        }
        PatientPerDayByDoctorDataItem itemInfo = item.getPatientPerDayByDoctorDataItem();
        if(null == itemInfo){
            return;
        }

        try {
            // An empty disease name is replaced with the txt_info_empty string resource before it
            // is shown.
            String diseaseName = itemInfo.diseaseName;
            if (TextUtils.isEmpty(diseaseName)) {
                diseaseName = viewHolder.itemView.getContext().getResources().getString(R.string.txt_info_empty);
            }

            TextView mypatient_txt_diagnosis_info = viewHolder.getView(R.id.mypatient_txt_diagnosis_info);
            mypatient_txt_diagnosis_info.setText(diseaseName);

            // isVisit decides both the time text and the status source. When it is 1,
            // treatmentTime is used if present, and status goes to setDrawableStatus. Otherwise
            // date and startTime are used, and visitStatus goes to setVisitDrawableStatus. For
            // example, with treatmentTime empty, startTime 08:00 and endTime 08:30, both branches
            // end in " 08:00-08:30".
            if (1 == itemInfo.isVisit) {
                String strTime = itemInfo.treatmentTime;
                if (TextUtils.isEmpty(strTime)) {
                    strTime = itemInfo.date + " " + itemInfo.startTime;
                }

                TextView mypatient_txt_yuyue = viewHolder.getView(R.id.mypatient_txt_yuyue);
                mypatient_txt_yuyue.setText(strTime + "-" + itemInfo.endTime);
                DrawableStatusUtil.setDrawableStatus(viewHolder.getView(R.id.mypatient_txt_state), itemInfo.status);
            } else {
                TextView mypatient_txt_yuyue = viewHolder.getView(R.id.mypatient_txt_yuyue);
                mypatient_txt_yuyue.setText(itemInfo.date + " " + itemInfo.startTime + "-" + itemInfo.endTime);
                DrawableStatusUtil.setVisitDrawableStatus(viewHolder.getView(R.id.mypatient_txt_state), itemInfo.visitStatus);
            }

            TextView mypatient_txt_name = viewHolder.getView(R.id.mypatient_txt_name);
            mypatient_txt_name.setText(itemInfo.patientName);

            TextView mypatient_txt_sex = viewHolder.getView(R.id.mypatient_txt_sex);
            // patientSex is turned into a string with String.valueOf before getSex reads it. A
            // value of 1 becomes "1" and shows 男, 0 or 9 shows 未知, and anything else shows 女.
            mypatient_txt_sex.setText(getSex(String.valueOf(itemInfo.patientSex)));

            TextView mypatient_txt_age = viewHolder.getView(R.id.mypatient_txt_age);
            mypatient_txt_age.setText(itemInfo.patientAge);

            TextView mypatient_txt_department_info = viewHolder.getView(R.id.mypatient_txt_department_info);
            mypatient_txt_department_info.setText(itemInfo.deptName);

            TextView mypatient_txt_mechanism_info = viewHolder.getView(R.id.mypatient_txt_mechanism_info);
            mypatient_txt_mechanism_info.setText(itemInfo.organName);

            // The online/offline marker is visible only when serviceType is exactly 1; every other
            // value hides it.
            if(1 == itemInfo.serviceType) {
                viewHolder.getView(R.id.mypatient_online_or_offline).setVisibility(View.VISIBLE);
            }else {
                viewHolder.getView(R.id.mypatient_online_or_offline).setVisibility(View.GONE);
            }

            // This is the same chat flow as on the consultation card, but the member id, patient
            // name, patientId and visitNumber all come from the registration item.
            if(!TextUtils.isEmpty(itemInfo.memberId)) {    //memberId 建群时需要传
                viewHolder.getView(R.id.mypatient_view_chat).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.mypatient_view_chat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!NewIntentUtils.canNewIntent()) {
                            return;
                        }

                        Object object = ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                        if(null == object || !(object instanceof UserInfo)){
                            return;
                        }

                        UserInfo userInfo = (UserInfo) object;
                        CreateLiveSessionRequest createLiveSessionRequest = new CreateLiveSessionRequest(false, "", "", userInfo.docAccountId);
                        Doctor doctor = new Doctor(userInfo.docAccountId, userInfo.displayName);
                        createLiveSessionRequest.doctors.add(doctor);
                        Member member = new Member(itemInfo.memberId, itemInfo.patientName);
                        createLiveSessionRequest.members.add(member);

                        IMLiveNetUtil.createLiveSession(viewHolder.itemView.getContext(), false, createLiveSessionRequest, new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                CreateLiveSessionResult createLiveSessionResult = (CreateLiveSessionResult)o;

                                ChatInfo chatInfo = new ChatInfo();
                                chatInfo.setType(TIMConversationType.Group);
                                chatInfo.setId(createLiveSessionResult.groupId);
                                chatInfo.setChatName(itemInfo.patientName);
                                chatInfo.setPatientId(itemInfo.patientId);
                                chatInfo.setVisitNumber(itemInfo.visitNumber);
                                Intent intent = new Intent();
                                intent.setClass(viewHolder.itemView.getContext(), ChatRoomActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ChatInfo", chatInfo);
                                intent.putExtras(bundle);
                                viewHolder.itemView.getContext().startActivity(intent);
                            }

                            @Override
                            public void onError(String s, int i, String s1) {

                            }
                        });
                    }
                });
            }else{
                viewHolder.getView(R.id.mypatient_view_chat).setVisibility(View.GONE);
            }

            // The row tap sends the same route form as the card row. It also adds a "from" extra
            // with the value "HomeListItem_Mypatient" and a "visitNumbers" extra holding the
            // item's visitNumber.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NewIntentUtils.canNewIntent()) {
                        return;
                    }

                    String extendUrl = String.format("/mypatient/medicalrecords?everJK=wldtdowhma&patientId=%s&selectType=%s", itemInfo.patientId, "2");
                    Intent intent_web = new Intent(viewHolder.itemView.getContext(), WebViewActivity.class);
                    intent_web.putExtra("router", extendUrl);
                    intent_web.putExtra("from", "HomeListItem_Mypatient");
                    intent_web.putExtra("visitNumbers", itemInfo.visitNumber);
                    viewHolder.itemView.getContext().startActivity(intent_web);
                }
            });
        }catch (Exception E){

        }
    }

    /**
     * Binds a type 3 search row. Every lookup uses ids from the shared search layout, so any new
     * view must exist there for both type 3 and type 4.
     */
    private void updateCommonSearchItem(BaseViewHolder viewHolder, HomeMultipleItem item){
        if(null == item){
            return;
        }
        SearchDataItem searchDataItem = item.getSearchDataItem();
        if(null == searchDataItem){
            return;
        }

        try {
            TextView consultation_txt_name = viewHolder.getView(R.id.consultation_txt_name);
            consultation_txt_name.setText(searchDataItem.name);

            TextView consultation_txt_phon = viewHolder.getView(R.id.consultation_txt_phon);
            consultation_txt_phon.setText(searchDataItem.mobile);

            TextView consultation_txt_sex = viewHolder.getView(R.id.consultation_txt_sex);
            // getSex calls equals on its argument, so a null sex throws here. The catch below then
            // ends binding for this row and clears the row's click listener.
            consultation_txt_sex.setText(getSex(searchDataItem.sex));

            TextView consultation_txt_birthday = viewHolder.getView(R.id.consultation_txt_birthday);
            consultation_txt_birthday.setText(searchDataItem.birthday);

            TextView consultation_txt_id_number = viewHolder.getView(R.id.consultation_txt_id_number);
            String showPatientNumber = searchDataItem.patientNumber;
            // A patient number of "temporary" is shown as blank. A null patientNumber is shown
            // as blank too.
            if ("temporary".equals(showPatientNumber)) {
                showPatientNumber = "";
            }

            consultation_txt_id_number.setText(showPatientNumber);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NewIntentUtils.canNewIntent()) {
                        return;
                    }

                    // This route uses type=0 and the patientId and has no selectType, unlike the
                    // card and registration rows. For example, patientId P1 gives a route ending
                    // in "type=0&patientId=P1".
                    String extendUrl = String.format("/mypatient/medicalrecords?everJK=wldtdowhma&type=0&patientId=%s", searchDataItem.patientId);
                    Intent intent_web = new Intent(viewHolder.itemView.getContext(), WebViewActivity.class);
                    intent_web.putExtra("router", extendUrl);
                    viewHolder.itemView.getContext().startActivity(intent_web);
                }
            });
        }catch (Exception E){
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Binds a type 4 row. The patient fields sit in the nested patientResp object, so a null
     * patientResp throws on the first setText and leaves the row with its click listener cleared.
     */
    private void updateSearchItemFromPatient(BaseViewHolder viewHolder, HomeMultipleItem item){
        if(null == item){
            return;
        }
        TeletextOrderInfo searchDataItem = item.getSearchPatientDataItem();
        if(null == searchDataItem){
            return;
        }

        try {
            TextView consultation_txt_name = viewHolder.getView(R.id.consultation_txt_name);
            consultation_txt_name.setText(searchDataItem.patientResp.name);

            TextView consultation_txt_phon = viewHolder.getView(R.id.consultation_txt_phon);
            consultation_txt_phon.setText(searchDataItem.patientResp.mobile);

            TextView consultation_txt_sex = viewHolder.getView(R.id.consultation_txt_sex);
            consultation_txt_sex.setText(getSex(searchDataItem.patientResp.sex));

            TextView consultation_txt_birthday = viewHolder.getView(R.id.consultation_txt_birthday);
            // The birthday is passed through CommonUtil.getBirthday here, while the type 3 row
            // shows its birthday field unchanged.
            consultation_txt_birthday.setText(CommonUtil.getBirthday(searchDataItem.patientResp.birthday));

            TextView consultation_txt_id_number = viewHolder.getView(R.id.consultation_txt_id_number);
            // The id-number field shows the order's visitNumber instead of a patient number, and
            // the value "temporary" is blanked the same way as in the type 3 row.
            String showPatientNumber = searchDataItem.visitNumber;
            if ("temporary".equals(showPatientNumber)) {
                showPatientNumber = "";
            }

            consultation_txt_id_number.setText(showPatientNumber);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NewIntentUtils.canNewIntent()) {
                        return;
                    }

                    // patientId is read from the order itself, not from patientResp.
                    String extendUrl = String.format("/mypatient/medicalrecords?everJK=wldtdowhma&type=0&patientId=%s", searchDataItem.patientId);
                    Intent intent_web = new Intent(viewHolder.itemView.getContext(), WebViewActivity.class);
                    intent_web.putExtra("router", extendUrl);
                    viewHolder.itemView.getContext().startActivity(intent_web);
                }
            });
        }catch (Exception E){
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Maps a sex code to display text. "9" and "0" give 未知 and "1" gives 男; every other string,
     * including "" and "2", gives 女. A null argument throws a NullPointerException, so every
     * caller runs it inside a try block.
     */
    private String getSex(String patientSex) {
        String strSex = "未知";
        if (patientSex.equals("9") || patientSex.equals("0")) {
            strSex = "未知";
        }else if (patientSex.equals("1")) {
            strSex = "男";
        } else {
            strSex = "女";
        }
        return strSex;
    }
}
