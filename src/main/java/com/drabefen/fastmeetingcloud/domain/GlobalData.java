/*
 * Process-wide static holder for login and meeting state: login flags, the private server address
 * and version flag, current and pending room info, product info, the current user, HTTP login info
 * and a binding login response. The room, pre-room and user setters also copy their ids into
 * UmsAgent's static fields and save them through ShareUtil under crash keys, so those values
 * follow whichever setter ran last. Every field starts as null, false or 0 until its setter runs.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.ShareUtil;
import com.wbtech.ums.UmsAgent;

public class GlobalData {
    private static boolean isAccountLogin = false;
    private static boolean isMeetingEnter = false;
    private static MeetingRoomInfo roomInfo;
    private static PreRoomInfo preRoomInfo;
    private static ProductInfo productInfo;
    private static CurrentUserInfo currentUserInfo;
    private static HttpLoginInfo httpLoginInfo;
    private static boolean isPrivateAccountLogin = false;
    private static String privateAddress = null;
    private static boolean isOldPrivateServer; //  是否是旧版本的私有化 值为true表示旧版本
    /**
     * Written by both setPreRoomInfo and setCurrentUserInfo, so getCompanyId returns the company
     * id from whichever was called last, and 0 before either runs.
     */
    private static int companyId;
    private static LoginResponse loginResponse;

    /**
     * 是否是旧的私有化 是 true 否 false
     */
    public static boolean isOldPrivateServer() {
        return isOldPrivateServer;
    }

    public static void setIsOldPrivateServer(boolean isOldPrivate) {
        isOldPrivateServer = isOldPrivate;
    }


    public static String getPrivateAddress() {
        return privateAddress;
    }

    public static void setPrivateAddress(String address) {
        privateAddress = address;
    }

    public static boolean isAccountLogin() {
        return isAccountLogin;
    }

    public static boolean isMeetingEnter() {
        return isMeetingEnter;
    }

    public static void setIsAccountLogin(boolean isAccountLogin) {
        GlobalData.isAccountLogin = isAccountLogin;
    }

    public static void setIsMeetingEnter(boolean isMeetingEnter) {
        GlobalData.isMeetingEnter = isMeetingEnter;
    }

    public static void setPrivateAccountLogin(boolean isLogin) {
        isPrivateAccountLogin = isLogin;
    }

    public static boolean isPrivateAccountLogin() {
        return isPrivateAccountLogin;
    }

    public static MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * A null room clears the UmsAgent room id and stores an empty crashRoomId rather than leaving
     * the previous room's id behind.
     */
    public static void setRoomInfo(MeetingRoomInfo roomInfo) {
        GlobalData.roomInfo = roomInfo;
        if (roomInfo != null) {
            UmsAgent.roomId = roomInfo.getRoomId() + "";
            ShareUtil.setShare(HstApplication.getContext(), "crashRoomId", roomInfo.getRoomId() + "");
        } else {
            UmsAgent.roomId = "";
            ShareUtil.setShare(HstApplication.getContext(), "crashRoomId", "");
        }
    }

    public static PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    /**
     * Unlike setRoomInfo, the argument must be non-null because its company id is read first; it
     * also updates companyId and both the crashCompanyId and crashRoomId keys.
     */
    public static void setPreRoomInfo(PreRoomInfo roomInfo) {
        companyId = roomInfo.getCompanyId();
        preRoomInfo = roomInfo;
        UmsAgent.roomId = roomInfo.roomId + "";
        UmsAgent.companyId = roomInfo.getCompanyId() + "";
        ShareUtil.setShare(HstApplication.getContext(), "crashCompanyId", roomInfo.getCompanyId() + "");
        ShareUtil.setShare(HstApplication.getContext(), "crashRoomId", roomInfo.roomId + "");
    }

    public static ProductInfo getProductInfo() {
        return productInfo;
    }

    public static void setProductInfo(ProductInfo productInfo) {
        GlobalData.productInfo = productInfo;
    }

    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * The argument must be non-null; the user id and company id go to UmsAgent and the crashUserId
     * and crashCompanyId keys, overwriting any company id set by setPreRoomInfo.
     */
    public static void setCurrentUserInfo(CurrentUserInfo userInfo) {
        int companyId = userInfo.getCompanyId();
        GlobalData.companyId = companyId;
        currentUserInfo = userInfo;
        UmsAgent.userId = userInfo.getUserId();
        UmsAgent.companyId = companyId + "";
        ShareUtil.setShare(HstApplication.getContext(), "crashUserId", userInfo.getUserId());
        ShareUtil.setShare(HstApplication.getContext(), "crashCompanyId", companyId + "");
    }

    public static HttpLoginInfo getHttpLoginInfo() {
        return httpLoginInfo;
    }

    /**
     * Returns null until setHttpLoginInfo has stored a non-null value, so callers must handle a
     * missing token.
     */
    public static String getAccessToken() {
        if (httpLoginInfo != null) {
            return httpLoginInfo.getAccessToken();
        }
        return null;
    }

    public static void setHttpLoginInfo(HttpLoginInfo httpLoginInfo) {
        GlobalData.httpLoginInfo = httpLoginInfo;
    }

    public static int getCompanyId() {
        return companyId;
    }

    public static LoginResponse getBindingLoginResponse() {
        return loginResponse;
    }

    public static void setBindingLoginResponse(LoginResponse loginResponse) {
        GlobalData.loginResponse = loginResponse;
    }
}
