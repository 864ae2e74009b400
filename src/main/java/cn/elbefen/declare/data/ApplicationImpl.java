/*
 * Holds static, process-wide values that any code reads directly. setIApplication must run before
 * getAppContext gives anything but null. init resets the tenant-scoped values (certification
 * state, licensed-hospital flag, teletext flag, visit-number map). unInit does the same and also
 * clears the file path prefix and the tenant list.
 */
package cn.elbefen.declare.data;

import android.content.Context;

import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.module.TenantInfoStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Process-wide state: the registered Application and the session values of the logged-in doctor.
 */
public class ApplicationImpl {

    // 直播 / 视频通话 状态
    public static final int LIVE_STATE_WAITING = 0;
    public static final int LIVE_STATE_START = 1;
    public static final int LIVE_STATE_END = 2;
    public static final int LIVE_STATE_CANCEL = 3;
    public static final int LIVE_STATE_NO_RESPONSE = 4;

    // 短视频分类ID
    public static int UGC_CLASS_ID = 0;

    /**
     * This stays null until setIApplication is called. getIApplication returns it unchecked.
     */
    private static IApplication mIApplication = null;

    // 认证状态 1:未认证 2:审核中 3:未通过 4:已关闭 5:已认证
    private static int mCerStatus = 1;
    // 文件服务地址前缀
    private static String mGlobalFilePath = "";
    private static boolean mIsAllowLicensedHospital = false;
    private static List<TenantInfoStorage> mTenantList = new ArrayList<>();
    private static boolean mChatRoomTeletextStatusOver = false;
    // 会话ID -> 就诊号
    private static LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<>();

    /**
     * Called once by the Application in onCreate.
     */
    public static void setIApplication(IApplication app) {
        mIApplication = app;
    }

    public static IApplication getIApplication() {
        return mIApplication;
    }

    public static Context getAppContext() {
        // Before registration this returns null, so callers must handle a missing context.
        if (mIApplication == null) {
            return null;
        }
        return mIApplication.getApplication().getApplicationContext();
    }

    /**
     * Resets the session values that belong to one tenant (after a tenant switch).
     */
    public static void init() {
        mCerStatus = 1;
        mIsAllowLicensedHospital = false;
        mChatRoomTeletextStatusOver = false;
        // The map is emptied in place, so the same instance stays in use.
        mLinkedHashMap.clear();
    }

    /**
     * Clears all session values (the main screen is gone).
     */
    public static void unInit() {
        init();
        mGlobalFilePath = "";
        // The list is replaced rather than cleared, so a list already handed out by getTenantList,
        // or passed to setTenantList, keeps its entries.
        mTenantList = new ArrayList<>();
    }

    public static int getCerStatus() {
        return mCerStatus;
    }

    public static void setCerStatus(int cerStatus) {
        mCerStatus = cerStatus;
    }

    public static String getGlobalFilePath() {
        return mGlobalFilePath;
    }

    public static void setGlobalFilePath(String globalFilePath) {
        // A null path is stored as an empty string, so getGlobalFilePath never returns null.
        mGlobalFilePath = globalFilePath == null ? "" : globalFilePath;
    }

    public static boolean getIsAllowLicensedHospital() {
        return mIsAllowLicensedHospital;
    }

    public static void setIsAllowLicensedHospital(boolean isAllow) {
        mIsAllowLicensedHospital = isAllow;
    }

    public static List<TenantInfoStorage> getTenantList() {
        // This returns the stored list itself, so changes made by a caller show up for every
        // reader.
        return mTenantList;
    }

    public static void setTenantList(List<TenantInfoStorage> tenantList) {
        // The given list is stored as is, with no copy. A null is kept, so getTenantList may then
        // return null.
        mTenantList = tenantList;
    }

    public static void setChatRoomTeletextStatusOver(boolean over) {
        mChatRoomTeletextStatusOver = over;
    }

    public static String getLinkedHashMapValue(String key) {
        return mLinkedHashMap.get(key);
    }

    /**
     * Putting an existing key replaces its value but keeps the key's place in the insertion order.
     */
    public static void putLinkedHashMapValue(String key, String value) {
        mLinkedHashMap.put(key, value);
    }
}
