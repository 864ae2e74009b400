/*
 * Shows a doctor's profile page inside a FrameLayout. The page has a header photo, name, title,
 * departments, skill tags, a description, a certification badge and status texts, a
 * completed-order count, and tappable entries that open other activities. Refreshes start from
 * onResume, from EventBus NotifyEvent messages and from a connectivity receiver.
 * searchDocAccountTenants fetches tenant and certification data for doctors not of type 2, then
 * calls getDoctorInfo as the type 2 path does; its response goes to updateStaffRecordVoInfo and on
 * to getGraphicInquiriesList. updateLoginInfo sets visibility from login state and
 * mAuthenticationPass, and setWidget then narrows it by doctorType, with ApplicationImpl and the
 * login service's UserInfo holding the shared state.
 */
package cn.elbefen.core.View.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Activity.BusinessSettingsActivity;
import cn.elbefen.core.Activity.ChatRoomActivity;
import cn.elbefen.core.Activity.FavouriteListActivity;
import cn.elbefen.core.Activity.MineSettingActivity;
import cn.elbefen.core.Activity.MyInvitationActivity;
import cn.elbefen.core.Activity.TeletextOrderActivity;
import cn.elbefen.core.Activity.TeletextPriceActivity;
import cn.elbefen.core.Activity.VideoHistoryListActivity;
import cn.elbefen.core.Module.TitanDoctor.DocAccountTenantsInfo;
import cn.elbefen.core.Module.Video.ClassIDInfo;
import cn.elbefen.core.Module.Video.ClassIDInfoList;
import cn.elbefen.core.Module.mine.RespDoctorInfo;
import cn.elbefen.core.Module.mine.RespDoctorInfoList;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Net.Request.DocStaffListRequest;
import cn.elbefen.core.Net.Request.SearchDocAccountTenantsRequest;
import cn.elbefen.core.Net.Request.TeletextCardListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.AppCorrelationNetUtil;
import cn.elbefen.core.Utils.Net.ChangeTenantNetUtil;
import cn.elbefen.core.Utils.Net.PatientNetUtil;
import cn.elbefen.core.Utils.Net.TitanDoctorNetUtil;
import cn.elbefen.core.Utils.Net.VideoNetUtil;
import cn.elbefen.core.View.common.FlowLayout;
import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.data.PushChatRoomInfo;
import cn.elbefen.declare.module.TenantInfoStorage;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.Activity.CertificationActivity;
import cn.elbefen.sso.Activity.CertificationStatusActivity;
import cn.elbefen.sso.Activity.LoginActivity;
import cn.elbefen.sso.model.ChangeTenantInfo;
import cn.elbefen.sso.model.RespGetIHAllow;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.net.certification.CertificationNetFetcher;
import cn.elbefen.sso.utils.PushUtil;
import cn.elbefen.uikit.utils.LoadImageUtils;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every clickable child routes to the single onClick here, and IViewStateChangeListener supplies
 * the onResume hook that the host calls to refresh the page.
 */
public class MineLayout extends FrameLayout implements View.OnClickListener, IViewStateChangeListener {
    /**
     * 头像布局
     */
    private ImageView iv_header;
    /**
     * 姓名
     */
    private TextView txt_account_name;
    /**
     * 医生标题
     */
    private TextView tv_title;
    /**
     * 科室
     */
    private TextView tv_room;
    /**
     * 擅长标签布局
     */
    private FlowLayout fl_tag;
    /**
     * 累计订单数量
     */
    private TextView txt_mine_cumulative_order_number;
    /**
     * 账号详情布局
     */
    private ExpandableTextView tv_des;
    /**
     * 多点执业
     */
    private TextView txt_mine_for_multi_point;
    /**
     * 累计订单布局
     */
    private View view_mine_cumulative_order;
    /**
     * 业务设置布局
     */
    private View view_mine_business_settings;
    /**
     * 我的邀请码布局
     */
    private View view_mine_my_invitation;

    /**
     * 我的设置布局
     */
    private View view_mine_my_setting;

    /**
     * 我的关注布局
     */
    private View view_mine_my_favourite;

    /**
     * 登录布局
     */
    private TextView txt_goto_login;
    /**
     * 未认证
     */
    private View txt_login_head_no_certified;

    /**
     * 已认证
     */
    private View txt_login_head_certified;

    /**
     * 认证状态
     */
    private TextView txt_is_certified;

    /**
     * 是否已认证(默认未认证)
     */
    private boolean mAuthenticationPass = false;
    /**
     * 已认证状态布局
     */
    private View view_is_certified;
    /**
     * 立即认证
     */
    private TextView txt_mine_cerstatus_placeholder_unused_never;
    /**
     * 立即认证
     */
    private TextView txt_mine_go_certified;
    /**
     * 认证状态说明
     */
    private TextView txt_mine_cerstatus;

    /**
     * 历史播放记录布局
     */
    private RelativeLayout view_mine_hiestory_play;

    /**
     * Each constructor ends in initViews, so the children are inflated and wired whichever
     * constructor the framework or code chooses.
     */
    public MineLayout(Context context) {
        super(context);
        initViews();
    }

    public MineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates layout_page_mine straight into this frame, looks up the children and registers this
     * view as their click listener. All lookups must finish before setWidget and updateLoginInfo
     * run, because both change these views' visibility.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_page_mine, this);
        view_is_certified = findViewById(R.id.view_is_certified);
        txt_login_head_certified = findViewById(R.id.txt_login_head_certified);
        txt_login_head_no_certified = findViewById(R.id.txt_login_head_no_certified);

        // The three certification texts always take clicks, but onClick opens a screen only for
        // the cerStatus values each one handles, so a tap in any other state does nothing.
        txt_mine_go_certified = (TextView) findViewById(R.id.txt_mine_go_certified);
        txt_mine_go_certified.setOnClickListener(this);
        txt_mine_cerstatus = (TextView) findViewById(R.id.txt_mine_cerstatus);
        txt_mine_cerstatus.setOnClickListener(this);
        txt_is_certified = (TextView) findViewById(R.id.txt_is_certified);
        txt_is_certified.setOnClickListener(this);

        iv_header = (ImageView) findViewById(R.id.iv_header);
        txt_account_name = (TextView) findViewById(R.id.txt_account_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_des = (ExpandableTextView) findViewById(R.id.expand_text_view_des);
        txt_mine_for_multi_point = (TextView) findViewById(R.id.txt_mine_for_multi_point);
        txt_mine_for_multi_point.setOnClickListener(this);
        fl_tag = (FlowLayout) findViewById(R.id.fl_tag);
        view_mine_cumulative_order = findViewById(R.id.view_mine_cumulative_order);
        view_mine_cumulative_order.setOnClickListener(this);
        txt_mine_cumulative_order_number = (TextView) findViewById(R.id.txt_mine_cumulative_order_number);
        view_mine_business_settings = findViewById(R.id.view_mine_business_settings);
        view_mine_business_settings.setOnClickListener(this);
        view_mine_my_invitation = findViewById(R.id.view_mine_my_invitation);
        view_mine_my_invitation.setOnClickListener(this);
        view_mine_my_setting = findViewById(R.id.view_mine_my_setting);
        view_mine_my_setting.setOnClickListener(this);
        view_mine_my_favourite = findViewById(R.id.view_mine_my_favourite);
        view_mine_my_favourite.setOnClickListener(this);
        view_mine_hiestory_play = (RelativeLayout) findViewById(R.id.view_mine_hiestory_play);
        view_mine_hiestory_play.setOnClickListener(this);

        txt_goto_login = (TextView) findViewById(R.id.txt_goto_login);
        txt_goto_login.setOnClickListener(this);

        // Here setWidget runs before updateLoginInfo, the reverse of onResume, so updateLoginInfo
        // wins at construction. For a logged-in type 2 doctor the order, business and invitation
        // entries end up visible and only the history entry stays hidden, because updateLoginInfo
        // never touches it.
        setWidget();

        updateLoginInfo();
    }


    /**
     * Adjusts the entry rows by doctorType. Type 1 shows all six rows, type 2 keeps only settings,
     * and any other value leaves visibility as it was. It does not check login itself: onResume
     * calls it only when logged in, and the login-success handler calls it after a login.
     */
    public void setWidget() {
        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        // doctorType is parsed on every call, so a change in the stored UserInfo shows up at the
        // next refresh.
        int dtype = Integer.valueOf(mUserInfo.doctorType);
        if (dtype == 1) {
            view_mine_cumulative_order.setVisibility(View.VISIBLE);
            view_mine_business_settings.setVisibility(View.VISIBLE);
            view_mine_my_invitation.setVisibility(View.VISIBLE);
            view_mine_my_favourite.setVisibility(View.VISIBLE);
            view_mine_my_setting.setVisibility(View.VISIBLE);
            view_mine_hiestory_play.setVisibility(View.VISIBLE);
        }

        // Uses a separate if rather than else-if, which is harmless because one parsed value
        // cannot equal both 1 and 2.
        if (dtype == 2) {
            view_mine_cumulative_order.setVisibility(View.GONE);
            view_mine_business_settings.setVisibility(View.GONE);
            view_mine_my_invitation.setVisibility(View.GONE);
            view_mine_my_favourite.setVisibility(View.GONE);
            // Settings is the one entry a type 2 doctor keeps.
            view_mine_my_setting.setVisibility(View.VISIBLE);
            view_mine_hiestory_play.setVisibility(View.GONE);
        }
    }

    /**
     * searchDocAccountTenants answers asynchronously, so the two calls after it apply the current
     * state at once. When logged in, setWidget goes last so doctorType wins over updateLoginInfo. For example, a
     * logged-in type 2 doctor gets the order and invitation entries shown by updateLoginInfo and
     * then hidden again.
     */
    @Override
    public void onResume() {
        searchDocAccountTenants();
        updateLoginInfo();

        if (isLogin()) {
            setWidget();
        }

    }

    @Override
    public void onClick(View v) {
        // Every branch sits behind this check; when NewIntentUtils.canNewIntent returns false, the
        // click is dropped, even for the login button.
        if (!NewIntentUtils.canNewIntent()) {
            return;
        }
        // Dispatches by comparing the clicked view's id with each resource id in turn. The first
        // match wins, and ids with no branch fall through without effect.
        if (R.id.view_mine_cumulative_order == v.getId()) {
            Intent intent = new Intent(getContext(), TeletextOrderActivity.class);
            getContext().startActivity(intent);
        } else if (R.id.view_mine_business_settings == v.getId()) {
            Intent intent = new Intent(getContext(), BusinessSettingsActivity.class);
            getContext().startActivity(intent);
        } else if (R.id.view_mine_my_invitation == v.getId()) {
            Intent intent = new Intent(getContext(), MyInvitationActivity.class);
            getContext().startActivity(intent);
        } else if (R.id.view_mine_my_favourite == v.getId()) {
            //关注
            Intent intent = new Intent(getContext(), FavouriteListActivity.class);
            intent.putExtra("type",2);
            getContext().startActivity(intent);
        } else if (R.id.view_mine_about == v.getId()) {

        } else if (R.id.view_mine_my_setting == v.getId()) {
            Intent intent = new Intent(getContext(), MineSettingActivity.class);
            getContext().startActivity(intent);
        } else if (R.id.txt_goto_login == v.getId()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);

        } else if (R.id.txt_mine_for_multi_point == v.getId()) {
            //暂不做处理

        } else if (R.id.txt_mine_go_certified == v.getId()) {
            // Only cerStatus 1 opens the certification form. searchDocAccountTenants likewise
            // makes this button visible only for status 1, so the button and its action follow the
            // same rule.
            int status = ApplicationImpl.getCerStatus();
            if (status != 1) {
                return;
            }
            Intent intent = new Intent(getContext(), CertificationActivity.class);
            intent.putExtra("extra_status_certification", status);
            getContext().startActivity(intent);

        } else if (R.id.txt_mine_cerstatus == v.getId()) {
            // Statuses 2 and 3 open the status screen with the status passed as an extra. Every
            // other status leaves the status text inert.
            int status = ApplicationImpl.getCerStatus();
            if (status == 2) {
                Intent intent = new Intent(getContext(), CertificationStatusActivity.class);
                intent.putExtra("extra_status_certification", status);
                getContext().startActivity(intent);
            } else if (status == 3) {
                Intent intent = new Intent(getContext(), CertificationStatusActivity.class);
                intent.putExtra("extra_status_certification", status);
                getContext().startActivity(intent);
            }

        } else if (R.id.txt_is_certified == v.getId()) {
            // The certified badge reacts only to statuses 4 and 5, the two values for which
            // searchDocAccountTenants sets mAuthenticationPass and fills txt_is_certified.
            int status = ApplicationImpl.getCerStatus();
            if (status == 4 || status == 5) {
                Intent intent = new Intent(getContext(), CertificationStatusActivity.class);
                intent.putExtra("extra_status_certification", status);
                getContext().startActivity(intent);
            }
        } else if (R.id.view_mine_hiestory_play == v.getId()) {//历史播放记录
            // Opens the playback history through its Builder instead of an explicit Intent.
            new VideoHistoryListActivity.Builder(getContext())
                    .launch();
        }
    }

    /**
     * Created and registered in initBroadcastReceiver on each attach, then unregistered and
     * cleared on detach. The null check there ensures it is unregistered at most once.
     */
    public BroadcastReceiver mReceiver;

    /**
     * Acts only on a transition from no network back to a usable network. For example, a loss sets
     * mNetworkDisconnection to true. When the network returns, a logged-in user gets a
     * MSG_USER_LOGIN_SUCESS post, which this same view handles by reloading everything; otherwise
     * the login screen opens. The flag then resets, so later "available" broadcasts are ignored
     * until the next loss.
     */
    private void initBroadcastReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter registers only CONNECTIVITY_ACTION, so this test is a guard; a null
                // intent is also ignored.
                if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    return;
                }
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, and that
                // case is treated the same as an unavailable network.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    if (!mNetworkDisconnection) {
                        // The flag starts false, so an "available" broadcast with no loss seen
                        // before it, including one right after registration, does nothing.
                        return;
                    }
                    // 网络恢复后重新走登录流程
                    if (isLogin()) {
                        EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGIN_SUCESS", ""));
                    } else {
                        Intent intentNew = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intentNew);
                    }
                    mNetworkDisconnection = false;
                } else {
                    mNetworkDisconnection = true;
                }
            }
        };
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mReceiver, itFilter);
    }

    /**
     * True only between an observed loss of connectivity and the next available-network broadcast.
     */
    private boolean mNetworkDisconnection = false;


    /**
     * Logs into the IM SDK using docAccountId as the user id and imSig as the signature. It
     * returns silently unless the login service holds a UserInfo with both fields non-empty.
     * Success posts MSG_USER_LOGIN_IM_SUCCESS; failure shows a toast with the error code and
     * message, but only when TUIKit has an application context.
     */
    private void loginIM() {
        IApplication application = (IApplication) getContext().getApplicationContext();
        Object userInfo = application.getLoginService().getUserInfo();
        if (userInfo == null || !(userInfo instanceof UserInfo)) {
            return;
        }
        UserInfo userinfo = (UserInfo) userInfo;
        if (TextUtils.isEmpty(userinfo.docAccountId) || TextUtils.isEmpty(userinfo.imSig)) {
            return;
        }
        TUIKit.login(userinfo.docAccountId, userinfo.imSig, new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), "IM登录失败, errCode = " + errCode + ", errInfo = " + errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object data) {
                Log.d("ConversationManagerKit4", "" + data);
                EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGIN_IM_SUCCESS", ""));
            }
        });
    }

    /**
     * Resets the page before a login refresh fills it again. Clearing mAuthenticationPass keeps a
     * previous account's certification from showing. tv_room and the history entry are left
     * unchanged here.
     */
    private void initUI() {
        mAuthenticationPass = false;
        tv_des.setVisibility(GONE);
        txt_goto_login.setVisibility(View.VISIBLE);
        view_mine_cumulative_order.setVisibility(View.GONE);
        view_mine_business_settings.setVisibility(View.GONE);
        view_mine_my_invitation.setVisibility(View.GONE);
        view_mine_my_setting.setVisibility(View.GONE);
        view_mine_my_favourite.setVisibility(View.GONE);
        txt_login_head_certified.setVisibility(View.GONE);
        txt_login_head_no_certified.setVisibility(View.GONE);

        iv_header.setImageResource(R.drawable.doctor_header_default);
        tv_title.setText("");
        txt_account_name.setText("");
        txt_mine_cumulative_order_number.setText("");

        fl_tag.removeAllViews();
        fl_tag.setVisibility(GONE);
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        // The order matters: initUI clears the old account first. Then the file-path and
        // video-class requests, push setup and the tenant search start asynchronously, while
        // updateLoginInfo and setWidget apply the current state at once.
        if ("MSG_USER_LOGIN_SUCESS".equals(event.getMsg())) {
            initUI();
            //获取global_file_path
            AppCorrelationNetUtil.getFileUrl(MineLayout.this.getContext(), new IBaseCallBack() {
                @Override
                public void onSuccess(Object object) {
                    // updateStaffRecordVoInfo prepends this path to the saved photo, so the photo
                    // stored there uses whatever value is set when the doctor info arrives.
                    ApplicationImpl.setGlobalFilePath((String) object);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
            // The callback reads tenantId from this same object when the response arrives, so a
            // tenant change made before then is the one matched.
            final UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
            if (userInfo != null) {
                VideoNetUtil.getClassList(new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        ClassIDInfoList classIDInfoList = (ClassIDInfoList) object;
                        // Takes the first class whose className equals the user's tenantId; no
                        // match leaves UGC_CLASS_ID unchanged. For example, with tenantId "t1" and
                        // classes named "t0" and "t1", the second class's classId is stored.
                        for (ClassIDInfo classIDInfo : classIDInfoList) {
                            if (classIDInfo.className.equals(userInfo.tenantId)) {
                                ApplicationImpl.UGC_CLASS_ID = classIDInfo.classId;
                                break;
                            }
                        }

                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
            }

            PushUtil.initPush(MineLayout.this.getContext());
            searchDocAccountTenants();
            updateLoginInfo();
            setWidget();
        } else if ("MSG_USER_LOGOUT_SUCCESS".equals(event.getMsg())) {
            mAuthenticationPass = false;
            txt_mine_cumulative_order_number.setText("");
            updateLoginInfo();
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGOUT_IM_SUCCESS", ""));
                }
            });

        } else if ("MSG_USER_CERTIFICATION_SUCCESS".equals(event.getMsg())) {
            // A new certification changes cerStatus, so the tenant search runs again to refresh
            // the badge and status texts.
            searchDocAccountTenants();
            updateLoginInfo();
        } else if ("MSG_OPEN_TELETEXT_PRICE_ACTIVITY".equals(event.getMsg())) {
            // The event's context carries the patient id as a String; an event without one opens
            // nothing.
            if (event.getContext() != null) {
                String patientId = (String) event.getContext();
                Intent intent = new Intent(getContext(), TeletextPriceActivity.class);
                intent.putExtra("patientId", patientId);
                getContext().startActivity(intent);
            }
        } else if ("MSG_OPEN_CHAT_ROOM_ACTIVITY".equals(event.getMsg())) {
            // The payload must be a PushChatRoomInfo. Its group id becomes the chat id, and the
            // ChatInfo is passed serialized in a Bundle under the key "ChatInfo".
            PushChatRoomInfo pushChatRoomInfo = (PushChatRoomInfo) event.getContext();
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setId(pushChatRoomInfo.getGroupId());
            chatInfo.setPatientId(pushChatRoomInfo.getPatientId());
            chatInfo.setChatName(pushChatRoomInfo.getPatientName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("ChatInfo", chatInfo);
            Intent intent = new Intent(getContext(), ChatRoomActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // Runs on every attach and is paired with onDetachedFromWindow, so EventBus and the
        // receiver are registered once per attach.
        super.onAttachedToWindow();

        // Registration comes before changeTenant so that the MSG_USER_LOGIN_SUCESS posted from its
        // callback reaches this view.
        EventBus.getDefault().register(this);
        initBroadcastReceiver();
        if (isLogin()) {
            // When logged in, switches to the default tenant. On a non-null result the tenant name
            // and id are copied into the shared UserInfo, then the login-success event starts a
            // full reload; an error leaves everything unchanged.
            ChangeTenantNetUtil.changeTenant(getContext(), NetConst.DEFAULT_TENANT_ID, NetConst.TENANT_POOL_DOMAIN_NAME, new IBaseCallBack() {
                @Override
                public void onSuccess(Object object) {
                    ChangeTenantInfo tenantInfo = (ChangeTenantInfo) object;
                    if (tenantInfo != null) {
                        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                        userInfo.tenantName = tenantInfo.tenantName;
                        userInfo.tenantId = tenantInfo.tenantId;
                        EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGIN_SUCESS", ""));
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from EventBus and drops the receiver, so a detached page no longer reacts to
        // events or connectivity changes.
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) {
            // Nulling the field prevents a second detach from unregistering again, which Android
            // rejects with IllegalArgumentException for a receiver that is not registered.
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 是否登录
     */
    private boolean isLogin() {
        // Asks the login service on every call rather than caching, so each refresh sees the
        // current login state.
        return ApplicationImpl.getIApplication().getLoginService().isLogin();
    }

    /**
     * 根据登录状态控制各按钮的显示
     */
    private void updateLoginInfo() {
        // Shows entries and the header badge for a logged-in user, or clears the profile for a
        // logged-out one. The doctorType check runs before the login check, so a type 2 UserInfo
        // sets mAuthenticationPass even when logged out; the flag only matters in the logged-in
        // branch. The history entry and the status texts are never touched here.
        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (Integer.valueOf(mUserInfo.doctorType) == 2) {
            mAuthenticationPass = true;
        }
        if (isLogin()) {
            txt_goto_login.setVisibility(View.GONE);
            view_mine_cumulative_order.setVisibility(View.VISIBLE);
            view_mine_business_settings.setVisibility(View.VISIBLE);
            view_mine_my_invitation.setVisibility(View.VISIBLE);
            view_mine_my_setting.setVisibility(View.VISIBLE);
            view_mine_my_favourite.setVisibility(View.VISIBLE);
            txt_login_head_certified.setVisibility(View.GONE);
            txt_login_head_no_certified.setVisibility(View.GONE);

            // Both badges and the certified row are hidden first, so exactly one badge is visible
            // when this branch ends.
            view_is_certified.setVisibility(View.GONE);

            // For example, cerStatus 5 or doctorType 2 makes the flag true, which shows the
            // certified row and badge; otherwise only the not-certified badge appears.
            if (mAuthenticationPass) {
                view_is_certified.setVisibility(View.VISIBLE);
                txt_login_head_certified.setVisibility(View.VISIBLE);
            } else {
                txt_login_head_no_certified.setVisibility(View.VISIBLE);
            }

        } else {
            tv_des.setVisibility(GONE);
            iv_header.setImageDrawable(getContext().getResources().getDrawable(R.drawable.doctor_header_default));
            txt_account_name.setText("");
            tv_title.setText("");
            tv_room.setText("");
            fl_tag.removeAllViews();
            fl_tag.setVisibility(GONE);
            view_is_certified.setVisibility(View.GONE);
            txt_goto_login.setVisibility(View.VISIBLE);
            view_mine_cumulative_order.setVisibility(View.GONE);
            view_mine_business_settings.setVisibility(View.GONE);
            view_mine_my_invitation.setVisibility(View.GONE);
            view_mine_my_setting.setVisibility(View.GONE);
            view_mine_my_favourite.setVisibility(View.GONE);
            txt_login_head_certified.setVisibility(View.GONE);
            txt_login_head_no_certified.setVisibility(View.GONE);
        }
    }


    /**
     * 搜索我的多租户信息
     */
    private void searchDocAccountTenants() {
        // Has two paths. A type 2 doctor skips the login check and tenant lookup and only reloads
        // doctor info. Any other type needs a login. It then starts the hospital-permission
        // request and searches this account's tenants, which stores the tenant list, ids, domain
        // and cerStatus before reloading doctor info.
        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (Integer.valueOf(mUserInfo.doctorType) == 2) {
            getDoctorInfo();
            updateLoginInfo();
        } else {
            if (!isLogin()) {
                return;
            }
            // isIHAllow is not awaited, so the status texts below use whichever permission flag is
            // stored when the tenant response arrives.
            isIHAllow();
            UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
            // The request carries the current docAccountId and tenantId. The callback then
            // overwrites the same UserInfo object's ids and saves it back to the login service.
            TitanDoctorNetUtil.searchDocAccountTenants(getContext(), new SearchDocAccountTenantsRequest(userInfo.docAccountId, userInfo.tenantId), new IBaseCallBack() {
                @Override
                public void onSuccess(Object object) {
                    DocAccountTenantsInfo docAccountTenantsInfo = (DocAccountTenantsInfo) object;
                    List<TenantInfoStorage> tenantInfoStorages = new ArrayList<>();
                    // Copies five fields of each tenant into TenantInfoStorage objects and
                    // replaces the stored list. An empty tenantList stores an empty list.
                    for (DocAccountTenantsInfo.TenantInfo tenantInfo : docAccountTenantsInfo.tenantList) {
                        TenantInfoStorage tenantInfoStorage = new TenantInfoStorage();
                        tenantInfoStorage.groupDomainName = tenantInfo.groupDomainName;
                        tenantInfoStorage.tenantPoolDomainName = tenantInfo.tenantPoolDomainName;
                        tenantInfoStorage.groupName = tenantInfo.groupName;
                        tenantInfoStorage.medicalInstitutionCode = tenantInfo.medicalInstitutionCode;
                        tenantInfoStorage.tenantId = tenantInfo.tenantId;
                        tenantInfoStorages.add(tenantInfoStorage);
                    }
                    ApplicationImpl.setTenantList(tenantInfoStorages);
                    userInfo.docAccountId = docAccountTenantsInfo.docAccountId;
                    userInfo.doctorId = docAccountTenantsInfo.doctorId;
                    userInfo.tenantId = docAccountTenantsInfo.tenantId;
                    ApplicationImpl.getIApplication().getLoginService().setUserInfo(userInfo);
                    // An empty fullGroupDomainName keeps the previous domain.
                    // NetConst.TENANT_POOL_DOMAIN_NAME is also what onAttachedToWindow passes to
                    // changeTenant.
                    if (!TextUtils.isEmpty(docAccountTenantsInfo.fullGroupDomainName)) {
                        NetConst.TENANT_POOL_DOMAIN_NAME = docAccountTenantsInfo.fullGroupDomainName;
                    }
                    // cerStatus is stored globally before the UI branches, because onClick reads
                    // it from ApplicationImpl.
                    int cerStatus = docAccountTenantsInfo.cerStatus;
                    ApplicationImpl.setCerStatus(docAccountTenantsInfo.cerStatus);
                    if (5 == cerStatus) {//已认证
                        mAuthenticationPass = true;
                        txt_is_certified.setText(R.string.mine_is_certified);
                        txt_is_certified.setTextColor(getResources().getColor(R.color.gold));
                    }else if(4 == cerStatus){//已关闭账号
                        mAuthenticationPass = true;
                        txt_is_certified.setText(R.string.mine_is_certified_close);
                        txt_is_certified.setTextColor(getResources().getColor(R.color.gray));
                    }else{//1未设置资料 2审核中 3认证失败
                        // The button is hidden by default and shown only for status 1. For status
                        // 1 with the permission flag false, it stays visible with empty text. A
                        // status outside 1 to 5 clears both texts and leaves mAuthenticationPass
                        // unchanged.
                        txt_mine_go_certified.setVisibility(View.GONE);
                        String btnCertifiedText = "";
                        String statusInfo = "";
                        if(1 == cerStatus){
                            statusInfo = getContext().getString(R.string.mine_data_not_set);
                            if(ApplicationImpl.getIsAllowLicensedHospital()){
                                btnCertifiedText = getContext().getString(R.string.mine_go_certified);
                            }
                            txt_mine_go_certified.setVisibility(View.VISIBLE);
                        } else if(2 == cerStatus){
                            // For example, status 2 shows "审核中" when the permission flag is true
                            // and "资料未设置" otherwise; status 3 follows the same pattern with
                            // "认证失败".
                            if(ApplicationImpl.getIsAllowLicensedHospital()){
                                statusInfo = "审核中";
                            }else{
                                statusInfo = "资料未设置";
                            }
                        } else if(3 == cerStatus){
                            if(ApplicationImpl.getIsAllowLicensedHospital()){
                                statusInfo = "认证失败";
                            }else{
                                statusInfo = "资料未设置";
                            }
                        }
                        txt_mine_cerstatus.setText(statusInfo);
                        txt_mine_go_certified.setText(btnCertifiedText);
                    }
                    // getDoctorInfo uses the doctorId just written above. updateLoginInfo redraws
                    // the badge for the new value of mAuthenticationPass.
                    getDoctorInfo();
                    updateLoginInfo();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        }
    }


    private void getDoctorInfo() {
        // Returns when doctorId is empty. Otherwise it requests the one record whose id is
        // doctorId, and the response goes to updateStaffRecordVoInfo; errors are ignored.
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (TextUtils.isEmpty(userInfo.doctorId)) {
            return;
        }

        DocStaffListRequest request = new DocStaffListRequest();
        request.idList.add(userInfo.doctorId);
        TitanDoctorNetUtil.getStaffRecordVoInfoForService(getContext(), request, new IBaseCallBack() {
            @Override
            public void onSuccess(Object object) {
                updateStaffRecordVoInfo((RespDoctorInfoList) object);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }


    private void isIHAllow() {
        CertificationNetFetcher certificationNetFetcher = new CertificationNetFetcher();
        // Sets the licensed-hospital flag to true only when the response has code 0, non-null data
        // and configValue "1". A request error also sets it true. Any other response, such as
        // configValue "0", leaves the flag unchanged, because this method never sets it false.
        certificationNetFetcher.getIHAllow().subscribe(new Observer<FetcherResponse<RespGetIHAllow>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RespGetIHAllow> respGetIHAllowFetcherResponse) {
                if (respGetIHAllowFetcherResponse != null && 0 == respGetIHAllowFetcherResponse.code && respGetIHAllowFetcherResponse.data != null) {
                    if ("1".equals(respGetIHAllowFetcherResponse.data.configValue)) {
                        ApplicationImpl.setIsAllowLicensedHospital(true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ApplicationImpl.setIsAllowLicensedHospital(true);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 更新医生基本资料
     *
     * @param staffRecordVoInfoList
     */
    public void updateStaffRecordVoInfo(RespDoctorInfoList staffRecordVoInfoList) {
        if (staffRecordVoInfoList.size() >= 0) {
            // The order count is requested for each response, including an empty list, before the
            // rows are scanned.
            getGraphicInquiriesList();
            UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
            // Only rows whose id equals the user's doctorId update the page. If several rows
            // match, the last one's values are what remain.
            for (int k = 0; k < staffRecordVoInfoList.size(); k++) {
                RespDoctorInfo staffRecordInfo = staffRecordVoInfoList.get(k);
                Log.d("RespDoctorInfo", staffRecordInfo.id + "====" + userInfo.doctorId);
                if (staffRecordInfo.id.equals(userInfo.doctorId)) {
                    if (staffRecordInfo.photo != null) {
                        // The saved photo is the global file path plus the row's photo, but the
                        // image loader gets the row's photo alone. For example, with path
                        // "/files/" and photo "a.png", userInfo.photo becomes "/files/a.png" while
                        // "a.png" is loaded.
                        userInfo.photo = ApplicationImpl.getGlobalFilePath() + staffRecordInfo.photo;
                        ApplicationImpl.getIApplication().getLoginService().setUserInfo(userInfo);

                        // The photo is drawn with corner radius 20, and the default header
                        // drawable serves as the placeholder.
                        LoadImageUtils.LoadImageInRoundingRadius(iv_header, staffRecordInfo.photo,
                                20, R.drawable.doctor_header_default);

                    } else {
                        iv_header.setImageDrawable(getContext().getResources().getDrawable(R.drawable.doctor_header_default));
                    }
                    txt_account_name.setText(staffRecordInfo.name);
                    // 医生职称
                    tv_title.setText(staffRecordInfo.skillsTitle2Name);
                    Log.d("RespDoctorInfo1", staffRecordInfo.name + "====" + staffRecordInfo.skillsTitle2Name);
                    String subject = "";
                    // Joins the department names with two spaces and skips null names. The
                    // separator depends on the index, not on whether a later name exists:
                    // ["A","B"] gives "A  B", and ["A",null] gives "A  ".
                    if (staffRecordInfo.staffRecordRelations != null) {
                        int size = staffRecordInfo.staffRecordRelations.size();
                        for (int i = 0; i < size; i++) {
                            if (staffRecordInfo.staffRecordRelations.get(i).tenantSubjectName != null) {
                                subject = subject.concat(staffRecordInfo.staffRecordRelations.get(i).tenantSubjectName);
                                if (i < size - 1) {
                                    subject += "  ";
                                }
                            }
                        }

                    }
                    tv_room.setText(subject);
                    Log.d("RespDoctorInfo2", subject + "====");
                    // Old tags are removed first so that repeated refreshes do not pile up
                    // duplicate tags.
                    fl_tag.removeAllViews();
                    fl_tag.setVisibility(GONE);

                    String goodStr = staffRecordInfo.infoText;
                    if (goodStr != null && goodStr.length() > 0) {
                        // Full-width commas are turned into ASCII ones before splitting. For
                        // example, "A，B,C" gives three tags. String.split drops trailing empty
                        // pieces, so "A,B," gives two tags, while "A,,B" gives an empty middle
                        // tag.
                        List<String> list = Arrays.asList(goodStr.replace("，", ",").split(","));
                        if (list.size() > 0) {
                            // All tags share one LayoutParams. setMargins takes pixels: 20 to the
                            // right of each tag and 3 above and below.
                            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            layoutparams.setMargins(0, 3, 20, 3);
                            for (int i = 0; i < list.size(); i++) {
                                TextView textView = new TextView(getContext());
                                textView.setText(list.get(i));
                                textView.setTextColor(getResources().getColor(R.color.black999999));
                                // TextView.setTextSize with one argument uses sp, so the tags
                                // scale with the user's font setting.
                                textView.setTextSize(11);
                                textView.setBackgroundResource(R.drawable.bg_mine_special);
                                textView.setLayoutParams(layoutparams);
                                fl_tag.addView(textView);
                                fl_tag.setVisibility(VISIBLE);
                                Log.d("RespDoctorInfo3", list.get(i) + "====");
                            }
                        }
                    }


                    // The description starts hidden and is shown only when infoPhoto is non-empty;
                    // it then shows infoRemark.
                    tv_des.setVisibility(GONE);
                    if (!TextUtils.isEmpty(staffRecordInfo.infoPhoto)) {
                        tv_des.setVisibility(VISIBLE);
                        tv_des.setText(staffRecordInfo.infoRemark);
                        Log.d("RespDoctorInfo4", staffRecordInfo.infoRemark + "====");
                    }
                }
            }
        }
    }


    /**
     * 获取累计订单数量
     *
     */
    private void getGraphicInquiriesList() {


        String docAccountId;
        // The user's doctorId is passed as the request's first argument, and an empty id skips the
        // request.
        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        docAccountId = mUserInfo.doctorId;

        if (TextUtils.isEmpty(docAccountId)) {
            return;
        }

        ArrayList<Integer> respStatus = new ArrayList<>();
        // Only records with status 5 are counted. The two numbers that follow are passed as
        // strings.
        respStatus.add(Integer.valueOf(5));

        TeletextCardListRequest cardListRequest = new TeletextCardListRequest(docAccountId, String.valueOf(0), String.valueOf(10), respStatus);

        PatientNetUtil.getGraphicInquiriesList(cardListRequest, new IBaseCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A positive totalCount is shown as digits and zero leaves the field blank: 12
                // shows "12", 0 shows "". Errors leave the previous text in place.
                int total = ((TeletextCardInfoList) object).totalCount;
                txt_mine_cumulative_order_number.setText(total > 0 ? String.valueOf(((TeletextCardInfoList) object).totalCount) : "");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }
}
