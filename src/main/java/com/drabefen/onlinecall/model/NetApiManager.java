/*
 * Wraps each server call in a reactive stream: every public method reads the base URL from the
 * injected IBossInfoHolder, asks HttpClientUtils for a NetAPI bound to that URL, builds the
 * headers and hands its arguments to the matching NetAPI method. The two phone verification calls
 * send the Basic credentials built by NetParamsManager, while the binding, room and invite calls
 * send a bearer token. setBossInfoHolder must run before any request, because getInterfaceUrl
 * reads that holder without a null check.
 */
package com.drabefen.onlinecall.model;

import android.util.ArrayMap;

import com.drabefen.onlinecall.bean.BaseResponse;
import com.drabefen.onlinecall.bean.ResponseRoomInfo;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.HttpClientUtils;
import com.drabefen.onlinecall.utils.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;

public class NetApiManager {

    /**
     * Ends with a space, so concatenating a token yields "bearer <token>".
     */
    private static final String BEARER = "bearer ";

    public static final int SUCCESS_CODE = 1;

    /**
     * Supplies the base URL for every request and stays null until setBossInfoHolder runs.
     */
    private IBossInfoHolder mBossInfoHolder;

    private NetApiManager() {
    }

    /**
     * The nested Holder class is initialised on the first call, so the single instance is created
     * lazily and JVM class initialisation builds it only once.
     */
    public static NetApiManager getInstance(){
        return Holder.INSTANCE;
    }

    private static class Holder{
        private static final NetApiManager INSTANCE = new NetApiManager();
    }

    /**
     * Must run before any request method, since getInterfaceUrl dereferences this holder and an
     * unset holder makes each request throw NullPointerException.
     */
    protected void setBossInfoHolder(IBossInfoHolder bossInfoHolder){
        mBossInfoHolder = bossInfoHolder;
    }

    public Observable<BaseResponse> getVerifyCode(String purePhoneNum){
        String interfaceUrl = getInterfaceUrl();
        NetAPI netAPI = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        Map<String, String> headers = createHeaders(2,false);
        // The two fixed strings are passed unchanged alongside the number, and like
        // verifyMobileCode this request carries Basic rather than bearer authorization.
        return netAPI.getVerifyCode(headers, purePhoneNum, "verification", "bindMobile");
    }

    public Observable<BaseResponse> verifyMobileCode(String purePhoneNum, String verifyCode){
        String interfaceUrl = getInterfaceUrl();
        NetAPI netAPI = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        Map<String, String> headers = createHeaders(2,false);
        return netAPI.verifyMobileCode(headers, purePhoneNum, verifyCode);
    }

    public Observable<BaseResponse> accountBinding(String userId, String bindingValue,
                                                   String bindingType, String thirdPartyToken){
        String interfaceUrl = getInterfaceUrl();
        NetAPI netAPI = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        // Unlike the two verification calls, this request sends the bearer token read from
        // CallModel's holder.
        Map<String, String> headers = createHeaders(2,true);
        return netAPI.accountBinding(headers, userId, bindingValue, bindingType, thirdPartyToken);
    }

    public Observable<ResponseRoomInfo> createTempMeetingRoom(){
        String interfaceUrl = getInterfaceUrl();
        NetAPI netAPI = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        Map<String, String> headers = createHeaders(2, true);
        // The name ends with the current epoch milliseconds, so rooms created in different
        // milliseconds get distinct names.
        String strRoomName = "\u4e34\u65f6\u4f1a\u8bae\u5ba4_TEMP_CALL_" + System.currentTimeMillis();
        LogUtils.loge("roomName:::" + strRoomName);
        // The room is valid from six days ago until one day from now (GMT+8)
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatTime.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Six days are 1000*60*60*24*6 = 518,400,000 ms, computed in int arithmetic and still
        // below Integer.MAX_VALUE; a span of 25 days or more would overflow int before being
        // widened to long.
        String hopeStartTime = formatTime.format(new Date(System.currentTimeMillis() -
                1000 * 60 * 60 * 24 * 6));
        // One day is 86,400,000 ms, and both times are formatted in the GMT+08 zone set on the
        // formatter, whatever zone the device uses.
        String hopeEndTime = formatTime.format(new Date(System.currentTimeMillis() +
                1000 * 60 * 60 * 24));
        String fieldType = "1";
        // The literal arguments, including 3000, are sent as they stand together with the
        // generated name and time window.
        return netAPI.creatTempMeetingRoom(headers, strRoomName, fieldType, 3000, "0",
                "1", hopeStartTime, hopeEndTime,
                "0", "discussion", "1");
    }

    public Observable<BaseResponse> deleteTempMettingRoom(int myFieldId){
        String interfaceUrl = getInterfaceUrl();
        NetAPI netAPI = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        Map<String, String> headers = createHeaders(2, true);
        return netAPI.deleteTempMettingRoom(headers, myFieldId);
    }

    /**
     * Returns the raw ResponseBody instead of a parsed bean, so the subscriber reads and closes
     * the body itself.
     */
    public Flowable<ResponseBody> getInviteCode(long roomId){
        String interfaceUrl = getInterfaceUrl();
        NetAPI netAPI = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        Map<String, String> headers = createHeaders(2, true);
        return netAPI.getInviteCode(headers, roomId);
    }

    /**
     * Looked up on every call, so a new base URL from the holder applies to the next request.
     */
    private String getInterfaceUrl() {
        return mBossInfoHolder.bossBaseUrl();
    }

    // Uses the bearer token when requested, otherwise Basic auth from the oauth id and value
    private static Map<String, String> createHeaders(int capacity, boolean isBearerToken){
        // Capacity 2 matches the two headers added below.
        ArrayMap<String, String> headers = new ArrayMap<>(capacity);
        String authorization;
        if (isBearerToken){
            // The token is read from CallModel's static bossInfoHolder rather than from
            // mBossInfoHolder, each time headers are built.
            String bossTokenHolder = CallModel.bossInfoHolder.bossTokenHolder();
            authorization = BEARER.concat(bossTokenHolder);
        } else {
            authorization = NetParamsManager.getInstance().getAuthorization();
        }
        headers.put("Authorization", authorization);
        // Connection: close asks the server to end the connection after the response instead of
        // keeping it open for reuse.
        headers.put("Connection", "close");
        return headers;
    }

}
