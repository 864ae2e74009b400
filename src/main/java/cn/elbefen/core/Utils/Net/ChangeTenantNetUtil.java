/*
 * Switches the logged-in account to another tenant by posting a ChangeTenant JSON body through
 * ChangeTenantNetFetcher while the shared token header interceptor holds the target tenant id. On
 * a successful reply it reinitialises ApplicationImpl, reports the ChangeTenantInfo, then fetches
 * the video class list to set ApplicationImpl.UGC_CLASS_ID. The interceptor's tenant id is reset
 * to an empty string when the stream ends either way.
 */
package cn.elbefen.core.Utils.Net;

import android.content.Context;

import cn.elbefen.core.Module.ChangeTenant;
import cn.elbefen.core.Module.Video.ClassIDInfo;
import cn.elbefen.core.Module.Video.ClassIDInfoList;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.framework.network.utils.OkHttpUtil;
import cn.elbefen.sso.model.ChangeTenantInfo;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.net.ChangeTenantNetFetcher;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangeTenantNetUtil {

    public static void changeTenant(Context mContext,
                                    String inputTenantId,
                                    String loginTenantPoolDomainName,
                                    final IBaseCallBack baseCallBack) {
        // Assumes a user is logged in, and the user info is cast to UserInfo for its docAccountId.
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        final ChangeTenant mChangeTenant = new ChangeTenant(userInfo.docAccountId, NetConst.DEFAULT_TENANT_ID, "http://" + NetConst.TENANT_POOL_DOMAIN_NAME);
        // The interceptor carries inputTenantId for this request. It is cleared again in
        // onComplete or onError.
        OkHttpUtil.tokenHeaderInterceptor.setTenantId(inputTenantId);
        Gson gson = new Gson();
        String strrequest = gson.toJson(mChangeTenant);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        ChangeTenantNetFetcher fetcher = new ChangeTenantNetFetcher();
        fetcher.changeTenant(loginTenantPoolDomainName, body).subscribe(new Observer<FetcherResponse<ChangeTenantInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<ChangeTenantInfo> result) {
                if (result != null) {
                    if (result.code == 0) {
                        if (result.data != null) {
                            // ApplicationImpl.init() runs before onSuccess, and UGC_CLASS_ID is
                            // only set later by the class list callback, so onSuccess still sees
                            // the old class id.
                            ApplicationImpl.init();
                            baseCallBack.onSuccess(result.data);
                            VideoNetUtil.getClassList(new IBaseCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    ClassIDInfoList info = (ClassIDInfoList) data;
                                    // The first class whose className equals the new tenantId
                                    // wins, and with no match UGC_CLASS_ID keeps its old value.
                                    // Example: classes A with id 1 and T with id 7, with tenantId
                                    // T, set it to 7.
                                    for (ClassIDInfo mInfo : info) {
                                        if (mInfo.className.equals(result.data.tenantId)) {
                                            ApplicationImpl.UGC_CLASS_ID = mInfo.classId;
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onError(String module, int errCode, String errMSg) {
                                    // Class list failures go to the same callback, so a caller can
                                    // receive onSuccess followed by onError.
                                    if (baseCallBack != null) {
                                        baseCallBack.onError(module, errCode, errMSg);
                                    }
                                }
                            });
                        }
                    }
                    // Only code -1 with null data is reported, with errCode 0 and the server's
                    // errmsg. Other non-zero codes, or code 0 with null data, produce no callback.
                    if (result.code == -1 && result.data == null) {
                        if (baseCallBack != null) {
                            baseCallBack.onError("", 0, result.errmsg);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                OkHttpUtil.tokenHeaderInterceptor.setTenantId("");
                if (baseCallBack != null) {
                    baseCallBack.onError("", e.hashCode(), "");
                }
            }

            @Override
            public void onComplete() {
                // onComplete follows onNext, so the class list request is started before this
                // reset runs.
                OkHttpUtil.tokenHeaderInterceptor.setTenantId("");
            }
        });
    }
}
