/*
 * Home page view that lists the latest online patients in a pull-to-refresh card list and sends
 * taps on its entry tiles to activities or web routes, most of them behind a certification check.
 * Each onResume call starts four independent requests: the patient list, the meeting-switch
 * lookup, the short-video permission (which chains the praise badge) and the mark badge. Each
 * callback changes only its own view's visibility or badge text. doctorInfo is the shared state:
 * loadDoctor fills it, the meeting tile and room entry read it, and logout clears it. EventBus
 * delivery follows window attach and detach, so login, logout and open-screen events reach this
 * view only while it is attached.
 */
package cn.elbefen.core.View.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elbefen.core.Activity.HospitalRegistrationListActivity;
import cn.elbefen.core.Activity.LicensedHospitalActivity;
import cn.elbefen.core.Activity.MallDetailActivity;
import cn.elbefen.core.Activity.MyPatientsActivity;
import cn.elbefen.core.Activity.MyVideoListActivity;
import cn.elbefen.core.Activity.SearchActivity;
import cn.elbefen.core.Activity.TeletextListActivity;
import cn.elbefen.core.Activity.TrtcListActivity;
import cn.elbefen.core.Activity.VideoEditAndPublishActivity;
import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.Module.BaseMultiItem;
import cn.elbefen.core.Module.Video.ShortVideoAllowInfo;
import cn.elbefen.core.Module.home.LatestOnlinePatientsInfoList;
import cn.elbefen.core.Module.meeting.DoctorInfo;
import cn.elbefen.core.Module.meeting.HstMeetingInfo;
import cn.elbefen.core.Module.meeting.HstSwitchInfo;
import cn.elbefen.core.Module.meeting.MeetingtRequest;
import cn.elbefen.core.Module.meeting.StaffRequest;
import cn.elbefen.core.Module.search.MarkSearchList;
import cn.elbefen.core.Net.Mine.MineRetroFetcher;
import cn.elbefen.core.Net.Request.MarkSearchRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.MeetingNetUtil;
import cn.elbefen.core.Utils.Net.PatientNetUtil;
import cn.elbefen.core.Utils.Net.PraiseDetailListUtil;
import cn.elbefen.core.Utils.Net.VideoNetUtil;
import cn.elbefen.core.View.dialog.CertificationTipsDialog;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.BaseConfigureInfo;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.module.VideoEditAndPublishInfo;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.sso.Activity.CertificationActivity;
import cn.elbefen.sso.Activity.CertificationStatusActivity;
import cn.elbefen.sso.Activity.LoginActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.third.utils.HstManagerUtils;
import cn.elbefen.uikit.loadstatus.LoadStatusView;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One instance acts as the click listener, the swipe-refresh listener, the load-status retry
 * callback and the page-lifecycle listener, so every entry point reaches the same fields.
 */
public class HomePageLayout extends FrameLayout implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadStatusView.CallBack, IViewStateChangeListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LoadStatusView mLoadStatus;

    private RecyclerView mRecyclerView;

    private CardListItemAdapter mAdapter;

    private TextView txt_internet_hospital_name;

    /**
     * Key passed to the global key-value lookup in isShowHstBtn. A returned value of "1" makes the
     * meeting tile eligible to show.
     */
    private final String HST_KEY = "TITAN_HST_SWITCH";
    /**
     * Current doctor's staff record. loadDoctor sets it, onClick and enterHstMeeting read it, and
     * the logout event resets it to null. The meeting tile is made visible only when this value is
     * set or is being set.
     */
    private DoctorInfo doctorInfo;

    private SharedPreferenceUtils sharedPreferenceUtils;

    /**
     * All three constructors call initViews, so the view is fully wired whether it is built in
     * code or inflated from XML.
     */
    public HomePageLayout(Context context) {
        super(context);
        initViews();
    }

    public HomePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomePageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this FrameLayout itself. Every later findViewById searches
        // these children, so this call must come first.
        inflate(getContext(), R.layout.layout_page_home, this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_list);
        // The adapter starts empty. Only onLatestOnlinePatients fills it.
        mAdapter = new CardListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        txt_internet_hospital_name = (TextView) findViewById(R.id.txt_internet_hospital_name);

        // Every tile shares this one listener. onClick tells them apart by view id.
        findViewById(R.id.view_search).setOnClickListener(this);
        findViewById(R.id.view_teletext_item).setOnClickListener(this);
        findViewById(R.id.view_trtc_item).setOnClickListener(this);
        findViewById(R.id.view_hospital_registration_item).setOnClickListener(this);
        findViewById(R.id.view_follow_up_management_item).setOnClickListener(this);
        findViewById(R.id.view_my_patients_item).setOnClickListener(this);
        findViewById(R.id.view_licensed_hospital).setOnClickListener(this);
        findViewById(R.id.view_meeting_item).setOnClickListener(this);
        findViewById(R.id.view_video_item).setOnClickListener(this);
        findViewById(R.id.view_baozhangjihua).setOnClickListener(this);

        // The tenant name is set only when a user object exists. The login and logout event
        // handler sets it again later.
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (userInfo != null) {
            txt_internet_hospital_name.setText(userInfo.tenantName);
        }
    }
    //是否显示会议按钮
    private void isShowHstBtn() {
        // Only the value "1" can show the tile. If doctorInfo is still missing, the tile stays in
        // its current state until loadDoctor gets a record. Any other value hides it. A null
        // result or an error leaves the visibility unchanged.
        PatientNetUtil.getGlobalKeyValueInfo(HST_KEY, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                HstSwitchInfo info = (HstSwitchInfo) data;
                if (info != null) {
                    String value = info.getValue();
                    if ("1".equals(value)) {//显示
                        if (doctorInfo == null) {
                            loadDoctor();
                        } else {
                            findViewById(R.id.view_meeting_item).setVisibility(View.VISIBLE);
                        }
                    } else {//隐藏
                        findViewById(R.id.view_meeting_item).setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });

    }

    private void loadDoctor() {
        // The request carries a one-element id list holding only the logged-in doctor's id.
        List<String> array = new ArrayList<>();
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        array.add(userInfo.doctorId);
        StaffRequest request = new StaffRequest(array);
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        // The Gson-serialised request is sent as a JSON request body.
        RequestBody body = okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        MineRetroFetcher mineRetroFetcher = new MineRetroFetcher();
        mineRetroFetcher.findStaffListAndAccountByIds(body).subscribe(new Observer<FetcherResponse<List<DoctorInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(FetcherResponse<List<DoctorInfo>> result) {
                // Only the first record is used. A non-zero code, null data or an empty list
                // leaves doctorInfo null and the tile as it was. A stream error is only printed.
                if (result != null && result.code == 0 && result.data != null && result.data.size() != 0) {
                    if (result.data != null) {
                        doctorInfo = result.data.get(0);
                        findViewById(R.id.view_meeting_item).setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click does nothing unless NewIntentUtils.canNewIntent() returns true, so no branch
        // below runs otherwise.
        if (NewIntentUtils.canNewIntent()) {
            if (R.id.view_teletext_item == v.getId()) {
                // isCertificationPass may show a dialog and return false. In that case the list
                // screen is not opened here.
                if (isCertificationPass()) {
                    Intent intent = new Intent(getContext(), TeletextListActivity.class);
                    getContext().startActivity(intent);
                }
            } else if (R.id.view_trtc_item == v.getId()) {
                if (isCertificationPass()) {
                    Intent intent = new Intent(getContext(), TrtcListActivity.class);
                    getContext().startActivity(intent);
                }
            } else if (R.id.view_hospital_registration_item == v.getId()) {
                if (isCertificationPass()) {
                    Intent intent = new Intent(getContext(), HospitalRegistrationListActivity.class);
                    getContext().startActivity(intent);
                }
            } else if (R.id.view_follow_up_management_item == v.getId()) {
                if (isCertificationPass()) {
                    // String.format with no arguments returns the pattern unchanged. The route
                    // reaches WebViewActivity through the "router" extra.
                    String extendUrl = String.format("/follow/followpatient");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("router", extendUrl);
                    getContext().startActivity(intent);
                }
            } else if (R.id.view_my_patients_item == v.getId()) {
                if (isCertificationPass()) {
                    Intent intent = new Intent(getContext(), MyPatientsActivity.class);
                    getContext().startActivity(intent);
                }
            } else if (R.id.view_video_item == v.getId()) {
                if (isCertificationPass()) {
                    // The video tile checks login as well as certification. A logged-out user is
                    // sent to LoginActivity instead of the video list.
                    if (!ApplicationImpl.getIApplication().getLoginService().isLogin()) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), MyVideoListActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            } else if (R.id.view_search == v.getId()) {
                // Search and the licensed-hospital tile skip the certification check.
                Intent intent = new Intent(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
            } else if (R.id.view_licensed_hospital == v.getId()) {
                Intent intent = new Intent(getContext(), LicensedHospitalActivity.class);
                getContext().startActivity(intent);
            } else if(R.id.view_baozhangjihua == v.getId()){
                if (isCertificationPass()) {
                    String extendUrl = String.format("/securityprogram/manages");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("router", extendUrl);
                    getContext().startActivity(intent);
                }
            }else if(R.id.view_meeting_item == v.getId()){

                // The meeting tile has no certification check. It builds its request from
                // doctorInfo, using the mobile number for three fields. The sex value is parsed as
                // an int through toString, so text that is not numeric throws
                // NumberFormatException.
                MeetingtRequest meetingtRequest = new MeetingtRequest(
                        doctorInfo.getMobile(),
                        doctorInfo.getMobile(),
                        doctorInfo.getNickName(),
                        Integer.valueOf(doctorInfo.getSex().toString()),
                        doctorInfo.getMobile(),
                        1,
                        1,
                        3,
                        1,
                        BaseConfigureInfo.HST_URL,
                        BaseConfigureInfo.HST_Authorization
                );
                // A non-null success result goes to enterHstMeeting. An error only shows the
                // server message in a toast.
                MeetingNetUtil.meeting(meetingtRequest, new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        HstMeetingInfo info = (HstMeetingInfo) data;
                        if (info != null) {
                            enterHstMeeting(info);
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                          ToastUtil.toastShortMessage(errMsg);
                    }
                });
            }
        }
    }



    private void enterHstMeeting(HstMeetingInfo info) {
        // Only the status codes "402020" and "200" enter the room. The room uses the configured
        // host and port, the doctor's mobile number as both identifiers, and an empty last
        // argument. Any other status shows statusMsg in a toast.
        if ("402020".equals(info.statusCode) || "200".equals(info.statusCode)) {
            HstManagerUtils.enterRoom(getContext(),
                    BaseConfigureInfo.HST_HOST,
                    BaseConfigureInfo.HST_PORT,
                    doctorInfo.getMobile(),
                    doctorInfo.getMobile(),
                    "");
        } else {
            ToastUtil.toastShortMessage(info.statusMsg);
        }
    }

    /**
     * The four requests run with no ordering between them. Each one updates different views, so
     * their callbacks may arrive in any order.
     */
    @Override
    public void onResume() {
        getLatestOnlinePatients();
        isShowHstBtn();
        getShortVideoAllow();
        getMarkSearchCount();
    }

    private void getShortVideoAllow(){
        VideoNetUtil.getShortVideoAllow(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                // When patient is true, the video tile is shown and the praise badge is refreshed.
                // So the badge is fetched only while the tile is visible. A null result or an
                // error leaves the tile unchanged.
                ShortVideoAllowInfo info = (ShortVideoAllowInfo)data;
                if(info != null ){
                    if(info.patient){
                        findViewById(R.id.view_video_item).setVisibility(View.VISIBLE);
                        getPraiseCount();
                    }else{
                        findViewById(R.id.view_video_item).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    private void getPraiseCount(){
        PraiseDetailListUtil.getPraiseCount(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Badge rule: 7 shows "7", 150 shows "99+", and 0 makes the badge invisible. A
                // negative count matches neither test and leaves the badge as it was. An error
                // also makes the badge invisible.
                int thumbsNum = (Integer) data;
                if( thumbsNum > 0 ){
                    ((UnreadCountTextView)findViewById(R.id.text_praise_number)).setText(thumbsNum > 99 ? "99+" : String.valueOf(thumbsNum));
                    ((UnreadCountTextView)findViewById(R.id.text_praise_number)).setVisibility(VISIBLE);
                }
                if( thumbsNum == 0 ){
                    ((UnreadCountTextView)findViewById(R.id.text_praise_number)).setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ((UnreadCountTextView)findViewById(R.id.text_praise_number)).setVisibility(INVISIBLE);
            }
        });
    }

    /**********查询我的标签*************/
    private void getMarkSearchCount(){
        // The request pairs the logged-in doctor's id with the constant 2. The user object is cast
        // and dereferenced directly.
        MarkSearchRequest request = new MarkSearchRequest( ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId,2);
        PatientNetUtil.markSearch(request, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                MarkSearchList list = (MarkSearchList)data;
                // Same badge rule as the praise count, applied to totalCount: 42 shows "42", 100
                // shows "99+", and 0 hides the badge.
                if( list.totalCount > 0 ){
                    ((UnreadCountTextView)findViewById(R.id.text_mark_number)).setText(list.totalCount > 99 ? "99+" : String.valueOf(list.totalCount));
                    ((UnreadCountTextView)findViewById(R.id.text_mark_number)).setVisibility(VISIBLE);
                }
                if( list.totalCount == 0 ){
                    ((UnreadCountTextView)findViewById(R.id.text_mark_number)).setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ((UnreadCountTextView)findViewById(R.id.text_mark_number)).setVisibility(INVISIBLE);
            }
        });

    }


    /**
     * The load-status retry reloads only the patient list. It does not reload the switches or
     * badges.
     */
    @Override
    public void onLoadStatusRefresh() {
        getLatestOnlinePatients();
    }

    /**
     * Pull-to-refresh also reloads only the patient list. The badges and tile visibility refresh
     * only through onResume.
     */
    @Override
    public void onRefresh() {
        getLatestOnlinePatients();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration in onDetachedFromWindow. EventBus throws if
        // the same subscriber is registered twice, and this pairing also stops events reaching a
        // detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        // Login and logout both reload the list and the tenant name. Logout also drops doctorInfo
        // and hides the meeting tile, so the next onResume that sees the switch at "1" fetches the
        // doctor record again.
        if ("MSG_USER_LOGIN_SUCESS".equals(event.getMsg()) || "MSG_USER_LOGOUT_SUCCESS".equals(event.getMsg())) {
            getLatestOnlinePatients();
            UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
            if (userInfo != null) {
                txt_internet_hospital_name.setText(userInfo.tenantName);
            }
            if ("MSG_USER_LOGOUT_SUCCESS".equals(event.getMsg())){
                doctorInfo  = null;
                findViewById(R.id.view_meeting_item).setVisibility(View.GONE);
            }
        } else if ("MSG_USER_GOTO_LOGIN".equals(event.getMsg())) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
        } else if ("MSG_TYPE_OPEN_VIDEO_EDIT_AND_PUBLISH".equals(event.getMsg())) {
            // The payload must be a VideoEditAndPublishInfo. A payload of any other type makes the
            // event do nothing.
            if (event.getContext() instanceof VideoEditAndPublishInfo) {
                Intent intent = new Intent(getContext(), VideoEditAndPublishActivity.class);
                intent.putExtra(VideoEditAndPublishActivity.VIDEO_OPEN_PUBLISH_INFO, (VideoEditAndPublishInfo) event.getContext());
                getContext().startActivity(intent);
            }
        } else if ("MSG_TYPE_OPEN_MALL_DETAIL".equals(event.getMsg())) {
            // The mall detail screen opens only when the payload is a String product id. That id
            // is passed as the "DETAIL_ID" extra.
            if (event.getContext() instanceof String) {
                String productId = (String) event.getContext();
                Intent intent = new Intent(getContext(), MallDetailActivity.class);
                intent.putExtra("DETAIL_ID", productId);
                getContext().startActivity(intent);
            }
        }
    }


    private void getLatestOnlinePatients() {
        // Old status views are hidden and the spinner is started before the request. Both outcomes
        // end in onLatestOnlinePatients, which stops the spinner.
        mLoadStatus.hideAllStatusView();
        mSwipeRefreshLayout.setRefreshing(true);
        PatientNetUtil.getLatestOnlinePatients(new IBaseCallBack() {
            @Override
            public void onSuccess(Object model) {
                onLatestOnlinePatients((LatestOnlinePatientsInfoList) model);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // null passed to onLatestOnlinePatients stands for a failed request. It leads to
                // the error view rather than the empty view.
                onLatestOnlinePatients(null);
            }
        });
    }


    public void onLatestOnlinePatients(LatestOnlinePatientsInfoList list) {
        // The spinner is stopped and the status views are reset first, on every path, so a failed
        // load never leaves the refresh indicator spinning.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        // The patient list reaches the adapter only when the certification status is 5. For any
        // other status the adapter is cleared and the empty view is shown.
        if (5 == ApplicationImpl.getCerStatus()) {
            // With status 5 there are three outcomes. A non-empty list fills the patient card. An
            // empty list clears the card and shows the empty view. A null list, meaning an error,
            // clears the card and shows the error view.
            if (list != null) {
                if (list.size() <= 0) {
                    mAdapter.updateLatestOnlinePatientsList(BaseMultiItem.CARD_ONLINE_PATIENTS, null, false);
                    mLoadStatus.showEmptyViewIfNeeded();
                } else {
                    mAdapter.updateLatestOnlinePatientsList(BaseMultiItem.CARD_ONLINE_PATIENTS, list, false);
                }
            } else {
                mAdapter.updateLatestOnlinePatientsList(BaseMultiItem.CARD_ONLINE_PATIENTS, null, false);
                mLoadStatus.showErrorViewIfNeeded();
            }
        } else {
            mAdapter.updateLatestOnlinePatientsList(BaseMultiItem.CARD_ONLINE_PATIENTS, null, false);
            mLoadStatus.showEmptyViewIfNeeded();
        }
    }

    /**
     * Status 1 or 3 shows the tips dialog and returns false, which blocks the caller's navigation.
     * Any other status, including 5, returns true.
     */
    private boolean isCertificationPass() {
        int cerStatus = ApplicationImpl.getCerStatus();
        if (cerStatus == 1 || cerStatus == 3) {
            CertificationTipsDialog dialog = new CertificationTipsDialog(getContext(), ApplicationImpl.getIsAllowLicensedHospital(),new IBaseCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // The status is read again when the dialog is confirmed. Status 1 opens
                    // CertificationActivity and status 3 opens CertificationStatusActivity, each
                    // with the status as an extra. If the status has changed since the dialog
                    // opened, nothing starts.
                    if (ApplicationImpl.getCerStatus() == 1) {
                        Intent intent = new Intent(getContext(), CertificationActivity.class);
                        intent.putExtra("extra_status_certification", ApplicationImpl.getCerStatus());
                        getContext().startActivity(intent);
                    } else if (ApplicationImpl.getCerStatus() == 3) {
                        Intent intent = new Intent(getContext(), CertificationStatusActivity.class);
                        intent.putExtra("extra_status_certification", ApplicationImpl.getCerStatus());
                        getContext().startActivity(intent);
                    }

                 }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }

            });
            dialog.show();
            return false;
        }
        return true;
    }
}
