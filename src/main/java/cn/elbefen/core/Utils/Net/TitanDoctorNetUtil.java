/*
 * Sends doctor-side consultation requests and turns each reply into a call on IBaseCallBack. Each
 * static method serializes its request with Gson into a JSON body, builds its own fetcher and
 * subscribes an RxJava Observer that reads the FetcherResponse envelope. A reply with code 0 and
 * non-null data goes to onSuccess with the data, and in most methods a non-zero code goes to
 * onError with the server's errmsg. Transport failures differ by method: some show a toast through
 * TUIKit's app context, some pass the throwable's hashCode to the callback, and some do both.
 * Calls share no state, and the Disposable is never kept, so a request cannot be cancelled from
 * here.
 */
package cn.elbefen.core.Utils.Net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elbefen.core.Module.Patient.GetByVisitNumberInfo;
import cn.elbefen.core.Module.Patient.PatientVisitRecordInfoList;
import cn.elbefen.core.Module.TitanDoctor.DocAccountTenantsInfo;
import cn.elbefen.core.Module.invitation.DocInvitationDocHisInfoList;
import cn.elbefen.core.Module.invitation.DocInvitationInfo;
import cn.elbefen.core.Module.invitation.DocInvitationPatientHisInfoList;
import cn.elbefen.core.Module.mine.RespDoctorInfoList;
import cn.elbefen.core.Module.setting.DoctorMySetInfo;
import cn.elbefen.core.Module.setting.DoctorMySetRequest;
import cn.elbefen.core.Net.PatientsPaiban.GetByVisitNumberNetFetcher;
import cn.elbefen.core.Net.Request.DocInvitationHisRequest;
import cn.elbefen.core.Net.Request.DocInvitationPatientRequest;
import cn.elbefen.core.Net.Request.DocStaffListRequest;
import cn.elbefen.core.Net.Request.PatientVisitRecordRequest;
import cn.elbefen.core.Net.Request.QueryByPatientsListRequest;
import cn.elbefen.core.Net.Request.SearchDocAccountTenantsRequest;
import cn.elbefen.core.Net.TitanDoctor.TitanDoctorFetcher;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 问诊工具类
 */
public class TitanDoctorNetUtil {

    public static void searchDocAccountByCMS(final Context context, String memberId, final IBaseCallBack baseCallBack) {

    }

    /**
     * 查询角色租户信息
     */
    public static void searchDocAccountTenants(final Context context, SearchDocAccountTenantsRequest searchRequest, final IBaseCallBack baseCallBack) {
        // The request object becomes JSON with Gson's defaults and is sent as an application/json
        // UTF-8 body. A new Gson and a new fetcher are built on every call, so nothing carries
        // over from one request to the next.
        Gson gosn = new Gson();
        String strrequest = gosn.toJson(searchRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        TitanDoctorFetcher ft = new TitanDoctorFetcher();
        // No scheduler is applied in this method, so the Observer's methods run on whatever thread
        // the fetcher's Observable delivers on. The Disposable handed to onSubscribe is dropped.
        ft.searchDocAccountTenants(requestBody).subscribe(new Observer<FetcherResponse<DocAccountTenantsInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<DocAccountTenantsInfo> docAccountTenantsInfoFetcherResponse) {
                // The flat check needs a response, code 0 and non-null data together. For example,
                // a reply of code 0 with null data takes the else branch, so the caller gets
                // onError with that reply's errmsg, not onSuccess.
                if (docAccountTenantsInfoFetcherResponse != null && docAccountTenantsInfoFetcherResponse.code == 0
                        && docAccountTenantsInfoFetcherResponse.data != null) {
                    // Only the data payload is handed on, not the envelope. saveDoctorMySet
                    // differs here.
                    baseCallBack.onSuccess(docAccountTenantsInfoFetcherResponse.data);
                } else {
                    baseCallBack.onError("", 0, docAccountTenantsInfoFetcherResponse.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The numeric code is the throwable's hashCode and the message is empty, so the
                // failure reason never reaches the caller. A server rejection in onNext arrives
                // with code 0 and the server's errmsg instead.
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 分配师姐列表
     *
     */
    public static void getStaffRecordVoInfoForService(final Context context, DocStaffListRequest docStaffListRequest, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String req = gson.toJson(docStaffListRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getStaffRecordVoInfoForService(requestBody).subscribe(new Observer<FetcherResponse<RespDoctorInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RespDoctorInfoList> docInvitationListFetcherResponse) {
                // The checks are nested, so only a non-zero code reaches onError. A null response,
                // or code 0 with null data, ends with no callback at all. For example, a reply of
                // code 0 with data null leaves the caller waiting.
                if (docInvitationListFetcherResponse != null) {
                    if (docInvitationListFetcherResponse.code == 0) {
                        if (docInvitationListFetcherResponse.data != null) {
                            // The callback receives the RespDoctorInfoList payload itself.
                            baseCallBack.onSuccess(docInvitationListFetcherResponse.data);
                        }
                    } else {
                        baseCallBack.onError("", 0, docInvitationListFetcherResponse.errmsg);
                    }
                }
            }

            // A network failure here only shows a short toast through TUIKit's application
            // context, and only when the message is non-empty and that context exists. The
            // callback is not called on this path.
            @Override
            public void onError(Throwable e) {
                if (!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 查询邀约历史
     */
    public static void getDocInvitationDocHis(final Context context, DocInvitationHisRequest docInvitationHisRequest, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String req = gson.toJson(docInvitationHisRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        // The reply goes through the same nested checks as in getStaffRecordVoInfoForService: data
        // on code 0, errmsg on a non-zero code, and nothing for a null response or null data.
        fetcher.getDocInvitationDocHis(requestBody).subscribe(new Observer<FetcherResponse<DocInvitationDocHisInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<DocInvitationDocHisInfoList> docInvitationDocHisInfoListFetcherResponse) {
                if (docInvitationDocHisInfoListFetcherResponse != null) {
                    if (docInvitationDocHisInfoListFetcherResponse.code == 0) {
                        if (docInvitationDocHisInfoListFetcherResponse.data != null) {
                            baseCallBack.onSuccess(docInvitationDocHisInfoListFetcherResponse.data);
                        }
                    } else {
                        baseCallBack.onError("", 0, docInvitationDocHisInfoListFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure shows a toast and is passed on to the callback, so a caller
                // waiting on it can clear its loading state.
                if (!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 医生查询邀约详情
     */
    public static void getDocInvitationDoc(final Context context, DocInvitationHisRequest docInvitationHisRequest, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String req = gson.toJson(docInvitationHisRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        // Takes the same request type as getDocInvitationDocHis but uses a different fetcher call,
        // and yields a single DocInvitationInfo in place of a list type.
        fetcher.getDocInvitationDoc(requestBody).subscribe(new Observer<FetcherResponse<DocInvitationInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<DocInvitationInfo> docInvitationInfoFetcherResponse) {
                if (docInvitationInfoFetcherResponse != null) {
                    if (docInvitationInfoFetcherResponse.code == 0) {
                        if (docInvitationInfoFetcherResponse.data != null) {
                            baseCallBack.onSuccess(docInvitationInfoFetcherResponse.data);
                        }
                    } else {
                        baseCallBack.onError("", 0, docInvitationInfoFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // As in getStaffRecordVoInfoForService, a transport failure shows a toast at most
                // and never reaches the callback.
                if (!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取医生的公众号二维码地址
     */
    public static void getPublicQrCodeUrl(final Context context, final IBaseCallBack baseCallBack) {
        // The fetcher call takes no arguments, so nothing is serialized. When present, the payload
        // is a plain String passed unchanged to onSuccess.
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getPublicQrCodeUrl().subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> stringFetcherResponse) {
                if (stringFetcherResponse != null) {
                    if (stringFetcherResponse.code == 0) {
                        if (stringFetcherResponse.data != null) {
                            baseCallBack.onSuccess(stringFetcherResponse.data);
                        }
                    } else {
                        // A non-zero code is reported with code 0 and the server's errmsg. A null
                        // response or a null String data gives no callback.
                        baseCallBack.onError("", 0, stringFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures here only toast, as in getDocInvitationDoc, so the caller is
                // not told.
                if (!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 医生查询患者邀请历史列表
     */
    public static void getDocInvitationPatientHis(final Context context, DocInvitationPatientRequest docReq, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String req = gson.toJson(docReq);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        // Handled like getDocInvitationDocHis: nested checks in onNext, and on a transport failure
        // both a toast and onError with the throwable's hashCode.
        fetcher.getDocInvitationPatientHis(requestBody).subscribe(new Observer<FetcherResponse<DocInvitationPatientHisInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<DocInvitationPatientHisInfoList> docInvitationPatientHisInfoListFetcherResponse) {
                if (docInvitationPatientHisInfoListFetcherResponse != null) {
                    if (docInvitationPatientHisInfoListFetcherResponse.code == 0) {
                        if (docInvitationPatientHisInfoListFetcherResponse.data != null) {
                            // On success the callback receives the DocInvitationPatientHisInfoList
                            // payload, not the envelope.
                            baseCallBack.onSuccess(docInvitationPatientHisInfoListFetcherResponse.data);
                        }
                    } else {
                        baseCallBack.onError("", 0, docInvitationPatientHisInfoListFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 查询是否有就诊任务
     */
    public static void getPatientVisitRecord(final Context context, PatientVisitRecordRequest req, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String json = gson.toJson(req);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getPatientVisitRecord(requestBody).subscribe(new Observer<FetcherResponse<PatientVisitRecordInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<PatientVisitRecordInfoList> patientVisitRecordInfoListFetcherResponse) {
                // Only success is reported from a response. A non-zero code or null data leaves
                // the callback silent, and there is no errmsg forwarding here.
                if (patientVisitRecordInfoListFetcherResponse != null && patientVisitRecordInfoListFetcherResponse.code == 0) {
                    if (patientVisitRecordInfoListFetcherResponse.data != null) {
                        baseCallBack.onSuccess(patientVisitRecordInfoListFetcherResponse.data);
                    }
                }
            }

            // Transport failures reach the callback without a toast.
            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 按月份已有问诊数
     */
    public static void queryByPatientsList(QueryByPatientsListRequest request, final IBaseCallBack baseCallBack) {
        // Takes no Context and goes through GetByVisitNumberNetFetcher in place of
        // TitanDoctorFetcher. The JSON body is built the same way as in the other methods.
        Gson gson = new Gson();
        String json = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        GetByVisitNumberNetFetcher fetcher = new GetByVisitNumberNetFetcher();
        fetcher.queryByPatientsList(requestBody).subscribe(new Observer<FetcherResponse<GetByVisitNumberInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<GetByVisitNumberInfo> getByVisitNumberInfoFetcherResponse) {
                // A non-zero code or null data gives no callback, so the caller hears only of
                // success or of a transport failure.
                if (getByVisitNumberInfoFetcherResponse != null && getByVisitNumberInfoFetcherResponse.code == 0) {
                    if (getByVisitNumberInfoFetcherResponse.data != null) {
                        baseCallBack.onSuccess(getByVisitNumberInfoFetcherResponse.data);
                    }
                }
            }

            // Transport failures reach the callback without a toast, as in
            // getPatientVisitRecord.
            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 查询我的设置
     */
    public static void queryDoctorMySet(final IBaseCallBack baseCallBack) {
        // There is no request body. Errors follow the rules of the other nested-check methods:
        // errmsg on a non-zero code, and a toast plus the callback on a transport failure.
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.queryDoctorMySet().subscribe(new Observer<FetcherResponse<DoctorMySetInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<DoctorMySetInfo> doctorMySetInfoFetcherResponse) {
                if (doctorMySetInfoFetcherResponse != null) {
                    if (doctorMySetInfoFetcherResponse.code == 0) {
                        if (doctorMySetInfoFetcherResponse.data != null) {
                            // The callback receives the DoctorMySetInfo payload, and only when it
                            // is non-null.
                            baseCallBack.onSuccess(doctorMySetInfoFetcherResponse.data);
                        }
                    } else {
                        baseCallBack.onError("", 0, doctorMySetInfoFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 我的设置保存
     */
    public static void saveDoctorMySet(DoctorMySetRequest request, final IBaseCallBack baseCallBack) {
        // The settings to save travel as the JSON body. The reply's payload type is String.
        Gson gson = new Gson();
        String json = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.saveDoctorMySet(requestBody).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> stringFetcherResponse) {
                // A non-zero code, including a rejected save, is reported with the server's
                // errmsg.
                if (stringFetcherResponse != null) {
                    if (stringFetcherResponse.code == 0) {
                        // Only the code is checked before success. onSuccess receives the whole
                        // FetcherResponse rather than its data field, so data may be null, and a
                        // callback that wants the payload has to unwrap it from the envelope.
                        baseCallBack.onSuccess(stringFetcherResponse);
                    } else {
                        baseCallBack.onError("", 0, stringFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed save on the network shows a toast at most, and the callback is
                // told.
                if (!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
