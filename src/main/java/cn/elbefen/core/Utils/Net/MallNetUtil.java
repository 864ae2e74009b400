/*
 * Calls the mall backend through MallNetFetcher and returns results through IBaseCallBack. Apart
 * from defaultToken, every method reads the value stored under "token" in SYConfStorage, using an
 * empty string if absent, and sends it alongside the request. defaultToken fetches a token string
 * and gives it to the callback without storing it, so the token sent by the other calls is
 * whatever was last saved elsewhere. All methods share one response rule: a non-zero code or
 * missing data goes to onError with the server's errmsg, code 0 with data goes to onSuccess, and
 * thrown errors go to onError with the exception message.
 */
package cn.elbefen.core.Utils.Net;

import cn.elbefen.core.Module.mall.CollectInfo;
import cn.elbefen.core.Module.mall.MallDetailInfo;
import cn.elbefen.core.Module.mall.RecommendMallInfoList;
import cn.elbefen.core.Net.Mall.MallNetFetcher;
import cn.elbefen.core.Net.Request.MallListRequest;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.SYConfStorage;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MallNetUtil {

    /**
     * Returns the server's token string to the callback. This method does not write it to
     * SYConfStorage.
     */
    public static void defaultToken(final IBaseCallBack baseCallBack) {
        MallNetFetcher fetcher = new MallNetFetcher();
        fetcher.defaultToken().subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
                if (result != null && result.code == 0
                        && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    // The error code passed here is 0, so callers can distinguish failures only by
                    // the message.
                    baseCallBack.onError("",0,result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("",0,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }

        );
    }

    public static void recommendList(MallListRequest request,final IBaseCallBack baseCallBack) {
        // An empty string is used when nothing is stored, and the request is still sent with it.
        String token = SYConfStorage.getString("token","");
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        MallNetFetcher fetcher = new MallNetFetcher();
        // The token travels separately from the JSON body, which carries only the serialized
        // MallListRequest.
        fetcher.recommendList(body,token).subscribe(new Observer<FetcherResponse<RecommendMallInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RecommendMallInfoList> result) {
                if (result != null && result.code == 0
                        && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("",0,result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("",0,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }

        );
    }
    /**
     * 用户收藏的商品列表
     * */
    public static void favouriteList(MallListRequest request,final IBaseCallBack baseCallBack) {
        String token = SYConfStorage.getString("token","");
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        MallNetFetcher fetcher = new MallNetFetcher();
        // Uses the same request and response types as recommendList but a different endpoint,
        // returning the user's favourites.
        fetcher.favouriteList(body,token).subscribe(new Observer<FetcherResponse<RecommendMallInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RecommendMallInfoList> result) {
                if (result != null && result.code == 0
                        && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    // Unlike the other mall calls, this one forwards the server's result code to
                    // onError, so callers can react to specific codes.
                    baseCallBack.onError("",result.code,result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("",0,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }

        );
    }
    /**
     * 获取商品详情
     * */
    public static void getMallDetail(String id,final IBaseCallBack baseCallBack) {
        String token = SYConfStorage.getString("token","");
        MallNetFetcher fetcher = new MallNetFetcher();
        // The product id and token are passed directly, with no JSON body.
        fetcher.getMallDetail(id,token).subscribe(new Observer<FetcherResponse<MallDetailInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<MallDetailInfo> result) {
                if (result != null && result.code == 0
                        && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("",0,result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("",0,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }

        );
    }

    /**
     * Adds the product with this id to the user's favourites. onSuccess receives whatever data the
     * server returns, as an Object.
     */
    public static void collect(String id,final IBaseCallBack baseCallBack) {
        String token = SYConfStorage.getString("token","");
        MallNetFetcher fetcher = new MallNetFetcher();
        fetcher.collect(id,token).subscribe(new Observer<FetcherResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Object> result) {
                // A code-0 reply with null data is still reported through onError, carrying errmsg
                // as the message.
                if (result != null && result.code == 0
                        && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("",0,result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("",0,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }

        );
    }

    /**
     * Removes the product from favourites, using the same success and error rules as collect.
     */
    public static void cancelCollect(String id,final IBaseCallBack baseCallBack) {
        String token = SYConfStorage.getString("token","");
        MallNetFetcher fetcher = new MallNetFetcher();
        fetcher.cancelCollect(id,token).subscribe(new Observer<FetcherResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Object> result) {
                if (result != null && result.code == 0
                        && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("",0,result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("",0,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }

        );
    }
    /**
     * 根据产品id查询产品是否在用户的收藏夹里
     * */
    public static void checkIsCollectBySpuId(String id,final IBaseCallBack baseCallBack) {
        String token = SYConfStorage.getString("token","");
        MallNetFetcher fetcher = new MallNetFetcher();
        // Answers whether the product id is in the user's favourites, delivering a CollectInfo on
        // success.
        fetcher.checkIsCollectBySpuId(id,token).subscribe(new Observer<FetcherResponse<CollectInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<CollectInfo> result) {
                if (result != null && result.code == 0
                        && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    baseCallBack.onError("",0,result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("",0,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }

        );
    }
}
