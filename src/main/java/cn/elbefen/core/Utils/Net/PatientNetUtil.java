/*
 * Static helpers that run patient-related HTTP calls and turn each RxJava response into calls on
 * an IBaseCallBack. Most methods serialize a request object with Gson into a UTF-8 JSON
 * RequestBody, create a fresh fetcher, and subscribe an anonymous Observer to the Observable the
 * fetcher returns. In onNext a FetcherResponse with code 0 is unwrapped and its data handed to
 * onSuccess, while other codes go to onError with the server's errmsg. A failed stream goes to
 * onError with the exception message. No state is kept between calls, and the Disposable passed to
 * onSubscribe is not stored anywhere.
 */
package cn.elbefen.core.Utils.Net;

import cn.elbefen.core.Module.Patient.GetByVisitNumberInfo;
import cn.elbefen.core.Module.Patient.PatientVisitIdInfo;
import cn.elbefen.core.Module.Patient.QueryMainDiagnosesInfoList;
import cn.elbefen.core.Module.home.LatestOnlinePatientsInfoList;
import cn.elbefen.core.Module.meeting.HstSwitchInfo;
import cn.elbefen.core.Module.search.MarkSearchList;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Net.PatientsPaiban.GetByVisitNumberNetFetcher;
import cn.elbefen.core.Net.Request.GetByVisitNumberRequest;
import cn.elbefen.core.Net.Request.GetPatientVisitIdRequest;
import cn.elbefen.core.Net.Request.MarkSearchRequest;
import cn.elbefen.core.Net.Request.QueryByPatientsListRequest;
import cn.elbefen.core.Net.Request.TeletextCardListRequest;
import cn.elbefen.core.Net.Request.VisitRecordNumbersRequest;
import cn.elbefen.core.Net.TitanDoctor.TitanDoctorFetcher;
import cn.elbefen.core.Net.patient.PatientNetFetcher;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The class has only static methods and no fields; each call builds its own Gson and fetcher, so
 * calls do not depend on one another or on call order.
 */
public class PatientNetUtil {

    /**
     * The fetcher's getLatestOnlinePatients takes no arguments, so strrequest and body do not
     * reach the request. The onNext check here is looser than in the other methods: it tests only
     * result and code, not data.
     */
    public static void getLatestOnlinePatients(final IBaseCallBack baseCallBack) {

        String strrequest = new Gson().toJson("");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getLatestOnlinePatients().subscribe(new Observer<FetcherResponse<LatestOnlinePatientsInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<LatestOnlinePatientsInfoList> result) {

                // A null result matches neither branch, so the caller gets no callback at all for
                // that emission; code 0 with null data still reaches onSuccess, passing null.
                if (result != null) {
                    if (result.code == 0) {
                        baseCallBack.onSuccess(result.data);
                    } else {
                        baseCallBack.onError("", 0, result.errmsg);
                    }
                }

            }

            // The stream reports network or parsing failures here instead of through onNext.
            @Override
            public void onError(Throwable e) {

                // Both error paths pass an empty first argument and 0 as the code, so a caller can
                // tell a transport failure from a server-side error only by the message text.
                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Serializes the request and posts it through PatientNetFetcher.getByCodeAndVisitId; the
     * PatientVisitIdInfo from the response is what reaches onSuccess.
     */
    public static void getByCodeAndVisitId(GetPatientVisitIdRequest request, final IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        // Every method that builds a body here uses this same media type string, so the server
        // always receives UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        PatientNetFetcher fetcher = new PatientNetFetcher();
        fetcher.getByCodeAndVisitId(body).subscribe(new Observer<FetcherResponse<PatientVisitIdInfo>>() {
            // The Disposable is ignored, so the subscription runs until the Observable completes
            // or errors.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<PatientVisitIdInfo> result) {

                // Success needs all three conditions: a non-null response, code 0 and non-null
                // data. For example, code 0 with data null takes the else branch and reports
                // result.errmsg through onError.
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    // The code argument is always 0 here, not result.code, so a server code such
                    // as 5 is not passed on and only errmsg carries the reason.
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                // e.getMessage() may be null for some exceptions, in which case the callback
                // receives a null message.
                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Follows the same path as getByCodeAndVisitId, but posts a VisitRecordNumbersRequest and
     * delivers a QueryMainDiagnosesInfoList.
     */
    public static void queryMainDiagnoses(VisitRecordNumbersRequest request, final IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        PatientNetFetcher fetcher = new PatientNetFetcher();
        fetcher.queryMainDiagnoses(body).subscribe(new Observer<FetcherResponse<QueryMainDiagnosesInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<QueryMainDiagnosesInfoList> result) {

                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * Posts a TeletextCardListRequest through PatientNetFetcher.getPatientListByDoc and delivers
     * the TeletextCardInfoList on success.
     */
    public static void getPatientListByDoc(TeletextCardListRequest request, final IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        PatientNetFetcher fetcher = new PatientNetFetcher();
        fetcher.getPatientListByDoc(body).subscribe(new Observer<FetcherResponse<TeletextCardInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<TeletextCardInfoList> result) {

                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Uses the same request and response types as getPatientListByDoc and differs only in the
     * fetcher method called, so one request object can be sent to either.
     */
    public static void getGraphicInquiriesList(TeletextCardListRequest request, final IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        PatientNetFetcher fetcher = new PatientNetFetcher();
        fetcher.getGraphicInquiriesList(body).subscribe(new Observer<FetcherResponse<TeletextCardInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<TeletextCardInfoList> result) {

                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Posts a GetByVisitNumberRequest and delivers the GetByVisitNumberInfo from the response,
     * using the usual code-0 and non-null-data check.
     */
    public static void getByVisitNumber(GetByVisitNumberRequest request, final IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        PatientNetFetcher fetcher = new PatientNetFetcher();
        fetcher.getByVisitNumber(body).subscribe(new Observer<FetcherResponse<GetByVisitNumberInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<GetByVisitNumberInfo> result) {

                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * The serialized request goes through the fetcher's queryByPatientsList call. The caller
     * receives a GetByVisitNumberInfo.
     */
    public static void queryByPatientsList(QueryByPatientsListRequest request, final IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        // This is the one method that goes through GetByVisitNumberNetFetcher instead of
        // PatientNetFetcher, even though its response type matches getByVisitNumber.
        GetByVisitNumberNetFetcher fetcher = new GetByVisitNumberNetFetcher();
        fetcher.queryByPatientsList(body).subscribe(new Observer<FetcherResponse<GetByVisitNumberInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<GetByVisitNumberInfo> result) {

                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * No JSON body is built; the key string goes straight to the fetcher, and the HstSwitchInfo
     * result passes the same code-0 and non-null-data check as the other calls.
     */
    public static void getGlobalKeyValueInfo(String key, final IBaseCallBack baseCallBack) {

        PatientNetFetcher fetcher = new PatientNetFetcher();
        fetcher.getGlobalKeyValueInfo(key).subscribe(new Observer<FetcherResponse<HstSwitchInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<HstSwitchInfo> result) {

                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 订单标识图片搜索
     *
     * @param request
     * @param baseCallBack
     */
    public static void markSearch(MarkSearchRequest request, final IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        PatientNetFetcher fetcher = new PatientNetFetcher();
        // The whole MarkSearchList is delivered to onSuccess; the result is not unwrapped any
        // further.
        fetcher.markSearch(body).subscribe(new Observer<FetcherResponse<MarkSearchList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<MarkSearchList> result) {

                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                baseCallBack.onError("", 0, e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });

    }
}
