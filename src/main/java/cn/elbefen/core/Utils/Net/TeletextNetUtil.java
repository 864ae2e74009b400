/*
 * Wraps teletext consultation and pre-consultation HTTP calls as static methods that turn each
 * fetcher's Observable of FetcherResponse into IBaseCallBack calls. Methods that send a body
 * serialize the request object with Gson into a JSON RequestBody, and the rest pass ids or paging
 * arguments straight to the fetcher. In every observer, a response counts as success only when it
 * is non-null, its code is 0 and its data is non-null; that data goes to onSuccess, and any other
 * response goes to onError with the server's errmsg. Transport failures also reach onError, some
 * with a toast first. createByDoc alone touches shared state: it sets an organisation id on
 * OkHttpUtil's token header interceptor before sending and clears it when the stream ends.
 */
package cn.elbefen.core.Utils.Net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elbefen.core.Module.preConsultation.PreConsultationInfo;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;
import cn.elbefen.core.Net.Request.AnswerNumRequest;
import cn.elbefen.core.Net.Request.TeletextCardListRequest;
import cn.elbefen.core.Net.Request.TeletextCreateByDocRequest;
import cn.elbefen.core.Net.Request.TeletextHomeCardListRequest;
import cn.elbefen.core.Net.Request.TeletextRequest;
import cn.elbefen.core.Net.Teletext.TeletextNetFetcher;
import cn.elbefen.core.Net.TitanDoctor.TitanDoctorFetcher;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.framework.network.utils.OkHttpUtil;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds no fields, and each method creates a new fetcher per call, so calls share state only
 * through OkHttpUtil's interceptor in createByDoc.
 */
public class TeletextNetUtil {

    /**
     * Fetches one order's details by id and passes a TeletextOrderInfo to onSuccess; context is
     * not read.
     */
    public static void counselDetail(Context context, String id, IBaseCallBack baseCallBack) {

        TeletextNetFetcher teletextFetcher = new TeletextNetFetcher();
        teletextFetcher.counselDetail(id).subscribe(new Observer<FetcherResponse<TeletextOrderInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<TeletextOrderInfo> result) {
                // Success needs all three checks. For example, code 0 with data present goes to
                // onSuccess, while code 0 with null data goes to onError with errmsg even though
                // the server reported no error code.
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The throwable is dropped here, so the caller gets an empty message, unlike the
                // refuse, receive and finish calls, which forward e.getMessage().
                baseCallBack.onError("", 0, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends a TeletextRequest as JSON to the refuse endpoint; the result data is untyped Object
     * and is handed over as is.
     */
    public static void refuseTeletext(Context context, TeletextRequest requestBody, IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(requestBody);
        // Gson writes the request's fields as a JSON object, leaving out null fields by default,
        // and the body is labelled as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        TeletextNetFetcher teletextNetFetcher = new TeletextNetFetcher();
        teletextNetFetcher.refuseTeletext(body).subscribe(new Observer<FetcherResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Object> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The caller receives the throwable's message, which can be null for exceptions
                // created without one.
                baseCallBack.onError("", 0, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Same build-and-send pattern as refuseTeletext, using the same request type but the receive
     * endpoint.
     */
    public static void receiveTeletext(Context context, TeletextRequest requestBody, IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(requestBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        TeletextNetFetcher teletextNetFetcher = new TeletextNetFetcher();
        teletextNetFetcher.receiveTeletext(body).subscribe(new Observer<FetcherResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Object> result) {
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
     * Here the data is typed String, and only a null string fails the check, so an empty string
     * still reaches onSuccess.
     */
    public static void finishTeletext(Context context, TeletextRequest requestBody, IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(requestBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        TeletextNetFetcher teletextNetFetcher = new TeletextNetFetcher();
        teletextNetFetcher.finishTeletext(body).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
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
     * Posts a TeletextHomeCardListRequest and returns a TeletextCardInfoList; the response
     * handling matches the other teletext calls.
     */
    public static void orderPageByDoc(Context context, TeletextHomeCardListRequest requestBody, IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(requestBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        TeletextNetFetcher teletextNetFetcher = new TeletextNetFetcher();
        teletextNetFetcher.orderPageByDoc(body).subscribe(new Observer<FetcherResponse<TeletextCardInfoList>>() {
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
     * Differs from orderPageByDoc only in request type, TeletextCardListRequest, and endpoint;
     * both return a TeletextCardInfoList.
     */
    public static void orderPageByDocAndPatient(Context context, TeletextCardListRequest requestBody, IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(requestBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        TeletextNetFetcher teletextNetFetcher = new TeletextNetFetcher();
        teletextNetFetcher.orderPageByDocAndPatient(body).subscribe(new Observer<FetcherResponse<TeletextCardInfoList>>() {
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
     * Creates an order from a TeletextCreateByDocRequest; unlike the other methods, it shows
     * toasts on both business and transport failures.
     */
    public static void createByDoc(Context context, TeletextCreateByDocRequest requestBody, IBaseCallBack baseCallBack) {
        // The id stays set on this shared interceptor until onError or onComplete clears it, so it
        // is in place for the whole request.
        OkHttpUtil.tokenHeaderInterceptor.setOrgId(requestBody.orgId); //发送问诊带上新的机构id

        Gson gson = new Gson();
        String strrequest = gson.toJson(requestBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        TeletextNetFetcher teletextNetFetcher = new TeletextNetFetcher();
        teletextNetFetcher.createByDoc(body).subscribe(new Observer<FetcherResponse<TeletextOrderInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<TeletextOrderInfo> result) {
                // Here, unlike the other methods, a business failure also shows a long toast
                // before baseCallBack is told of it.
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else if (!TextUtils.isEmpty(result.errmsg)) {//直接展示服务端的错误信息
                    ToastUtil.toastLongMessage(result.errmsg);
                    baseCallBack.onError("", 0, result.errmsg);
                } else {
                    // The toast uses a fixed text, but onError still receives errmsg, which on
                    // this branch is null or empty.
                    ToastUtil.toastLongMessage("\u8d60\u9001\u56fe\u6587\u95ee\u8bca\u5931\u8d25");
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // RxJava ends a stream with either onError or onComplete, never both, so each
                // ending path clears the id exactly once.
                OkHttpUtil.tokenHeaderInterceptor.setOrgId("");
                // The toast appears only when TUIKit has an application context; the callback
                // below runs in either case.
                if (TUIKit.getAppContext() != null)
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                baseCallBack.onError("", 0, e.getMessage());
            }

            @Override
            public void onComplete() {
                // On the normal path this runs after onNext, so the success or failure callback
                // runs while the organisation id is still set.
                OkHttpUtil.tokenHeaderInterceptor.setOrgId("");
            }
        });


    }

    /**
     * Asks TitanDoctorFetcher for a String flag with no arguments; a non-null string, even an
     * empty one, counts as success.
     */
    public static void getGoodsAllow(IBaseCallBack baseCallBack) {

        TitanDoctorFetcher teletextNetFetcher = new TitanDoctorFetcher();
        teletextNetFetcher.getGoodsAllow().subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            // On a transport failure this shows a short toast and then calls baseCallBack.
            @Override
            public void onError(Throwable e) {
                // A null throwable produces neither a toast nor a callback, so the caller is not
                // told the call ended.
                if (e != null) {
                    ToastUtil.toastShortMessage(e.getMessage());
                    baseCallBack.onError("", 0, e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends deptId as the only argument; data is untyped Object, and the success rule is the same
     * code-zero and non-null check.
     */
    public static void getPreConsultationAllow(String deptId, IBaseCallBack baseCallBack) {

        TitanDoctorFetcher teletextNetFetcher = new TitanDoctorFetcher();
        teletextNetFetcher.getPreConsultationAllow(deptId).subscribe(new Observer<FetcherResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Object> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            // This follows the same rule as getGoodsAllow: a transport error produces a toast and
            // a callback.
            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toastShortMessage(e.getMessage());
                    baseCallBack.onError("", 0, e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Page and size values go to the fetcher unchanged. An empty list is still non-null, so a page
     * with no entries reaches onSuccess rather than onError.
     */
    public static void getPreConsultationList(String category, int currentPage, int pageSize, String deptId, IBaseCallBack baseCallBack) {

        TitanDoctorFetcher teletextNetFetcher = new TitanDoctorFetcher();
        teletextNetFetcher.getPreConsultationList(category, currentPage, pageSize, deptId).subscribe(new Observer<FetcherResponse<List<PreConsultationInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<List<PreConsultationInfo>> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the allow checks, this shows no toast and passes an empty message, so the
                // caller cannot tell a network failure from an empty errmsg.
                if (e != null) {
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The only TitanDoctorFetcher call here that sends a JSON body; the AnswerNumRequest is
     * serialized the same way as the teletext requests.
     */
    public static void getAnswerNumBySurveyId(AnswerNumRequest answerNumRequest, IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(answerNumRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        TitanDoctorFetcher teletextNetFetcher = new TitanDoctorFetcher();
        teletextNetFetcher.getAnswerNumBySurveyId(body).subscribe(new Observer<FetcherResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Object> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            // A transport error produces a toast and a callback.
            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toastShortMessage(e.getMessage());
                    baseCallBack.onError("", 0, e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns the token data as a Map of strings, and an empty map still passes the non-null check
     * and reaches onSuccess.
     */
    public static void getThcToken(IBaseCallBack baseCallBack) {

        TitanDoctorFetcher teletextNetFetcher = new TitanDoctorFetcher();
        teletextNetFetcher.getThcToken().subscribe(new Observer<FetcherResponse<Map<String, String>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Map<String, String>> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            // A transport error produces a toast, and a caller waiting for the token is told it
            // failed.
            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toastShortMessage(e.getMessage());
                    baseCallBack.onError("", 0, e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads one PreConsultationInfo by id; failures are reported the same way as in
     * getPreConsultationList.
     */
    public static void getPreConsultationDetail(String id, IBaseCallBack baseCallBack) {

        TitanDoctorFetcher teletextNetFetcher = new TitanDoctorFetcher();
        teletextNetFetcher.getPreConsultationDetail(id).subscribe(new Observer<FetcherResponse<PreConsultationInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<PreConsultationInfo> result) {
                if (result != null && result.code == 0 && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // As in getPreConsultationList, the error is reported with an empty message and no
                // toast, and a null throwable is ignored.
                if (e != null) {
                    baseCallBack.onError("", 0, "");

                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
