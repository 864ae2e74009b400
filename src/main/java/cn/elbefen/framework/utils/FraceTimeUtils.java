/*
 * Runs face verification for the logged-in doctor. It looks up the doctor's staff record by
 * doctorId, then checks the ID card number and name from the first record. It then shows
 * ApproveDialog so the user can pick one of two verification requests, posts the chosen one, and
 * opens the returned url in H5Activity. getFaceTtile later asks for the status by the stored
 * bizId. Static fields carry state between these steps, so getList must come before the dialog
 * callbacks and getFace before getFaceTtile. Results go to the WebView as an onFaceVerify event
 * when isShowType is 0, and to mFaceSuccessListener otherwise.
 */
package cn.elbefen.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherFaceResponse;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.SwitchUtils;
import cn.elbefen.framework.activity.H5Activity;
import cn.elbefen.framework.entity.DocStaffListRequest;
import cn.elbefen.framework.entity.Face;
import cn.elbefen.framework.entity.FaceSucdess;
import cn.elbefen.framework.entity.FaceTime;
import cn.elbefen.framework.entity.FaceTimeW;
import cn.elbefen.framework.entity.RespDoctorInfo;
import cn.elbefen.framework.entity.RespDoctorInfoList;
import cn.elbefen.framework.view.ApproveDialog;
import cn.elbefen.sso.model.UserInfo;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FraceTimeUtils {
    /**
     * Set only by the WebView overload of getList; the onFaceVerify script is run on this view
     * whenever isShowType is 0.
     */
    private static WebView mWebView;
    /**
     * Handler that cancel and start-failure reports post the script through; also set only by the
     * WebView overload.
     */
    private static Handler mHandler;
    /**
     * bizId from the latest successful getFace; getFaceTtile sends it as its query, so it stays
     * empty until a start succeeds and each new start overwrites it.
     */
    public static String id = "";
    /**
     * 0 routes results to mWebView, any other value to mFaceSuccessListener; each getList call
     * overwrites it, so the latest call decides.
     */
    private static int isShowType = 0;
    /**
     * Set only by the listener overload of getList; the WebView overload leaves the previous value
     * in place.
     */
    private static IBaseCallBack mFaceSuccessListener;

    /**
     * Stores the listener and type, then fetches the staff record for the logged-in user's
     * doctorId. A non-empty reply starts verification, an empty one shows a toast, and an error
     * shows errMsg. mWebView and mHandler are not set here.
     */
    public static void getList(final Activity context, int isType, IBaseCallBack mFaceListener) {
        mFaceSuccessListener = mFaceListener;
        isShowType = isType;
        final UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        final DocStaffListRequest request = new DocStaffListRequest();
        request.idList.add(userInfo.doctorId);
        getStaffRecordVoInfoForService(context, request, new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                RespDoctorInfoList data = (RespDoctorInfoList) o;
                if (data.size() > 0) {
                    Log.d("onEventMainThread", "records: " + data.size());
                }
                if (data.size() > 0) {
                    Log.d("onEventMainThread1", "starting face verification");
                    // Only the first record is used; any further records show up only in the
                    // logged count.
                    FraceTimeUtils.switchPayTencent(data.get(0).cardNumber, data.get(0).name, context);
                }
                if (data.size() == 0) {
                    Toast.makeText(context, "服务器没有返回用户信息", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same lookup as the listener overload, but it stores the WebView and handler that later
     * results are posted to; mFaceSuccessListener is left unchanged.
     */
    public static void getList(final Activity context, WebView webView, Handler mHandler, int isType) {
        FraceTimeUtils.mWebView = webView;
        FraceTimeUtils.mHandler = mHandler;
        isShowType = isType;
        final UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        final DocStaffListRequest request = new DocStaffListRequest();
        request.idList.add(userInfo.doctorId);

        getStaffRecordVoInfoForService(context, request, new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                RespDoctorInfoList data = (RespDoctorInfoList) o;
                if (data.size() > 0) {
                    Log.d("onEventMainThread", "records: " + data.size());
                }
                if (data.size() > 0) {
                    Log.d("onEventMainThread1", "starting face verification");
                    FraceTimeUtils.switchPayTencent(data.get(0).cardNumber, data.get(0).name, context);
                }
                if (data.size() == 0) {
                    Toast.makeText(context, "服务器没有返回用户信息", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each check fails with its own toast and returns before any dialog appears. For example, a
     * 17-character number fails the length check, and an 18-character number with an empty name
     * fails the name check.
     */
    public static void switchPayTencent(final String cardNumber, final String name, final Activity context) {
        if (cardNumber == null || cardNumber.equals("")) {
            Toast.makeText(context, "身份证号码不能为空", Toast.LENGTH_LONG).show();
            return;
        } else if (cardNumber.length() != 18) {
            Toast.makeText(context, "身份证号码长度不对，必须为18位", Toast.LENGTH_LONG).show();
            return;
        }
        if (name == null || name.equals("")) {
            Toast.makeText(context, "姓名不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        final ApproveDialog mApproveDialog = new ApproveDialog(context);
        // The dialog reports one of three outcomes: either verification choice, or cancel.
        mApproveDialog.setOnDeleteListener(new ApproveDialog.OnButtomSureDeleteListener() {
            @Override
            public void onSuccessWeiChat() {
                // Gson serializes by runtime class, so getFace sends FaceTimeW's own fields even
                // though it takes a FaceTime.
                FaceTimeW wx = new FaceTimeW(cardNumber, name, "FACE_TECENT_CLOUD_H5", "www.baidu.com", "app");
                FraceTimeUtils.getFace(wx, context);
            }

            @Override
            public void onSuccessAlipay() {
                String type;
                if(SwitchUtils.isCommon()) {
                    type = "face://elbefen.cn/realBack";
                }else{
                    type = "face://" + ApplicationImpl.getIApplication().getAppInfoService().getPackage() + "/realBack";
                }
                FaceTime ali = new FaceTime(cardNumber, name, "FACE_ZHIMA_XY", type);
                FraceTimeUtils.getFace(ali, context);
            }

            @Override
            public void onCancle() {
                // Cancel reports result 0 only on the WebView path; a listener gets no call on
                // cancel.
                if (isShowType == 0) {
                    // Posted through mHandler because the WebView must be driven from its own
                    // thread, and dialog callbacks give no such guarantee.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.evaluateJavascript("window.JSBridge.utils.createEvent('onFaceVerify',false,false,{'result':'0'})()", null);
                        }
                    });
                }
            }
        });
        // Skips show when the dialog is already visible.
        if (!mApproveDialog.isShowing()) {
            mApproveDialog.show();
        }
    }

    /**
     * Stores the returned bizId in id for the later getFaceTtile poll and opens the returned url
     * in H5Activity. Null data does nothing; a nonzero code or a network error is shown and
     * reported as result 0 to the page, or as onError to the listener.
     */
    public static void getFace(FaceTime face, final Context context) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(face);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        ThcCoreFaceFetcher fetcher = new ThcCoreFaceFetcher();
        fetcher.getFace(body).subscribe(new Observer<FetcherResponse<Face>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FetcherResponse<Face> result) {
                if (result != null) {
                    if (result.code == 0) {
                        if (result.data != null) {
                            // Saved before the page opens so the later status query has a bizId.
                            id = result.data.bizId;
                            Intent intent = new Intent(context, H5Activity.class);
                            intent.putExtra("url", result.data.url);
                            context.startActivity(intent);
                        }


                    } else {
                        reportFaceStartFailure(context, result.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                reportFaceStartFailure(context, e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Shared by the nonzero-code and transport-error paths. It toasts msg, then sends result 0 to
     * the page or onError("", 0, msg) to the listener.
     */
    private static void reportFaceStartFailure(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        if (isShowType == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("window.JSBridge.utils.createEvent('onFaceVerify',false,false,{'result':'0'})()", null);
                }
            });
        } else if (mFaceSuccessListener != null) {
            mFaceSuccessListener.onError("", 0, msg);
        }
    }

    /**
     * Asks for the status of the stored id. Only status 1 counts as a pass; every other status is
     * sent as result 0 or onError. A null data field or a transport error produces no callback at
     * all.
     */
    public static void getFaceTtile(final Context context, final IBaseCallBack mIBaseCallBack) {
        ThcCoreFaceFetcher fetcher = new ThcCoreFaceFetcher();
        fetcher.getFaceStatus(id).subscribe(new Observer<FetcherFaceResponse<FaceSucdess>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FetcherFaceResponse<FaceSucdess> object) {
                // With null data no callback of any kind is made, so callers waiting on
                // mIBaseCallBack are never told.
                if (object.data != null) {
                    FaceSucdess mFaceSucdess = object.data;
                    if (mFaceSucdess != null) {
                        // Trace: status 2 with null similarity makes the condition false and goes
                        // to the else branch. Status 2 with a similarity, or any status other than
                        // 1, lands in the inner else. Only status 1 reaches the pass branch.
                        if (mFaceSucdess == null || mFaceSucdess.status != 2 || mFaceSucdess.similarity != null) {
                            if (mFaceSucdess.status == 1) {
                                if (mIBaseCallBack != null) {
                                    // mIBaseCallBack gets onSuccess in all three branches, so it
                                    // only signals that a status arrived; the verdict goes to the
                                    // page or listener.
                                    mIBaseCallBack.onSuccess("");
                                }
                                if (isShowType == 0) {
                                    // Called directly without mHandler, since getFaceStatus
                                    // delivers onNext on the main thread.
                                    mWebView.evaluateJavascript("window.JSBridge.utils.createEvent('onFaceVerify',false,false,{'result':'1'})()", null);
                                }

                                if (isShowType != 0 && mFaceSuccessListener != null) {
                                    mFaceSuccessListener.onSuccess("");
                                }
                            } else {
                                if (mIBaseCallBack != null) {
                                    mIBaseCallBack.onSuccess("");
                                }
                                if (isShowType == 0) {
                                    mWebView.evaluateJavascript("window.JSBridge.utils.createEvent('onFaceVerify',false,false,{'result':'0'})()", null);
                                }

                                if (isShowType != 0 && mFaceSuccessListener != null) {
                                    mFaceSuccessListener.onError("", 0, "");
                                }
                            }

                        } else {
                            if (mIBaseCallBack != null) {
                                mIBaseCallBack.onSuccess("");
                            }
                            if (isShowType == 0) {
                                mWebView.evaluateJavascript("window.JSBridge.utils.createEvent('onFaceVerify',false,false,{'result':'0'})()", null);
                            }

                            if (isShowType != 0 && mFaceSuccessListener != null) {
                                mFaceSuccessListener.onError("", 0, "");
                            }
                        }
                    }
                }


            }

            @Override
            public void onError(Throwable e) {
                // Transport errors only show a toast; neither the page nor either callback hears
                // about them.
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * baseCallBack hears back for a non-null result or a transport error: onSuccess when code is 0
     * and data is present, onError otherwise.
     */
    public static void getStaffRecordVoInfoForService(Context context, DocStaffListRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String req = gson.toJson(request);
        // Serializes the request, including its idList, into a JSON body for the POST.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getStaffRecordVoInfoForService(body).subscribe(new Observer<FetcherResponse<RespDoctorInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FetcherResponse<RespDoctorInfoList> result) {
                // A null result makes no callback.
                if (result != null) {
                    if (result.code == 0) {
                        if (result.data != null) {
                            baseCallBack.onSuccess(result.data);
                        } else {
                            // Code 0 without data is still reported as an error, with the same
                            // message getList shows for an empty list.
                            baseCallBack.onError("", 0, "服务器没有返回用户信息");
                        }
                    } else {
                        baseCallBack.onError("", 0, result.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("", 0, e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
