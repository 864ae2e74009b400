/*
 * Calls the TitanDoctorFetcher backend for chat, live-session and group features, and adds one
 * local helper that classifies a conversation id against the logged-in user's tenant. Most network
 * methods serialize a request object to a JSON RequestBody with Gson, subscribe to the fetcher's
 * Observable, and unwrap the FetcherResponse envelope, where code 0 with non-null data counts as
 * success. Results reach callers through IBaseCallBack, with two exceptions: createLiveSession
 * reports failures as toasts, and imSendToMember ignores the outcome. Each network call builds its
 * own fetcher, and the methods share no state. The Disposable from onSubscribe is not kept, so
 * nothing here cancels a request once it is sent.
 */
package cn.elbefen.core.Utils.Net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.elbefen.core.Module.CreateLiveSessionResult;
import cn.elbefen.core.Module.IM.CheckTalkInfo;
import cn.elbefen.core.Module.IM.TeamZT;
import cn.elbefen.core.Module.UserMessage;
import cn.elbefen.core.Module.search.PatientBrieflyInfo;
import cn.elbefen.core.Net.Request.CheckTalkRequest;
import cn.elbefen.core.Net.Request.CreateLiveSessionRequest;
import cn.elbefen.core.Net.Request.RecommendedProductRequest;
import cn.elbefen.core.Net.Request.RemindPatientMsgRequest;
import cn.elbefen.core.Net.Request.SendToMemberRequest;
import cn.elbefen.core.Net.TitanDoctor.TitanDoctorFetcher;
import cn.elbefen.core.R;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.UserInfo;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds only static helpers and no fields, so callers invoke the methods directly without an
 * instance.
 */
public class IMLiveNetUtil {


    /**
     * 根据会话 id 判断会话类型
     * @return 1 含租户 G 前缀，2 含租户 F 前缀或 admin，否则 0
     */
    public static int getChatRoomType(String identify) {
        // Stays 0 when no user is logged in or neither pattern matches. Example with tenantId
        // "t7": "t7G01" gives 1, "t7F01" or "admin_x" gives 2, and "t8G01" gives 0.
        int roomType = 0;
        // The cast relies on the login service returning the SSO UserInfo. Only its tenantId is
        // read here.
        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if(mUserInfo != null){
            String tenantId = mUserInfo.tenantId;
            // The G test runs first, so an id that contains both "t7G" and "t7F" yields 1.
            // Matching is by substring, not prefix, so the pattern may appear anywhere in the id.
            if(identify.contains(tenantId + "G")) {
                roomType = 1;
            } else if(identify.contains(tenantId + "F") || identify.contains("admin")) {
                roomType = 2;
            }
        }
        return roomType;
    }



    /**
     * Posts the request as JSON to create a live session. The callback only ever receives
     * onSuccess with the CreateLiveSessionResult. Every failure path shows a toast instead, so a
     * caller waiting for an error callback will not get one.
     */
    public static void createLiveSession(Context context, boolean isPatient, CreateLiveSessionRequest request, final IBaseCallBack baseCallBack) {
        // The failure text is read from resources before the request starts, so the anonymous
        // observer can use it later without holding the Context.
        final String failMessage = isPatient ? context.getResources().getString(R.string.chat_create_live_ession_fail) : context.getResources().getString(R.string.chat_create_live_ession_fail);
        Gson gson = new Gson();
        // Gson serializes the request's fields as they are, so a null field is left out of the
        // JSON body.
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        // The observer only reacts in onNext and onError. onSubscribe and onComplete do nothing.
        fetcher.createLiveSession(body).subscribe(new Observer<FetcherResponse<CreateLiveSessionResult>>() {
                                                      @Override
                                                      public void onSubscribe(Disposable d) {

                                                      }

                                                      @Override
                                                      public void onNext(FetcherResponse<CreateLiveSessionResult> result) {
                                                          // A null response produces neither a toast nor a
                                                          // callback.
                                                          if (result != null) {
                                                              if (result.code == 0) {
                                                                  // Code 0 alone is not enough for success. The data
                                                                  // must also be present.
                                                                  if (result.data != null) {
                                                                      baseCallBack.onSuccess(result.data);
                                                                  } else {
                                                                      // For code 0 with no data, the server's errmsg is
                                                                      // toasted if present, and the generic failure text
                                                                      // is then toasted as well. The user can therefore
                                                                      // see two messages in a row.
                                                                      if (!TextUtils.isEmpty(result.errmsg)) {
                                                                          ToastUtil.toastLongMessage(result.errmsg);
                                                                      }
                                                                      ToastUtil.toastLongMessage(failMessage);
                                                                  }
                                                              } else {
                                                                  // For a non-zero code, the server's errmsg is
                                                                  // preferred and the generic text is only the
                                                                  // fallback, so exactly one toast appears.
                                                                  if (!TextUtils.isEmpty(result.errmsg)) {
                                                                      ToastUtil.toastLongMessage(result.errmsg);
                                                                  } else {
                                                                      ToastUtil.toastLongMessage(failMessage);
                                                                  }
                                                              }
                                                          }
                                                      }

                                                      @Override
                                                      public void onError(Throwable e) {
                                                          // Transport or parsing errors are toasted through
                                                          // TUIKit's application context, with the exception
                                                          // message appended directly to the failure text. If
                                                          // TUIKit has no context yet, the error is dropped
                                                          // without any feedback.
                                                          if (TUIKit.getAppContext() != null) {
                                                              ToastCompat.makeText(TUIKit.getAppContext(), failMessage + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                          }
                                                      }

                                                      @Override
                                                      public void onComplete() {

                                                      }
                                                  }
        );
    }

    /**
     * Fetches brief patient info by passing the id straight to the fetcher rather than as a JSON
     * body.
     */
    public static void getLessById(Context context, String id, final IBaseCallBack baseCallBack) {
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();

        fetcher.getLessById(id).subscribe(new Observer<FetcherResponse<PatientBrieflyInfo>>() {
                                              @Override
                                              public void onSubscribe(Disposable d) {

                                              }

                                              @Override
                                              public void onNext(FetcherResponse<PatientBrieflyInfo> result) {
                                                  // Only code 0 with data reaches onSuccess. A
                                                  // non-zero code, null data or a null response
                                                  // produce no callback at all.
                                                  if (result != null && result.code == 0 && result.data != null) {
                                                      baseCallBack.onSuccess(result.data);
                                                  }
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  // A thrown error reaches onError with empty strings
                                                  // and code 0, so callers cannot tell failure causes
                                                  // apart.
                                                  baseCallBack.onError("",0,"");
                                              }

                                              @Override
                                              public void onComplete() {

                                              }
                                          }

        );
    }

    /**
     * Sends the request and discards the outcome. All observer methods are empty, so the caller
     * learns nothing, and errors are swallowed.
     */
    public static void imSendToMember(SendToMemberRequest request) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.imSendToMember(body).subscribe(new Observer<FetcherResponse<String>>() {
                                              @Override
                                              public void onSubscribe(Disposable d) {

                                              }

                                              @Override
                                              public void onNext(FetcherResponse<String> result) {
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                              }

                                              @Override
                                              public void onComplete() {

                                              }
                                          }

        );
    }

    /**
     * Checks talk status and delivers CheckTalkInfo on code 0 with data.
     */
    public static void checkTalk(CheckTalkRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.checkTalk(body).subscribe(new Observer<FetcherResponse<CheckTalkInfo>>() {
                                              @Override
                                              public void onSubscribe(Disposable d) {

                                              }

                                              @Override
                                              public void onNext(FetcherResponse<CheckTalkInfo> result) {
                                                  // Any other response produces no callback.
                                                  if (result != null && result.code == 0 && result.data != null) {
                                                      baseCallBack.onSuccess(result.data);
                                                  }
                                              }

                                              // Errors are swallowed here too, so code that waits
                                              // on the callback must not assume it will fire.
                                              @Override
                                              public void onError(Throwable e) {
                                              }

                                              @Override
                                              public void onComplete() {

                                              }
                                          }

        );
    }

    /**
     * Posts the request and hands the response data to onSuccess typed as Object, leaving any cast
     * to the caller.
     */
    public static void recommendedProducts(RecommendedProductRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.recommendedProducts(body).subscribe(new Observer<FetcherResponse<Object>>() {
                                              @Override
                                              public void onSubscribe(Disposable d) {

                                              }

                                              @Override
                                              public void onNext(FetcherResponse<Object> result) {
                                                  // Non-success responses are silent. Only a thrown
                                                  // error reaches onError("",0,"").
                                                  if (result != null && result.code == 0 && result.data != null) {
                                                      baseCallBack.onSuccess(result.data);
                                                  }
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  baseCallBack.onError("",0,"");
                                              }

                                              @Override
                                              public void onComplete() {

                                              }
                                          }

        );
    }

    /**
     * Follows the same pattern as recommendedProducts: the data goes to onSuccess as an Object,
     * non-success responses are ignored, and errors map to onError with empty details.
     */
    public static void sendRemindPatientMsg(RemindPatientMsgRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.sendRemindPatientMsg(body).subscribe(new Observer<FetcherResponse<Object>>() {
                                              @Override
                                              public void onSubscribe(Disposable d) {

                                              }

                                              @Override
                                              public void onNext(FetcherResponse<Object> result) {
                                                  // A code-0 reply without data is treated like a
                                                  // failure and gets no callback.
                                                  if (result != null && result.code == 0 && result.data != null) {
                                                      baseCallBack.onSuccess(result.data);
                                                  }
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  baseCallBack.onError("",0,"");
                                              }

                                              @Override
                                              public void onComplete() {

                                              }
                                          }

        );
    }

    /**
     * Takes the same RemindPatientMsgRequest type as sendRemindPatientMsg but calls the fetcher's
     * getComplete endpoint.
     */
    public static void getComplete(RemindPatientMsgRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getComplete(body).subscribe(new Observer<FetcherResponse<Object>>() {
                                              @Override
                                              public void onSubscribe(Disposable d) {

                                              }

                                              @Override
                                              public void onNext(FetcherResponse<Object> result) {
                                                  // Same success rule as the other Object-typed calls.
                                                  // A null data field means no onSuccess.
                                                  if (result != null && result.code == 0
                                                          && result.data != null) {
                                                      baseCallBack.onSuccess(result.data);
                                                  }
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  baseCallBack.onError("",0,"");
                                              }

                                              @Override
                                              public void onComplete() {

                                              }
                                          }

        );
    }

    /**
     * Looks up team info (TeamZT) for an IM group id.
     */
    public static void getTeamIdByGroupId(String groupId,final IBaseCallBack baseCallBack){
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getTeamIdByGroupId(groupId).subscribe(new Observer<FetcherResponse<TeamZT>>() {
                                              @Override
                                              public void onSubscribe(Disposable d) {

                                              }

                                              @Override
                                              public void onNext(FetcherResponse<TeamZT> result) {
                                                  // Code 0 with data goes to onSuccess.
                                                  if (result != null && result.code == 0 && result.data != null) {
                                                      baseCallBack.onSuccess(result.data);
                                                  }
                                                  // Code 0 with null data is reported as onError. A
                                                  // non-zero code or a null response gets no callback
                                                  // at all.
                                                  if (result != null && result.code == 0 && result.data == null) {
                                                      baseCallBack.onError("", 0,"");
                                                  }
                                              }
                                              @Override
                                              public void onError(Throwable e) {
                                                  // Thrown errors also map to onError with an empty
                                                  // message and code 0.
                                                  baseCallBack.onError("", 0,"");
                                              }

                                              @Override
                                              public void onComplete() {

                                              }
                                          }

        );
    }

    /**
     * Loads the group's members as a map and reports each member that matches the given patient
     * name or, when patient is the literal 医助, the given IM id.
     */
    public static void getMemberIdByGroupId(final String imId, final String patient, String groupId, final IBaseCallBack baseCallBack){
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getGroupMember2(groupId).subscribe(new Observer<FetcherResponse<Map<String,UserMessage>>>() {
                                                      @Override
                                                      public void onSubscribe(Disposable d) {

                                                      }

                                                      @Override
                                                      public void onNext(FetcherResponse<Map<String,UserMessage>> result) {
                                                          // The data is a map of members keyed by string. Only
                                                          // its values are examined.
                                                          if (result != null && result.code == 0 && result.data != null) {
                                                              Map<String,UserMessage> mapInfo = result.data;
                                                              if(mapInfo!=null){
                                                                  // onSuccess runs once for each matching member, so
                                                                  // the callback may fire zero, one or several times.
                                                                  // If no member matches, neither onSuccess nor
                                                                  // onError is called.
                                                                  for (String key:mapInfo.keySet()) {
                                                                      UserMessage mUserInfo = mapInfo.get(key);
                                                                      // 当前登录用户
                                                                      UserInfo mUser = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                                                                      // Logs the current user's display name along with
                                                                      // both sides of the comparison for each member.
                                                                      Log.d("getMemberIdByGroupId", mUser.displayName + "===" + imId + "====" + mUserInfo.nick+"===="+patient+"==="+mUserInfo.imId);
                                                                      // Because && binds tighter than ||, this reads as
                                                                      // (patient non-null and nick equals patient) or
                                                                      // (patient is 医助 and imId equals the member's imId).
                                                                      // Example: patient "A" matches the member with nick
                                                                      // "A". Patient 医助 with imId "x1" matches the member
                                                                      // whose imId is "x1".
                                                                      if(patient!=null&&mUserInfo.nick.equals(patient)
                                                                              || "医助".equals(patient)&&imId.equals(mUserInfo.imId)){
                                                                          baseCallBack.onSuccess(mUserInfo);
                                                                      }
                                                                  }
                                                              }else{
                                                                  baseCallBack.onError("", 0,"");
                                                              }

                                                          }
                                                          // As in getTeamIdByGroupId, only code 0 with null
                                                          // data becomes an error. A non-zero code is silent.
                                                          if (result != null && result.code == 0 && result.data == null) {
                                                              baseCallBack.onError("", 0,"");
                                                          }
                                                      }

                                                      @Override
                                                      public void onError(Throwable e) {
                                                          // Network or parsing failures reach onError with no
                                                          // message.
                                                          baseCallBack.onError("", 0,"");
                                                      }

                                                      @Override
                                                      public void onComplete() {

                                                      }
                                                  }

        );
    }
}
