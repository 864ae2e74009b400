/*
 * Runs one chat conversation on top of the IM UIKit ChatLayout. onCreate reads the ChatInfo extra,
 * derives a room type of 0, 1 or 2 from the conversation id and, for type 1, loads the teletext
 * order into mTeletextOrderInfo, which several order actions need. The input panel's extra actions
 * are built after getGoodsAllow answers, and each one calls onInputMoreActionClick with an action
 * code. Taps on custom messages go through messageHolderClick to web routes or other screens.
 * EventBus events drive prescribing, product recommendation and revocation, and the proximity
 * sensor switches voice playback between speaker and earpiece.
 */
package cn.elbefen.core.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Module.CreateLiveSessionResult;
import cn.elbefen.core.Module.Patient.GetByVisitNumberInfo;
import cn.elbefen.core.Module.Patient.PatientPrescribeInfo;
import cn.elbefen.core.Module.Patient.QueryMainDiagnosesInfoList;
import cn.elbefen.core.Module.mall.RecommendMallInfo;
import cn.elbefen.core.Module.meeting.HstSwitchInfo;
import cn.elbefen.core.Module.mine.RespDoctorCustomPrice;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;
import cn.elbefen.core.Net.Request.AnswerNumRequest;
import cn.elbefen.core.Net.Request.CreateLiveSessionRequest;
import cn.elbefen.core.Net.Request.GetByVisitNumberRequest;
import cn.elbefen.core.Net.Request.RecommendedProductRequest;
import cn.elbefen.core.Net.Request.RemindPatientMsgRequest;
import cn.elbefen.core.Net.Request.SendToMemberRequest;
import cn.elbefen.core.Net.Request.TeletextCardListRequest;
import cn.elbefen.core.Net.Request.TeletextRequest;
import cn.elbefen.core.Net.Request.VisitRecordNumbersRequest;
import cn.elbefen.core.Net.TitanDoctor.TitanDoctorFetcher;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.ChangeTenantNetUtil;
import cn.elbefen.core.Utils.Net.CheckPermissionUtil;
import cn.elbefen.core.Utils.Net.IMLiveNetUtil;
import cn.elbefen.core.Utils.Net.PatientNetUtil;
import cn.elbefen.core.Utils.Net.TeletextNetUtil;
import cn.elbefen.core.View.dialog.CompleteLinkDialog;
import cn.elbefen.core.View.dialog.TeletextTipsDialog;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.data.NotifyEventContentObject;
import cn.elbefen.declare.data.SYConfStorage;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.declare.net.SwitchUtils;
import cn.elbefen.framework.Glide.GlideLoadEngine;
import cn.elbefen.framework.trtc.TRTCFloatingVideoService;
import cn.elbefen.framework.utils.FraceTimeUtils;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.framework.webview.simplewebview.SimpleWebViewActivity;
import cn.elbefen.sso.Activity.LoginActivity;
import cn.elbefen.sso.model.ChangeTenantInfo;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.GoodsInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.MedicalRecordsInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.OcrCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.PreConsultationInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.QuestionRemindInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SecurityProgramInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SystemNoticeInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.TeletextForWardCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.TwRplistCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.info.Doctor;
import com.tencent.qcloud.tim.uikit.modules.info.Member;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;
import com.tencent.qcloud.tim.uikit.utils.MessageCustomUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.qcloud.tim.uikit.utils.UserProfileUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.drakeet.support.toast.ToastCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens to the proximity sensor and to taps on the reminder, refuse and receive views; those
 * three click listeners are attached only in room type 1.
 */
public class ChatRoomActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Action codes handed from each input-panel unit to onInputMoreActionClick, which tests them
     * one by one with ==, so every value must stay distinct. The finish-link unit passes the
     * literal 11, equal to ACTION_TYPE_FINISHTE_LINK, so renumbering that constant also means
     * changing that call.
     */
    public static final int ACTION_TYPE_DIAGNOSIS = 3;
    public static final int ACTION_TYPE_FAVOURITE = 8;
    public static final int ACTION_TYPE_FINISHTELETEXT = 6;
    public static final int ACTION_TYPE_FINISHTE_LINK = 11;
    public static final int ACTION_TYPE_IMAGE = 2;
    public static final int ACTION_TYPE_PRECONSULTATION = 9;
    public static final int ACTION_TYPE_PRESCRIBING = 5;
    public static final int ACTION_TYPE_SECURITYPROGRAM = 10;
    public static final int ACTION_TYPE_SHOPPING = 7;
    public static final int ACTION_TYPE_WRITINGMEDICALRECORDS = 4;
    /**
     * Order status values compared with mTeletextOrderInfo.status in the finish and prescribing
     * flows; onCreate and messageHolderClick treat statuses 2, 3, 5 and 6 as an ended order, which
     * covers both of these.
     */
    public static final int STATUS_FINISH = 5;
    public static final int STATUS_TIMEOUT = 2;

    private static final String TAG = ChatRoomActivity.class.getSimpleName();

    private ChatLayout mChatLayout;
    /**
     * Replaced in onCreate by the ChatInfo extra; its visit number can be filled in later from the
     * loaded order or from the app-wide map keyed by conversation id.
     */
    private ChatInfo mChatInfo = new ChatInfo();
    /**
     * Replaced in onCreate by the logged-in user; token, doctorId, docAccountId and tenantId are
     * read from it when routes and requests are built.
     */
    private UserInfo mUserInfo = new UserInfo();
    AudioManager mAudioManager = null;
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;
    private PowerManager mPowerManager = null;
    /**
     * Proximity screen-off lock, acquired while a voice recording plays with the sensor covered
     * and released when the sensor reads its maximum range or the screen is destroyed.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Chat name from ChatInfo, reused as the title, as the patient name in prescribe info and as
     * the name on both the doctor and member entries of a video session.
     */
    private String mChatTitle = "";
    /**
     * Room type from IMLiveNetUtil.getChatRoomType: type 1 loads a teletext order, types 0 and 2
     * are the other handled kinds, and onCreate finishes on any other value. The initial 2 holds
     * only until onCreate assigns it.
     */
    private int mRoomType = 2;
    private TextView txt_reminder;
    private View view_order_not_processed;
    private InputLayout mInputLayout;
    /**
     * Assigned only by the counselDetail success in onCreate for room type 1; every other room
     * keeps it null, which makes several actions return early or take their visit-number lookup
     * path.
     */
    private TeletextOrderInfo mTeletextOrderInfo;

    /**
     * Last prescription message opened from a type 8196 or 8200 tap; the MSG_TYPE_REVOKE event
     * revokes a message only when its unique id matches this one.
     */
    private MessageInfo messageInfo;
    /**
     * Product carried by the latest MSG_TYPE_SEND_RECOMMEND_PRODUCT event.
     */
    private RecommendMallInfo recommendMallInfo;
    /**
     * Key of the global switch read by openFace; the value "Y" puts a face check in front of
     * receiving the order.
     */
    private String FACEOPEN = "TITAN_FACE_RECOGNITION_RECEIVE";
    /**
     * Result of getGoodsAllow, false until it answers and still false if it fails; the action-list
     * builders run from that same callback, so they see the final value.
     */
    private boolean isAllowShap;

    /**
     * Sets the screen up in a fixed order: initInputLayout hides the input bar, the room-type
     * branch decides what to show, then message listeners, sensor, wake lock and EventBus
     * registration follow. An empty conversation id or an unknown room type finishes the activity
     * before the sensor fields and EventBus registration are set up.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        // The extra must be present, since getId is called on the result straight away.
        mChatInfo = (ChatInfo) getIntent().getSerializableExtra("ChatInfo");
        if (TextUtils.isEmpty(mChatInfo.getId())) {
            ToastUtil.toastShortMessage("会话ID为空！");
            finish();
        } else {
            mUserInfo = (UserInfo) (ApplicationImpl.getIApplication()).getLoginService().getUserInfo();
            // Clears the app-wide ended-order flag for the room being opened; it is set back to
            // true below when the loaded order has an ended status, or when
            // MSG_TYPE_TELETEXT_FINISH names this conversation.
            ApplicationImpl.setChatRoomTeletextStatusOver(false);
            txt_reminder = findViewById(R.id.txt_reminder);
            view_order_not_processed = findViewById(R.id.view_order_not_processed);

            // Derived from the conversation id alone; every branch below decides input visibility
            // and extra requests from this value.
            mRoomType = IMLiveNetUtil.getChatRoomType(mChatInfo.getId());
            mChatLayout = (ChatLayout) findViewById(R.id.id_chat_layout);
            mChatLayout.initDefault();
            mChatLayout.setChatInfo(mChatInfo);
            mChatTitle = mChatInfo.getChatName();
            mChatLayout.getTitleBar().setTitle(mChatTitle, ITitleBarLayout.POSITION.MIDDLE);
            // initInputLayout hides the input bar before any branch decides whether to show it, so
            // a room that meets no show condition keeps it hidden.
            initInputLayout();
            // Stores 0 under the conversation id on entry; refuse and openFace store the same
            // value again.
            PreferencesUtil.putPreferences(mChatInfo.getId(), 0);

            if (1 == mRoomType) {
                // Asynchronous. mTeletextOrderInfo stays null until it returns, and on error it
                // stays null for the life of the screen. Prescribing, preconsultation and finish
                // do nothing without it.
                TeletextNetUtil.counselDetail(this, mChatInfo.getId(), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        mTeletextOrderInfo = (TeletextOrderInfo) o;
                        // An intent without a visit number takes the order's one, so routes built
                        // later from mChatInfo.getVisitNumber() have a value.
                        if (TextUtils.isEmpty(mChatInfo.getVisitNumber())) {
                            mChatInfo.setVisitNumber(mTeletextOrderInfo.visitNumber);
                        }
                        if (2 == mTeletextOrderInfo.status || 3 == mTeletextOrderInfo.status || 5 == mTeletextOrderInfo.status || 6 == mTeletextOrderInfo.status) {
                            ApplicationImpl.setChatRoomTeletextStatusOver(true);
                        }

                        if (mTeletextOrderInfo != null) {
                            // Status 1 hides the input bar and shows the pending panel whose
                            // refuse and receive buttons are wired below; any other status shows
                            // the input bar.
                            if (1 == mTeletextOrderInfo.status) {
                                mInputLayout.setVisibility(View.GONE);
                                view_order_not_processed.setVisibility(View.VISIBLE);
                            } else {
                                mInputLayout.setVisibility(View.VISIBLE);
                                view_order_not_processed.setVisibility(View.GONE);
                            }
                        }
                        // Past orders are queried only when the user has a doctorId, with the
                        // arguments "1" and "100", status 5 and the order's patient. A non-empty
                        // result adds a right-hand title button that opens the history screen for
                        // that patient; an empty result or an error leaves the title bar as it
                        // was.
                        if (!TextUtils.isEmpty(mUserInfo.doctorId)) {
                            ArrayList<Integer> status = new ArrayList<>();
                            status.add(5);
                            TeletextNetUtil.orderPageByDocAndPatient(ChatRoomActivity.this, new TeletextCardListRequest(mUserInfo.doctorId, "1", "100", status, mTeletextOrderInfo.patientId), new IBaseCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    TeletextCardInfoList teletextCardInfoList = (TeletextCardInfoList) o;
                                    // The layout and title bar are checked before use, as this
                                    // answer arrives after two network round trips.
                                    if (teletextCardInfoList.resultList.size() > 0 && mChatLayout != null && mChatLayout.getTitleBar() != null) {
                                        mChatLayout.getTitleBar().setTitle("查看历史", ITitleBarLayout.POSITION.RIGHT);
                                        mChatLayout.getTitleBar().getRightGroup().setVisibility(View.VISIBLE);
                                        mChatLayout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(ChatRoomActivity.this, DesignatedPatientsTeletextHistoryActivity.class);
                                                intent.putExtra(DesignatedPatientsTeletextHistoryActivity.DesignatedPatientsTeletextHistory_PatientId, mTeletextOrderInfo.patientId);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(String module, int code, String desc) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String module, int code, String desc) {
                        ToastCompat.makeText(TUIKit.getAppContext(), "查询图文订单状态失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // The reminder is shown, and the three order views get this activity as click
                // listener, only in room type 1.
                txt_reminder.setVisibility(View.VISIBLE);
                txt_reminder.setOnClickListener(this);
                findViewById(R.id.txt_refuse).setOnClickListener(this);
                findViewById(R.id.txt_receive).setOnClickListener(this);
            } else if (2 == mRoomType) {
                txt_reminder.setVisibility(View.GONE);
                view_order_not_processed.setVisibility(View.GONE);
                if (!mChatInfo.getId().equals("admin")) {
                    mInputLayout.setVisibility(View.VISIBLE);
                }
            } else if (0 == mRoomType) {
                // Room type 0 shows the input bar only when the id contains "ZT" or "YZ";
                // otherwise it stays hidden from initInputLayout.
                txt_reminder.setVisibility(View.GONE);
                view_order_not_processed.setVisibility(View.GONE);
                if (mChatInfo.getId().contains("ZT") || mChatInfo.getId().contains("YZ")) {
                    mInputLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other room type finishes and returns, skipping the message listener, sensor,
                // wake lock, EventBus registration and getGoodsAllow.
                ToastUtil.toastShortMessage("未定义的会话类型！");
                finish();
                return;
            }

            mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
                @Override
                public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                    mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
                }

                @Override
                public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                    Log.d("MessageInfo", "" + messageInfo);
                    // Avatar taps on messages without an underlying IM message are ignored.
                    if (messageInfo == null || messageInfo.getTIMMessage() == null)
                        return;
                    // In room type 0 the records page opens for the sender of the tapped message;
                    // in other rooms it opens for the conversation's patient, and the "admin"
                    // conversation opens nothing.
                    if (mRoomType == 0) {
                        String patient = messageInfo.getFromUser();
                        String extendUrl = String.format("/mypatient/medicalrecords?everJK=wldtdowhma&patientId=%s&selectType=%s", patient, "2");
                        Log.d("extendUrl",extendUrl);
                        Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                        intent.putExtra("router", extendUrl);
                        startActivity(intent);

                    } else {
                        if (!mChatInfo.getId().equals("admin")) {
                            String extendUrl = String.format("/mypatient/medicalrecords?everJK=wldtdowhma&patientId=%s&selectType=%s", mChatInfo.getPatientId(), "2");
                            Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                            intent.putExtra("router", extendUrl);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onMessageHolderClick(View view, int position, MessageInfo messageInfo) {
                    messageHolderClick(messageInfo);
                }
            });

            // Sensor and power services are fetched only after the room-type checks pass;
            // onResume, onSensorChanged and onDestroy read them.
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // getDefaultSensor returns null on a device without a proximity sensor.
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "SYJianKangPower");
            // Without reference counting, a single release in onSensorChanged or onDestroy drops
            // the lock even after several acquires.
            mWakeLock.setReferenceCounted(false);
            // Registered only on this success path; onDestroy unregisters it.
            EventBus.getDefault().register(this);

            // The "admin" conversation never calls getGoodsAllow, so none of the custom input
            // actions are added for it.
            if (!mChatInfo.getId().equals("admin")) {
                getGoodsAllow();
            }
        }
    }

    /**
     * Asks the server whether products may be shared, stores the answer in isAllowShap, then
     * builds the input actions once from whichever callback fires. Rooms other than type 1 with
     * doctorType other than 2 get addVideoInputLayout; room type 1 or doctorType 2 gets
     * addInputLayout. For example room 0 with doctorType 1 goes to the video list, while room 0
     * with doctorType 2 goes to addInputLayout.
     */
    private void getGoodsAllow() {
        UserInfo mUserInfo = (UserInfo) (ApplicationImpl.getIApplication()).getLoginService().getUserInfo();
        // doctorType must hold a decimal integer; Integer.valueOf throws NumberFormatException
        // otherwise, null included, before any request is sent.
        int doctorType = Integer.valueOf(mUserInfo.doctorType);
        TeletextNetUtil.getGoodsAllow(new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Boolean.valueOf is true only for the text "true" in any letter case, so every
                // other answer counts as not allowed.
                isAllowShap = Boolean.valueOf(o.toString());
                if (1 != mRoomType && doctorType != 2)
                    addVideoInputLayout();
                else
                    addInputLayout();
            }

            @Override
            public void onError(String module, int code, String desc) {
                // A failed query still builds the list, with isAllowShap left at false.
                if (1 != mRoomType && doctorType != 2)
                    addVideoInputLayout();
                else
                    addInputLayout();
            }
        });
    }

    /**
     * Adds a preconsultation action for the given department when the server answers true; a false
     * answer or an error adds nothing.
     */
    private void getPreConsultationAllow(String departmentCode) {
        TeletextNetUtil.getPreConsultationAllow(departmentCode, new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                boolean isAllow = Boolean.valueOf(o.toString());
                if (isAllow) {
                    InputMoreActionUnit preconsulation = new InputMoreActionUnit();
                    preconsulation.setIconResId(R.drawable.ic_more_preconsultation);
                    preconsulation.setTitleId(R.string.preconsultation);
                    preconsulation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NewIntentUtils.canNewIntent()) {
                                onInputMoreActionClick(ACTION_TYPE_PRECONSULTATION);
                            }
                        }
                    });
                    mInputLayout.addAction(preconsulation);
                }
            }

            @Override
            public void onError(String module, int code, String desc) {

            }
        });
    }

    /**
     * Hides the input bar and pending panel and turns off the built-in photo, video-record and
     * file actions, so pictures are sent through the custom image unit and Matisse.
     */
    private void initInputLayout() {
        mInputLayout = mChatLayout.getInputLayout();
        mInputLayout.setVisibility(View.GONE);
        view_order_not_processed.setVisibility(View.GONE);
        mInputLayout.disableSendPhotoAction(true);
        mInputLayout.disableVideoRecordAction(true);
        mInputLayout.disableSendFileAction(true);
    }

    /**
     * Builds the input actions for room type 1 or doctorType 2, in this order: five order tools
     * for doctorType 1 in room 1, shopping, video diagnosis for doctorType 1, finish-order in room
     * 1, finish-link for doctorType 2, image, then favourite. For example room 1, doctorType 1 and
     * sharing allowed gives ten units; doctorType 2 in room 0 gives shopping, finish-link and
     * image.
     */
    private void addInputLayout() {
        // The user is read again into a local that shadows the field.
        UserInfo mUserInfo = (UserInfo) (ApplicationImpl.getIApplication()).getLoginService().getUserInfo();
        int doctorType = Integer.valueOf(mUserInfo.doctorType);

        // Records, prescribing, preconsultation, security program and follow need doctorType 1 and
        // room type 1; the first three do nothing on tap while mTeletextOrderInfo is still null.
        if (doctorType == 1 && 1 == mRoomType) {
            InputMoreActionUnit writingmedicalrecords = new InputMoreActionUnit();
            writingmedicalrecords.setIconResId(R.drawable.ic_more_writingmedicalrecords);
            writingmedicalrecords.setTitleId(R.string.writingmedicalrecords);
            writingmedicalrecords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every unit first asks NewIntentUtils.canNewIntent(); when it answers false
                    // the tap does nothing.
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_WRITINGMEDICALRECORDS);
                    }
                }
            });
            mInputLayout.addAction(writingmedicalrecords);

            InputMoreActionUnit prescribing = new InputMoreActionUnit();
            prescribing.setIconResId(R.drawable.ic_more_prescribing);
            prescribing.setTitleId(R.string.prescribing);
            prescribing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_PRESCRIBING);
                    }
                }
            });
            mInputLayout.addAction(prescribing);

            InputMoreActionUnit preconsulation = new InputMoreActionUnit();
            preconsulation.setIconResId(R.drawable.ic_more_preconsultation);
            preconsulation.setTitleId(R.string.preconsultation);
            preconsulation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_PRECONSULTATION);
                    }
                }
            });
            mInputLayout.addAction(preconsulation);

            InputMoreActionUnit securityprogram = new InputMoreActionUnit();
            securityprogram.setIconResId(R.drawable.ic_more_securityprogram);
            securityprogram.setTitleId(R.string.securityprogram);
            securityprogram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_SECURITYPROGRAM);
                    }
                }
            });
            mInputLayout.addAction(securityprogram);


            InputMoreActionUnit follow = new InputMoreActionUnit();
            follow.setIconResId(R.drawable.ic_more_follow);
            follow.setTitleId(R.string.follow);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        // With the order loaded, department and visit number come from it. Without
                        // it, the visit number is taken from the app-wide map when the chat has
                        // none, and department data is looked up by visit number: a non-null
                        // answer fills the route, a null answer opens nothing, and an error opens
                        // the route with empty department and visit number.
                        if (mTeletextOrderInfo != null) {
                            String extendUrl = String.format("/follow/followtemplate?patientId=%s&patientName=%s&patientDeptIds=%s&patientDeptNames=%s&visitNumber=%s",
                                    mChatInfo.getPatientId(), mChatInfo.getChatName(), mTeletextOrderInfo.info.departmentCode, mTeletextOrderInfo.info.department, mTeletextOrderInfo.visitNumber);
                            Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                            intent.putExtra("router", extendUrl);
                            startActivity(intent);
                        } else {
                            //判断visitNumber是否存在
                            if (TextUtils.isEmpty(mChatInfo.getVisitNumber())) {
                                //从首页进来的
                                mChatInfo.setVisitNumber(ApplicationImpl.getLinkedHashMapValue(mChatInfo.getId()));
                            }
                            PatientNetUtil.getByVisitNumber(new GetByVisitNumberRequest(mChatInfo.getVisitNumber()), new IBaseCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    GetByVisitNumberInfo getByVisitNumberInfo = (GetByVisitNumberInfo) o;
                                    if (getByVisitNumberInfo != null) {
                                        String extendUrl = String.format("/follow/followtemplate?patientId=%s&patientName=%s&patientDeptIds=%s&patientDeptNames=%s&visitNumber=%s",
                                                mChatInfo.getPatientId(), mChatInfo.getChatName(), getByVisitNumberInfo.deptId, getByVisitNumberInfo.deptName, mChatInfo.getVisitNumber());
                                        Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                                        intent.putExtra("router", extendUrl);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onError(String module, int code, String desc) {
                                    String extendUrl = String.format("/follow/followtemplate?patientId=%s&patientName=%s&patientDeptIds=%s&patientDeptNames=%s&visitNumber=%s",
                                            mChatInfo.getPatientId(), mChatInfo.getChatName(), "", "", "");
                                    Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                                    intent.putExtra("router", extendUrl);
                                    startActivity(intent);
                                }
                            });
                        }


                    }
                }
            });
            mInputLayout.addAction(follow);

        }

        // Shopping appears in room 1 only when sharing is allowed, and always for doctorType 2;
        // its title string is chosen by SwitchUtils.isJuMei().
        if ((1 == mRoomType && isAllowShap) || doctorType == 2) {
            InputMoreActionUnit shopping = new InputMoreActionUnit();
            shopping.setIconResId(com.tencent.qcloud.tim.uikit.R.drawable.ic_more_shopping);
            shopping.setTitleId(SwitchUtils.isJuMei() ? com.tencent.qcloud.tim.uikit.R.string.shopping_jumei : com.tencent.qcloud.tim.uikit.R.string.shopping);
            shopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_SHOPPING);
                    }
                }
            });
            mInputLayout.addAction(shopping);
        }

        if (doctorType == 1) {
            InputMoreActionUnit unitStartdiagnosis = new InputMoreActionUnit();
            unitStartdiagnosis.setIconResId(R.drawable.ic_more_video);
            unitStartdiagnosis.setTitleId(R.string.startdiagnosis);
            unitStartdiagnosis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_DIAGNOSIS);
                    }
                }
            });
            mInputLayout.addAction(unitStartdiagnosis);
        }

        Log.d("执行这里", mRoomType + "====" + doctorType);
        // Finish-order belongs to room type 1 whatever the doctorType.
        if (1 == mRoomType) {
            InputMoreActionUnit i = new InputMoreActionUnit();
            i.setIconResId(R.drawable.ic_more_finishteletext);
            i.setTitleId(R.string.finishteletext);
            i.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_FINISHTELETEXT);
                    }
                }
            });
            mInputLayout.addAction(i);
        }

        if (doctorType == 2) {
            InputMoreActionUnit i = new InputMoreActionUnit();
            i.setIconResId(R.drawable.ic_more_finishteletext);
            i.setTitleId(R.string.finishtecommon);
            i.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(11);
                    }
                }
            });
            mInputLayout.addAction(i);
        }


        // The image unit is added in every case.
        InputMoreActionUnit unitImage = new InputMoreActionUnit();
        unitImage.setIconResId(R.drawable.ic_more_picture);
        unitImage.setTitleId(R.string.pic);
        unitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewIntentUtils.canNewIntent()) {
                    onInputMoreActionClick(ACTION_TYPE_IMAGE);
                }
            }
        });
        mInputLayout.addAction(unitImage);

        // Favourite needs all three: room type 1, sharing allowed and doctorType 1.
        if (1 == mRoomType && isAllowShap && doctorType == 1) {
            InputMoreActionUnit favourite = new InputMoreActionUnit();
            favourite.setIconResId(com.tencent.qcloud.tim.uikit.R.drawable.ic_more_favourite);
            favourite.setTitleId(com.tencent.qcloud.tim.uikit.R.string.favourite);
            favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_FAVOURITE);
                    }
                }
            });
            mInputLayout.addAction(favourite);
        }
    }

    /**
     * Builds the input actions for rooms other than type 1 when doctorType is not 2, the only case
     * getGoodsAllow sends here. Within that case the first test reduces to room type 2, which gets
     * diagnosis, follow and security program; room type 0 gets only shopping, if allowed, and
     * image. For example room 2, doctorType 1 and sharing allowed gives diagnosis, follow,
     * security program, shopping and image.
     */
    private void addVideoInputLayout() {
        UserInfo mUserInfo = (UserInfo) (ApplicationImpl.getIApplication()).getLoginService().getUserInfo();
        int doctorType = Integer.valueOf(mUserInfo.doctorType);

        if (mRoomType != 0 && doctorType != 2) {
            InputMoreActionUnit unitStartdiagnosis = new InputMoreActionUnit();
            unitStartdiagnosis.setIconResId(R.drawable.ic_more_video);
            unitStartdiagnosis.setTitleId(R.string.startdiagnosis);
            unitStartdiagnosis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_DIAGNOSIS);
                    }
                }
            });
            mInputLayout.addAction(unitStartdiagnosis);


            InputMoreActionUnit follow = new InputMoreActionUnit();
            follow.setIconResId(R.drawable.ic_more_follow);
            follow.setTitleId(R.string.follow);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        // mTeletextOrderInfo is assigned only in room type 1, which never reaches
                        // this builder, so the visit-number lookup path below is the one that runs
                        // here.
                        if (mTeletextOrderInfo != null) {
                            String extendUrl = String.format("/follow/followtemplate?patientId=%s&patientName=%s&patientDeptIds=%s&patientDeptNames=%s&visitNumber=%s",
                                    mChatInfo.getPatientId(), mChatInfo.getChatName(), mTeletextOrderInfo.info.departmentCode, mTeletextOrderInfo.info.department, mTeletextOrderInfo.visitNumber);
                            Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                            intent.putExtra("router", extendUrl);
                            startActivity(intent);
                        } else {

                            //判断visitNumber是否存在
                            if (TextUtils.isEmpty(mChatInfo.getVisitNumber())) {
                                //从首页进来的
                                mChatInfo.setVisitNumber(ApplicationImpl.getLinkedHashMapValue(mChatInfo.getId()));
                            }

                            PatientNetUtil.getByVisitNumber(new GetByVisitNumberRequest(mChatInfo.getVisitNumber()), new IBaseCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    GetByVisitNumberInfo getByVisitNumberInfo = (GetByVisitNumberInfo) o;
                                    if (getByVisitNumberInfo != null) {
                                        String extendUrl = String.format("/follow/followtemplate?patientId=%s&patientName=%s&patientDeptIds=%s&patientDeptNames=%s&visitNumber=%s",
                                                mChatInfo.getPatientId(), mChatInfo.getChatName(), getByVisitNumberInfo.deptId, getByVisitNumberInfo.deptName, mChatInfo.getVisitNumber());
                                        Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                                        intent.putExtra("router", extendUrl);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onError(String module, int code, String desc) {
                                    String extendUrl = String.format("/follow/followtemplate?patientId=%s&patientName=%s&patientDeptIds=%s&patientDeptNames=%s&visitNumber=%s",
                                            mChatInfo.getPatientId(), mChatInfo.getChatName(), "", "", "");
                                    Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                                    intent.putExtra("router", extendUrl);
                                    startActivity(intent);
                                }
                            });
                        }


                    }
                }
            });
            mInputLayout.addAction(follow);

            InputMoreActionUnit securityprogram = new InputMoreActionUnit();
            securityprogram.setIconResId(R.drawable.ic_more_securityprogram);
            securityprogram.setTitleId(R.string.securityprogram);
            securityprogram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_SECURITYPROGRAM);
                    }
                }
            });
            mInputLayout.addAction(securityprogram);
        }


        // doctorType 2 never reaches this method, so this test depends on isAllowShap alone.
        if (isAllowShap || doctorType == 2) {
            InputMoreActionUnit shopping = new InputMoreActionUnit();
            shopping.setIconResId(com.tencent.qcloud.tim.uikit.R.drawable.ic_more_shopping);
            shopping.setTitleId(SwitchUtils.isJuMei() ? com.tencent.qcloud.tim.uikit.R.string.shopping_jumei : com.tencent.qcloud.tim.uikit.R.string.shopping);
            shopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        onInputMoreActionClick(ACTION_TYPE_SHOPPING);
                    }
                }
            });
            mInputLayout.addAction(shopping);
        }

        // The image unit is added in every case.
        InputMoreActionUnit unitImage = new InputMoreActionUnit();
        unitImage.setIconResId(R.drawable.ic_more_picture);
        unitImage.setTitleId(R.string.pic);
        unitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewIntentUtils.canNewIntent()) {
                    onInputMoreActionClick(ACTION_TYPE_IMAGE);
                }
            }
        });
        mInputLayout.addAction(unitImage);


    }

    /**
     * Sends a reminder with the given tag for this conversation and ignores the answer either way;
     * writing records sends tag 1, prescribing tag 0.
     */
    private void sendRemindPatientMsg(int tag) {
        IMLiveNetUtil.sendRemindPatientMsg(new RemindPatientMsgRequest(mChatInfo.getId(), tag), new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(String module, int code, String desc) {
            }
        });
    }

    /**
     * The reminder hides itself. Refuse stores 0 for the conversation, asks for confirmation and,
     * once refuseTeletext succeeds, hides the pending panel and shows the input bar; a dialog
     * error or a failed call changes nothing. Receive goes through openFace.
     */
    @Override
    public void onClick(View v) {
        if (NewIntentUtils.canNewIntent()) {
            if (R.id.txt_reminder == v.getId()) {
                txt_reminder.setVisibility(View.GONE);
            } else if (R.id.txt_refuse == v.getId()) {
                PreferencesUtil.putPreferences(mChatInfo.getId(), 0);
                TeletextTipsDialog dialog = new TeletextTipsDialog(this, "拒绝接诊", "是否拒绝，结束本次对话", "取消", "拒绝", new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        TeletextNetUtil.refuseTeletext(ChatRoomActivity.this, new TeletextRequest(mChatInfo.getId()), new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                view_order_not_processed.setVisibility(View.GONE);
                                mInputLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(String module, int code, String desc) {
                            }
                        });
                    }

                    @Override
                    public void onError(String module, int code, String desc) {

                    }
                });
                dialog.show();
            } else if (R.id.txt_receive == v.getId()) {
                openFace();
            }
        }
    }

    /**
     * Accepts the order for this conversation; success swaps the pending panel for the input bar,
     * failure shows the server text and keeps the pending panel with the input hidden.
     */
    public void getReceve() {
        TeletextNetUtil.receiveTeletext(this, new TeletextRequest(mChatInfo.getId()), new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                view_order_not_processed.setVisibility(View.GONE);
                mInputLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String module, int i, String s) {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                view_order_not_processed.setVisibility(View.VISIBLE);
                mInputLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Reads the global switch under FACEOPEN: "Y" runs startFace before receiving, any other value
     * receives straight away, a null answer does nothing and an error only shows its text.
     */
    public void openFace() {
        PreferencesUtil.putPreferences(mChatInfo.getId(), 0);
        PatientNetUtil.getGlobalKeyValueInfo(FACEOPEN, new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                HstSwitchInfo hstSwitchInfo = (HstSwitchInfo) o;
                if (hstSwitchInfo != null) {
                    if (hstSwitchInfo.getValue().equals("Y")) {
                        startFace();
                    } else {
                        getReceve();
                    }
                }
            }

            @Override
            public void onError(String module, int i, String s) {
                Toast.makeText(ChatRoomActivity.this, s, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the face check with argument 1 and posts its toasts through runOnUiThread; success then
     * calls getReceve, failure shows the pending panel again and hides the input bar.
     */
    public void startFace() {
        FraceTimeUtils.getList(this, 1, new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                ChatRoomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "人脸识别成功", Toast.LENGTH_LONG).show();
                    }
                });
                getReceve();
            }

            @Override
            public void onError(String module, int i, String s) {
                ChatRoomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "人脸识别失败，请重新进行识别", Toast.LENGTH_LONG).show();
                    }
                });
                view_order_not_processed.setVisibility(View.VISIBLE);
                mInputLayout.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on every resume and removed only in onDestroy.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice recording playback once the screen is no longer visible.
        AudioPlayer.getInstance().stopPlayRecord();
    }

    @Override
    protected void onDestroy() {
        // Stops playback, unregisters from EventBus and the sensor, and releases the wake lock if
        // held before dropping the references.
        super.onDestroy();
        AudioPlayer.getInstance().stopPlayRecord();
        EventBus.getDefault().unregister(this);

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        if (mPowerManager != null) {
            mPowerManager = null;
        }
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        // After a message is sent, the conversation's patient is notified.
        if (mChatInfo != null && "MSG_CHAT_SEND_MESSAGE".equals(event.getMsg())) {
            IMLiveNetUtil.imSendToMember(new SendToMemberRequest(mChatInfo.getPatientId()));
        } else if ("MSG_TYPE_GIVEN_TELETEXT".equals(event.getMsg())) {
            // Forwards the order number with this activity as context; nothing is posted until the
            // order has loaded.
            if (mTeletextOrderInfo != null) {
                EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_GIVEN_TELETEXT_TO_CREATE", new NotifyEventContentObject(this, mTeletextOrderInfo.orderNo)));
            }
        } else if ("MSG_TYPE_TELETEXT_FINISH".equals(event.getMsg())) {
            Object context = event.getContext();
            // Only a finish event whose context is this conversation's id marks the order as
            // ended.
            if (context != null && context instanceof String && ((String) context).equals(mChatInfo.getId())) {

                ApplicationImpl.setChatRoomTeletextStatusOver(true);
            }
        } else if ("MSG_TYPE_SEND_RECOMMEND_PRODUCT".equals(event.getMsg())) {
            // The token comes from stored configuration; the request carries the product's id,
            // picture, name and minimum price with this conversation and patient, and its result
            // is ignored.
            String token = SYConfStorage.getString("token", "");
            recommendMallInfo = (RecommendMallInfo) event.getContext();
            if (recommendMallInfo != null) {
                IMLiveNetUtil.recommendedProducts(new RecommendedProductRequest(0, "", recommendMallInfo.id, mChatInfo.getId(), recommendMallInfo.picture, recommendMallInfo.name, recommendMallInfo.minimumPrice + "", mChatInfo.getPatientId(), token), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(String module, int code, String desc) {

                    }
                });
            }
        } else if ("MSG_TYPE_PRESCRIBING".equals(event.getMsg())) {
            // Runs the same checks as the prescribing action, without sending the tag 0 reminder.
            prescribing();
        } else if ("MSG_TYPE_REVOKE".equals(event.getMsg())) {
            // The context must be a decimal string, since Long.valueOf throws
            // NumberFormatException otherwise. Only the message stored in messageInfo is revoked,
            // and only when its unique id equals the parsed value; an empty id or no stored
            // message does nothing.
            String uniqueId = (String) event.getContext();
            if (!TextUtils.isEmpty(uniqueId) && messageInfo != null) {
                long tt = Long.valueOf(uniqueId);
                if (messageInfo.getTIMMessage().getMsgUniqueId() == tt) {
                    mChatLayout.getChatManager().revokeMessage(0, messageInfo);
                }
            }
        }

    }

    /**
     * Switches audio between speaker and earpiece according to the proximity sensor.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        // Exact equality with the sensor's maximum range counts as nothing nearby. For example,
        // with a maximum range of 5.0, a reading of 5.0 turns the speaker on, while 0.0 routes
        // audio to the earpiece.
        if (distance == mSensor.getMaximumRange()) {
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mWakeLock.release();
        } else {
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            // The lock is acquired only while a recording plays, so covering the sensor at other
            // times changes the audio mode without turning the screen off.
            if (AudioPlayer.getInstance().isPlayingRecord()) {
                mWakeLock.acquire();
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Settings.canDrawOverlays needs API level 23, hence the NewApi suppression. For request code
     * 4098 the overlay permission is checked again and a notice shows while it is still missing.
     */
    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4098:
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, getResources().getString(R.string.overlay_permission_limited), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the Matisse picker started in onInputActionSendPicture; each
        // non-null returned Uri is sent as its own image message in list order. Other request
        // codes, including 34 from the web routes, are not handled here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (resultCode == RESULT_OK) {
                for (int i = 0; i < mSelected.size(); i++) {
                    Uri uri = mSelected.get(i);
                    if (uri != null) {
                        final MessageInfo info = MessageInfoUtil.buildImageMessage(uri, true);
                        mChatLayout.sendMessage(info, false);
                    }
                }
            }
        }
    }

    /**
     * Dispatches an input-panel action code. A logged-out user is sent to the login screen
     * whatever the code, and codes not matched below do nothing.
     */
    public void onInputMoreActionClick(int type) {
        if (!(ApplicationImpl.getIApplication()).getLoginService().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (ACTION_TYPE_IMAGE == type) {
            // The picker opens only when CheckPermissionUtil.checkAlbumPermission returns true.
            if (CheckPermissionUtil.checkAlbumPermission(this)) {
                onInputActionSendPicture();
            }
        } else if (ACTION_TYPE_DIAGNOSIS == type) {

            // All three permission checks run before the test, since each result is stored first;
            // the video starts only when all are true.
            boolean bAlbum = CheckPermissionUtil.checkAlbumPermission(this);
            boolean bCamera = CheckPermissionUtil.checkCameraPermission(this);
            boolean bOverlays = CheckPermissionUtil.checkDrawOverlays(this);
            if (bAlbum && bCamera && bOverlays) {
                onInputActionStartVideo();
            }

        } else if (ACTION_TYPE_WRITINGMEDICALRECORDS == type) {
            // Needs the loaded order: sends reminder tag 1, then opens the diagnoses page with the
            // order's department, visit number, patient, organisation and doctor plus the user's
            // token.
            if (mTeletextOrderInfo != null) {
                sendRemindPatientMsg(1);
                String extendUrl = String.format("/medicalrecords/diagnoses?dptId=%s&visitNumber=%s&patientId=%s&orgId=%s&token=%s&doctorId=%s", mTeletextOrderInfo.info.departmentCode, mTeletextOrderInfo.visitNumber, mTeletextOrderInfo.patientId, mTeletextOrderInfo.info.orgId, mUserInfo.token, mTeletextOrderInfo.doctorId);
                Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                intent.putExtra("router", extendUrl);
                startActivity(intent);
            }


        } else if (ACTION_TYPE_PRESCRIBING == type) {
            // The tag 0 reminder is sent even when prescribing() returns early for a missing
            // order.
            sendRemindPatientMsg(0);
            prescribing();
        } else if (ACTION_TYPE_FINISHTELETEXT == type) {
            // Needs the loaded order. The main diagnoses for its visit number pick the path: none
            // means a notice and the diagnoses page to fill in first; some means a status check,
            // where timeout or finish only shows a notice and any other status asks for
            // confirmation and calls finishTeletext, whose answer is ignored. The status is the
            // one loaded in onCreate.
            if (mTeletextOrderInfo == null) {
                return;
            }
            VisitRecordNumbersRequest request = new VisitRecordNumbersRequest();

            request.visitNumbers.add(mTeletextOrderInfo.visitNumber);
            PatientNetUtil.queryMainDiagnoses(request, new IBaseCallBack() {
                @Override
                public void onSuccess(Object o) {
                    QueryMainDiagnosesInfoList list = (QueryMainDiagnosesInfoList) o;
                    if (list.size() > 0) {
                        if (STATUS_TIMEOUT == mTeletextOrderInfo.status) {
                            ToastCompat.makeText(TUIKit.getAppContext(), "系统已经自动结束问诊，请勿重复操作", Toast.LENGTH_SHORT).show();
                        } else if (STATUS_FINISH == mTeletextOrderInfo.status) {
                            ToastCompat.makeText(TUIKit.getAppContext(), "系统已经自动结束问诊，请勿重复操作。", Toast.LENGTH_SHORT).show();
                        } else {
                            TeletextTipsDialog dialog = new TeletextTipsDialog(ChatRoomActivity.this, "完成看诊", "完成问诊后，聊天窗口关闭，请去我的患者查看历史消息", "取消", "完成看诊", new IBaseCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    TeletextNetUtil.finishTeletext(ChatRoomActivity.this, new TeletextRequest(mChatInfo.getId()), new IBaseCallBack() {
                                        @Override
                                        public void onSuccess(Object o) {

                                        }

                                        @Override
                                        public void onError(String module, int code, String desc) {

                                        }
                                    });
                                }

                                @Override
                                public void onError(String module, int code, String desc) {

                                }
                            });
                            dialog.show();
                        }

                    } else {
                        // The diagnoses page also needs the order's info block; without it nothing
                        // opens.
                        if (mTeletextOrderInfo != null && mTeletextOrderInfo.info != null) {
                            ToastCompat.makeText(TUIKit.getAppContext(), "完成看诊前需要先填写病历", Toast.LENGTH_SHORT).show();
                            String extendUrl = String.format("/medicalrecords/diagnoses?dptId=%s&visitNumber=%s&patientId=%s&orgId=%s&token=%s&doctorId=%s", mTeletextOrderInfo.info.departmentCode, mTeletextOrderInfo.visitNumber, mTeletextOrderInfo.patientId, mTeletextOrderInfo.info.orgId, mUserInfo.token, mTeletextOrderInfo.doctorId);
                            Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                            intent.putExtra("router", extendUrl);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onError(String module, int code, String desc) {
                    Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_LONG).show();
                }
            });

        } else if (ACTION_TYPE_SHOPPING == type) {

            Intent intent = new Intent(this, MallListActivity.class);
            startActivity(intent);

        } else if (ACTION_TYPE_FAVOURITE == type) {

            // Opens the favourites list with type 1.
            Intent intent = new Intent(this, FavouriteListActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);

        } else if (ACTION_TYPE_PRECONSULTATION == type) {
            // Needs the loaded order for its department code; the ChatInfo is passed along.
            if (mTeletextOrderInfo == null) {
                return;
            }
            Intent intent = new Intent(this, PreConsultatioinActivity.class);
            intent.putExtra("chatInfo", mChatInfo);
            intent.putExtra("deptId", mTeletextOrderInfo.info.departmentCode);
            startActivity(intent);
        } else if (ACTION_TYPE_SECURITYPROGRAM == type) {
            //保障计划
            if (mTeletextOrderInfo == null) {
                //从首页进来的
                if (!TextUtils.isEmpty(mChatInfo.getVisitNumber())) {
                    // Without an order the visit number goes through the app-wide map keyed by
                    // conversation id: a known one is stored first, then read back. An empty
                    // result shows a notice; otherwise organisation and department are looked up
                    // by visit number and passed to goSecurityprogram, and a null answer opens
                    // nothing.
                    ApplicationImpl.putLinkedHashMapValue(mChatInfo.getId(), mChatInfo.getVisitNumber());
                }
                String visitnumber = ApplicationImpl.getLinkedHashMapValue(mChatInfo.getId());
                //匹配visitNumber是否存在
                if (visitnumber == null || visitnumber.length() == 0) {
                    Toast.makeText(getApplicationContext(), "请从首页进入会话可以点击保障计划", Toast.LENGTH_LONG).show();
                } else {
                    PatientNetUtil.getByVisitNumber(new GetByVisitNumberRequest(visitnumber), new IBaseCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            GetByVisitNumberInfo getByVisitNumberInfo = (GetByVisitNumberInfo) o;
                            if (getByVisitNumberInfo != null) {
                                goSecurityprogram(getByVisitNumberInfo.organId, getByVisitNumberInfo.deptId);
                            }
                        }

                        @Override
                        public void onError(String module, int code, String desc) {
                            Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } else {
                // With an order, organisation and department come from the doctor's custom price
                // for this patient; the page opens only for a response with code 0 and data, and
                // an error shows its message.
                TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
                fetcher.getCustomPriceList(mUserInfo.doctorId, mChatInfo.getPatientId()).subscribe(new Observer<FetcherResponse<RespDoctorCustomPrice>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FetcherResponse<RespDoctorCustomPrice> resp) {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            RespDoctorCustomPrice respData = resp.data;
                            goSecurityprogram(respData.getOrgId(), respData.getDepartmentCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }


        } else if (ACTION_TYPE_FINISHTE_LINK == type) {

            // A new dialog is built on each tap; confirming it calls getComplete and cancelling
            // does nothing.
            CompleteLinkDialog mCompleteLinkDialog = new CompleteLinkDialog(ChatRoomActivity.this);
            mCompleteLinkDialog.setOnDeleteListener(new CompleteLinkDialog.OnCompleteListener() {
                @Override
                public void onCancle() {

                }

                @Override
                public void onComplete() {
                    getComplete();
                }
            });
            if (!mCompleteLinkDialog.isShowing()) {
                mCompleteLinkDialog.show();
            }

        }
    }


    /**
     * Sends the complete request with tag 1; success only shows the notice that the session closes
     * in five minutes, and failure is silent.
     */
    public void getComplete() {
        IMLiveNetUtil.getComplete(new RemindPatientMsgRequest(mChatInfo.getId(), 1), new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(ChatRoomActivity.this, "本次会话将在5分钟后关闭", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String module, int code, String desc) {

            }
        });
    }

    /**
     * Opens the security program list for the given organisation and department, with this
     * conversation as group, the patient as target account and the user's tenant, under request
     * code 34.
     */
    private void goSecurityprogram(String orgId, String dptId) {
        String extendUrl = String.format("/securityprogram/list?dptId=%s&groupId=%s&orgId=%s&toAccount=%s&tenantId=%s",
                dptId, mChatInfo.getId(), orgId, mChatInfo.getPatientId(), mUserInfo.tenantId);
        Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
        intent.putExtra("router", extendUrl);
        startActivityForResult(intent, 34);
    }

    /**
     * Needs the loaded order. When the visit has no main diagnosis it shows a notice and opens the
     * diagnoses page; with one, a timeout or finish status only shows a notice, and any other
     * status opens the prescribe page with the order, chat title and conversation id serialised by
     * Gson into the route.
     */
    private void prescribing() {
        if (mTeletextOrderInfo == null) {
            return;
        }
        VisitRecordNumbersRequest request = new VisitRecordNumbersRequest();
        request.visitNumbers.add(mTeletextOrderInfo.visitNumber);
        PatientNetUtil.queryMainDiagnoses(request, new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                QueryMainDiagnosesInfoList list = (QueryMainDiagnosesInfoList) o;
                if (list.size() > 0) {
                    if (STATUS_TIMEOUT == mTeletextOrderInfo.status) {
                        ToastCompat.makeText(TUIKit.getAppContext(), "问诊已经取消无法操作", Toast.LENGTH_SHORT).show();
                    } else if (STATUS_FINISH == mTeletextOrderInfo.status) {
                        ToastCompat.makeText(TUIKit.getAppContext(), "问诊已经结束，无法进行该操作", Toast.LENGTH_SHORT).show();
                    } else {
                        PatientPrescribeInfo info = new PatientPrescribeInfo();
                        info.doctorId = mTeletextOrderInfo.doctorId;
                        info.doctorName = mTeletextOrderInfo.info.doctorName;
                        info.orgId = mTeletextOrderInfo.info.orgId;
                        info.orgName = mTeletextOrderInfo.info.orgName;
                        info.patientId = mTeletextOrderInfo.patientId;
                        // The patient name is the chat title, not a field of the order.
                        info.patientName = mChatTitle;
                        info.groupId = mChatInfo.getId();
                        info.providerName = mTeletextOrderInfo.info.department;
                        info.providerId = mTeletextOrderInfo.info.departmentCode;
                        info.visitNumber = mTeletextOrderInfo.visitNumber;
                        info.serviceOrderId = mTeletextOrderInfo.id;

                        Gson gson = new Gson();
                        String prescribinginfo = gson.toJson(info);
                        String extendUrl = String.format("/prescribe?prescribeInfo=%s", prescribinginfo);
                        Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                        intent.putExtra("router", extendUrl);
                        startActivity(intent);
                    }

                } else {
                    ToastCompat.makeText(TUIKit.getAppContext(), "开处方前需要先填写病历", Toast.LENGTH_SHORT).show();
                    String extendUrl = String.format("/medicalrecords/diagnoses?dptId=%s&visitNumber=%s&patientId=%s&orgId=%s&token=%s&doctorId=%s", mTeletextOrderInfo.info.departmentCode, mTeletextOrderInfo.visitNumber, mTeletextOrderInfo.patientId, mTeletextOrderInfo.info.orgId, mUserInfo.token, mTeletextOrderInfo.doctorId);
                    Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                    intent.putExtra("router", extendUrl);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String module, int code, String desc) {
                Toast.makeText(ChatRoomActivity.this, desc, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts Matisse for up to nine images with a selection counter, portrait only, 0.87 thumbnail
     * scale and Glide loading; the result returns under request code 1 to onActivityResult.
     */
    private void onInputActionSendPicture() {
        Matisse.from(ChatRoomActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(9)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        // constraintTypes limits the filter to JPEG, PNG and GIF, and filter
                        // returning null rejects none of those items.
                        return new HashSet<MimeType>() {{
                            add(MimeType.JPEG);
                            add(MimeType.PNG);
                            add(MimeType.GIF);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())
                .forResult(1);
    }

    /**
     * Builds the video session in three asynchronous steps: the other member's id from the user
     * profile, the other party's face URL, then createLiveSession. A session result starts the
     * floating video service with its room id and name and notifies the patient; a failed face URL
     * lookup still creates the session, only without the face URL extra.
     */
    private void onInputActionStartVideo() {
        UserProfileUtil.getOtherIdFromUserProfile(mChatInfo.getId(), mUserInfo.docAccountId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Both the doctor entry and the member entry carry the chat title as name; the
                // member id is the profile lookup result.
                final CreateLiveSessionRequest request = new CreateLiveSessionRequest(true, "", mChatInfo.getId(), mUserInfo.docAccountId);

                Doctor doctor = new Doctor(mUserInfo.docAccountId, mChatTitle);
                request.doctors.add(doctor);

                Member mm = new Member((String) data, mChatTitle);
                request.members.add(mm);

                UserProfileUtil.getOtherFaceUrlFromUserProfile(mChatInfo.getId(), mUserInfo.docAccountId, new UserProfileUtil.IGroupMessageCallback() {
                    @Override
                    public void onGroupMessage(String faceUrl, String nickName) {
                        String fullFaceUrl = faceUrl;
                        // Absolute http or https URLs are kept and anything else is prefixed with
                        // the global file path. For example "avatar/a.png" has no scheme, so
                        // getScheme returns null, the comparison throws, and the catch prefixes
                        // it; an https URL is used unchanged.
                        if (!TextUtils.isEmpty(faceUrl)) {
                            try {
                                Uri tempFurl = Uri.parse(faceUrl);
                                if (!tempFurl.getScheme().equalsIgnoreCase("http") && !tempFurl.getScheme().equalsIgnoreCase("https")) {
                                    fullFaceUrl = ApplicationImpl.getGlobalFilePath() + faceUrl;
                                }
                            } catch (Exception e) {
                                fullFaceUrl = ApplicationImpl.getGlobalFilePath() + faceUrl;
                            }
                        }
                        // Copied into a local that is never reassigned, so the inner callback
                        // below can capture it.
                        String faceUrl2 = fullFaceUrl;
                        IMLiveNetUtil.createLiveSession(ChatRoomActivity.this, true, request, new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                CreateLiveSessionResult createLiveSessionResult = (CreateLiveSessionResult) o;
                                if (createLiveSessionResult != null) {
                                    Intent intent = new Intent(ChatRoomActivity.this, TRTCFloatingVideoService.class);
                                    intent.putExtra(TRTCFloatingVideoService.INTENT_ROOM_ID, createLiveSessionResult.roomID);
                                    intent.putExtra(TRTCFloatingVideoService.INTENT_PATIENT_NAME, mChatTitle);
                                    intent.putExtra(TRTCFloatingVideoService.INTENT_USER_FACEURL, faceUrl2);
                                    startService(intent);
                                    IMLiveNetUtil.imSendToMember(new SendToMemberRequest(mChatInfo.getPatientId()));
                                }
                            }

                            @Override
                            public void onError(String module, int code, String desc) {
                                Toast.makeText(ChatRoomActivity.this, desc, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        IMLiveNetUtil.createLiveSession(ChatRoomActivity.this, true, request, new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                CreateLiveSessionResult createLiveSessionResult = (CreateLiveSessionResult) o;
                                if (createLiveSessionResult != null) {
                                    Intent intent = new Intent(ChatRoomActivity.this, TRTCFloatingVideoService.class);
                                    intent.putExtra(TRTCFloatingVideoService.INTENT_ROOM_ID, createLiveSessionResult.roomID);
                                    intent.putExtra(TRTCFloatingVideoService.INTENT_PATIENT_NAME, mChatTitle);
                                    startService(intent);
                                    IMLiveNetUtil.imSendToMember(new SendToMemberRequest(mChatInfo.getPatientId()));
                                }
                            }

                            @Override
                            public void onError(String module, int code, String desc) {
                                Toast.makeText(ChatRoomActivity.this, desc, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(ChatRoomActivity.this, errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Backfills the visit number from the order, then asks how many answers the survey has for
     * this visit. A count of "0" opens the preconsultation page with isView 1 and the encoded
     * question name; any other count fetches the group domain and opens the survey page there for
     * this visit.
     */
    private void getAnswerNumBySurveyId(String templateId, String questionId, String questionName) {
        if (TextUtils.isEmpty(mChatInfo.getVisitNumber()) && mTeletextOrderInfo != null) {
            mChatInfo.setVisitNumber(mTeletextOrderInfo.visitNumber);
        }
        TeletextNetUtil.getAnswerNumBySurveyId(new AnswerNumRequest(questionId, mChatInfo.getVisitNumber()), new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Gson reads a JSON number as a Double ("0.0"), so the count is compared as a whole number.
                String count = o instanceof Number ? String.valueOf(((Number) o).longValue()) : o.toString();
                if ("0".equals(count)) {
                    String extendUrl = String.format("/h5/preconsultation?groupId=%s&questionId=%s&questionName=%s&toAccount=%s&visitNumber=%s&isView=%s&templateId=%s", mChatInfo.getId(), questionId, PreConsultatioinActivity.enc(questionName), mChatInfo.getPatientId(), mChatInfo.getVisitNumber(), "1", templateId);
                    Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                    intent.putExtra("router", extendUrl);
                    startActivity(intent);
                } else {
                    TeletextNetUtil.getThcToken(new IBaseCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // fullGroupDomainName becomes the start of the format string, and the
                            // survey path is appended to it.
                            Map map = (Map) o;
                            String fullGroupDomainName = (String) map.get("fullGroupDomainName");
                            String extendUrl = String.format(fullGroupDomainName + "/web/survey-mobile/mobile.html#/survey/%s?flag=%s", questionId, mChatInfo.getVisitNumber());
                            SimpleWebViewActivity.startActivity(ChatRoomActivity.this, extendUrl);
                        }

                        @Override
                        public void onError(String module, int code, String desc) {
                            Toast.makeText(ChatRoomActivity.this, desc, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onError(String module, int code, String desc) {
                Toast.makeText(ChatRoomActivity.this, desc, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static boolean isWebUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Handles taps on custom messages (type 128) by their custom type code, and ignores other
     * message types. The synchronous body runs inside a try whose catch is empty, so a parse error
     * or null field ends the tap with nothing shown; exceptions inside the network callbacks
     * happen outside that try.
     */
    private void messageHolderClick(MessageInfo msg) {
        try {
            // This local shadows the field, so the field is written only through this.messageInfo
            // or ChatRoomActivity.this.messageInfo below.
            MessageInfo messageInfo = msg;
            if (128 == messageInfo.getMsgType()) {
                int type = MessageCustomUtil.getCustomMessageType(messageInfo);
                if (8197 == type) {
                    // Type 8197: when the message's tenant matches the user's, the order for its
                    // room is loaded; statuses 2, 3, 5 or 6 show a notice, others finish this
                    // screen and post MSG_TYPE_TELETEXT_OPEN_CHATROOM with the message info. A
                    // different tenant is switched to first, the user's tenant fields are updated,
                    // MSG_USER_LOGIN_SUCESS and MSG_REGISTER_SCROLL_TO_HOME are posted and this
                    // screen finishes.
                    QuestionRemindInfo info = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), QuestionRemindInfo.class);
                    String tenantId = ((UserInfo) (ApplicationImpl.getIApplication()).getLoginService().getUserInfo()).tenantId;
                    if (info.content.info.tenantId.equals(tenantId)) {
                        TeletextNetUtil.counselDetail(this, info.content.info.roomId, new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                TeletextOrderInfo teletextOrderInfo = (TeletextOrderInfo) o;
                                if (2 == teletextOrderInfo.status || 3 == teletextOrderInfo.status || 5 == teletextOrderInfo.status || 6 == teletextOrderInfo.status) {
                                    ToastCompat.makeText(TUIKit.getAppContext(), "该患者已经问诊完成", Toast.LENGTH_SHORT).show();
                                } else {
                                    finish();
                                    EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_TELETEXT_OPEN_CHATROOM", info));
                                }


                            }

                            @Override
                            public void onError(String module, int code, String desc) {
                                ToastCompat.makeText(TUIKit.getAppContext(), "查询图文订单状态失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        ChangeTenantNetUtil.changeTenant(this, info.content.info.tenantId, NetConst.TENANT_POOL_DOMAIN_NAME, new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                ChangeTenantInfo changeTenantInfo = (ChangeTenantInfo) o;
                                if (changeTenantInfo != null) {
                                    UserInfo userInfo = (UserInfo) (ApplicationImpl.getIApplication()).getLoginService().getUserInfo();
                                    userInfo.tenantName = changeTenantInfo.tenantName;
                                    userInfo.tenantId = changeTenantInfo.tenantId;
                                    EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGIN_SUCESS", ""));
                                    EventBus.getDefault().post(new NotifyEvent("MSG_REGISTER_SCROLL_TO_HOME", ""));
                                    finish();
                                }
                            }

                            @Override
                            public void onError(String module, int code, String desc) {
                                Toast.makeText(ChatRoomActivity.this, desc, Toast.LENGTH_LONG).show();
                            }
                        });
                    }


                } else if (8201 == type) {
                    // Type 8201: the doctor URL opens only when isWebUrl accepts it.
                    SystemNoticeInfo sn = new SystemNoticeInfo();
                    sn = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), SystemNoticeInfo.class);
                    if (!TextUtils.isEmpty(sn.content.info.doctor.url) && isWebUrl(sn.content.info.doctor.url)) {
                        SimpleWebViewActivity.startActivity(ChatRoomActivity.this, sn.content.info.doctor.url);
                    }
                } else if (8208 == type) {
                    // Type 8208: content type "2" opens previewCheck and anything else
                    // previewInspection, both with the file and record ids.
                    OcrCustomInfo info = new OcrCustomInfo();
                    info = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), OcrCustomInfo.class);
                    String extendUrl = String.format("/ocr/previewInspection?fileId=%s&id=%s", info.content.url, info.content.recordId);
                    if ("2".equals(info.content.type)) {
                        extendUrl = String.format("/ocr/previewCheck?fileId=%s&id=%s", info.content.url, info.content.recordId);
                    }
                    Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                    intent.putExtra("router", extendUrl);
                    startActivity(intent);
                } else if (8209 == type) {
                    // Type 8209 opens the product detail screen for the goods id.
                    GoodsInfo info = new GoodsInfo();
                    info = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), GoodsInfo.class);
                    Intent intent = new Intent(ChatRoomActivity.this, MallDetailActivity.class);
                    intent.putExtra("DETAIL_ID", info.content.goodsId);
                    startActivity(intent);
                } else if (8200 == type) {

                    // Type 8200 loads the order for the message's group. dispensingWay 2 fills the
                    // full prescription info with rejectedPrescription 1 and remembers this
                    // message for revocation; 1 opens the in-hospital page with only organisation,
                    // visit number, order id and recipe ids. Any other value leaves the route
                    // empty and still starts the web view with it.
                    final TeletextForWardCustomInfo info = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), TeletextForWardCustomInfo.class);

                    TeletextNetUtil.counselDetail(this, info.content.info.groupId, new IBaseCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            TeletextOrderInfo teletextOrderInfo = (TeletextOrderInfo) o;
                            String extendUrl = "";
                            Gson gson = new Gson();

                            PatientPrescribeInfo prescribeInfo = new PatientPrescribeInfo();
                            prescribeInfo.orgId = teletextOrderInfo.info.orgId;
                            prescribeInfo.visitNumber = teletextOrderInfo.visitNumber;
                            prescribeInfo.serviceOrderId = teletextOrderInfo.id;
                            prescribeInfo.recipeIds = info.content.info.recipeIds;
                            if (2 == info.content.info.dispensingWay) {
                                prescribeInfo.doctorId = teletextOrderInfo.doctorId;
                                prescribeInfo.doctorName = teletextOrderInfo.info.doctorName;
                                prescribeInfo.orgName = teletextOrderInfo.info.orgName;
                                prescribeInfo.patientId = teletextOrderInfo.patientId;
                                prescribeInfo.patientName = teletextOrderInfo.patientResp.name;
                                prescribeInfo.groupId = teletextOrderInfo.orderNo;
                                prescribeInfo.providerName = teletextOrderInfo.info.department;
                                prescribeInfo.providerId = teletextOrderInfo.info.departmentCode;
                                prescribeInfo.rejectedPrescription = 1;
                                ChatRoomActivity.this.messageInfo = msg;
                                extendUrl = String.format("/prescribe/prescriptiondetails?prescribeInfo=%s&messageInfo=%s", gson.toJson(prescribeInfo), msg.getTIMMessage().getMsgUniqueId());
                            } else if (1 == info.content.info.dispensingWay) {
                                extendUrl = String.format("/prescribe/rejectedinhospitals?prescribeInfo=%s", gson.toJson(prescribeInfo));
                            }
                            Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                            intent.putExtra("router", extendUrl);
                            startActivity(intent);

                        }

                        @Override
                        public void onError(String module, int code, String desc) {
                            ToastCompat.makeText(TUIKit.getAppContext(), "查询图文订单信息失败", Toast.LENGTH_SHORT).show();
                        }
                    });


                } else if (8196 == type) {
                    // Type 8196 takes doctor, organisation, patient, department and visit data
                    // from mTeletextOrderInfo, so it needs the order loaded, adds the recipe ids
                    // from the message, and remembers this message for revocation.
                    TwRplistCustomInfo info = new TwRplistCustomInfo();
                    info = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), TwRplistCustomInfo.class);
                    PatientPrescribeInfo detailInfo = new PatientPrescribeInfo();
                    detailInfo.doctorId = mTeletextOrderInfo.doctorId;
                    detailInfo.doctorName = mTeletextOrderInfo.info.doctorName;
                    detailInfo.orgId = mTeletextOrderInfo.info.orgId;
                    detailInfo.orgName = mTeletextOrderInfo.info.orgName;
                    detailInfo.patientId = mTeletextOrderInfo.patientId;
                    detailInfo.patientName = mChatTitle;
                    detailInfo.groupId = mChatInfo.getId();
                    detailInfo.providerName = mTeletextOrderInfo.info.department;
                    detailInfo.providerId = mTeletextOrderInfo.info.departmentCode;
                    detailInfo.visitNumber = mTeletextOrderInfo.visitNumber;
                    detailInfo.serviceOrderId = mTeletextOrderInfo.id;
                    detailInfo.recipeIds = info.content.recipeIds;

                    Gson gson = new Gson();
                    String prescribinginfo = gson.toJson(detailInfo);
                    this.messageInfo = msg;
                    String extendUrl = String.format("/prescribe/prescriptiondetails?prescribeInfo=%s&messageInfo=%s", prescribinginfo, msg.getTIMMessage().getMsgUniqueId());
                    Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                    intent.putExtra("router", extendUrl);
                    startActivity(intent);

                } else if (8210 == type) {
                    // Type 8210 hands the template id, question id and question name to
                    // getAnswerNumBySurveyId.
                    PreConsultationInfo info = new PreConsultationInfo();
                    info = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), PreConsultationInfo.class);
                    getAnswerNumBySurveyId(info.content.templateId, info.content.questionId, info.content.questionName);

                } else if (8211 == type) {
                    // Type 8211 opens the security program detail for the plan and organisation
                    // with the user's tenant, under request code 34.
                    SecurityProgramInfo info = new SecurityProgramInfo();
                    info = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), SecurityProgramInfo.class);
                    String extendUrl = String.format("/securityprogram/detail?isBack=true&flag=true&id=%s&orgId=%s&tenantId=%s", info.content.setMealId, info.content.orgId, mUserInfo.tenantId);
                    Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                    intent.putExtra("router", extendUrl);
                    startActivityForResult(intent, 34);
                } else if (8212 == type) {
                    // Type 8212 opens the medical record page with NetConst.DEFAULT_TENANT_ID
                    // passed as orgId, not the user's tenant.
                    MedicalRecordsInfo info = new MedicalRecordsInfo();
                    info = GsonUtil.GsonToBean(messageInfo.getExtra().toString(), MedicalRecordsInfo.class);
                    String tenantId = NetConst.DEFAULT_TENANT_ID;
                    String extendUrl = String.format("/mypatient/mymedicalrecord?visitNumber=%s&patientName=%s&ageShow=%s&gender=%s&orgId=%s", info.content.visitNumber, info.content.title, info.content.ageShow, info.content.gender, tenantId);
                    Intent intent = new Intent(ChatRoomActivity.this, WebViewActivity.class);
                    intent.putExtra("router", extendUrl);
                    startActivityForResult(intent, 34);
                }
            }
        } catch (Exception e) {
        }
    }

}
