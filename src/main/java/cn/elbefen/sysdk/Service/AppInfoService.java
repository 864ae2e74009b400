/*
 * Supplies app and device details to the rest of the SDK through one shared instance. Init creates
 * it from an IApplication, and getInstance returns it afterwards. Version code, version name and
 * user agent are each read on first request and cached in fields, so later calls reuse the stored
 * value. The version values come from the package manager. The user agent is the MD5 hex digest,
 * made by String2MD5, of a labelled string built from telephony, system property and settings
 * identifiers.
 */
package cn.elbefen.sysdk.Service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.elbefen.declare.api.IAppInfoService;
import cn.elbefen.declare.api.IApplication;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInfoService implements IAppInfoService {

    /**
     * Stays null until Init runs, so getInstance returns null before that.
     */
    private  static  AppInfoService mAppInfoService =null;
    private IApplication mApp;
    private String mAppVersion="";
    private String mUserAgent = "";
    public static final String deviceType = "2";

    /**
     * Zero until a lookup succeeds; getVersionCode treats any value of zero or below as not yet
     * loaded.
     */
    private int mVersionCode;

    private AppInfoService(IApplication app)
    {
        mApp = app;
    }

    public static AppInfoService Init(IApplication app)
    {
        // Only the first call builds the instance; later calls ignore their argument and return
        // the existing one.
        if(null == mAppInfoService)
        {
            mAppInfoService = new AppInfoService(app);
        }
        return getInstance();
    }
    public static  AppInfoService getInstance()
    {
        return mAppInfoService;
    }

    @Override
    public int getVersionCode() {
        // A failed or skipped lookup leaves the field at zero, so the next call tries again.
        if(mVersionCode <= 0)
        {
            Context context = mApp.getApplication().getApplicationContext();
            if(null == context)
            {
                return mVersionCode;
            }
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                mVersionCode = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mVersionCode;
    }

    @Override
    public String getAppVersion() {
        // An empty name means not yet loaded; a failed lookup leaves it empty and the next call
        // retries.
        if(TextUtils.isEmpty(mAppVersion))
        {
            Context context = mApp.getApplication().getApplicationContext();
            if(null == context)
            {
                return mAppVersion;
            }
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                mAppVersion = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mAppVersion;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public String getUserAgent() {
        // Built once from a non-null context and then cached; with a null context the empty string
        // is returned.
        if(TextUtils.isEmpty(mUserAgent)) {
            Context context = mApp.getApplication().getApplicationContext();
            if(null != context)
            {
                mUserAgent = getUserAgent(context);
            }
        }
        return mUserAgent;
    }

    @Override
    public String getPushId() {
        return "";
    }
    @Override
    public String getPackage() {
        return "his.jumeihealth.cn";
    }

    /**
     * Each identifier is added under its own label in its own try block, so a failing call drops
     * only that piece and the rest still go in before the whole text is hashed.
     */
    private String getUserAgent(Context context) {
        String uaid = "";
        try {
            TelephonyManager phonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String imeistring = phonyManager.getDeviceId();
            // The label is added even when the device id is null.
            uaid += "IMEI No :";
            if (imeistring != null) {
                uaid += imeistring;
            }
        } catch (Exception e) {

        }

        // serial id

        try {
            // SystemProperties is reached by reflection; its static get(key, default) ignores the
            // receiver passed to invoke.
            Class myclass = Class.forName("android.os.SystemProperties");
            Method get = myclass.getMethod("get",String.class,String.class);

            String val = (String) get.invoke(myclass,"ro.serialno","unknown");
            uaid += " serial :";
            if (val != null) {
                uaid += val;
            }

        } catch (Exception e) {

        }

        // Reads the same property again, this time passing the arguments as an array, and appends
        // it under a second label.
        try {
            Class myclass = Class.forName("android.os.SystemProperties");
            Method get = myclass.getMethod("get", String.class, String.class);
            Object[] p = new Object[2];
            p[0] = new String("ro.serialno");
            p[1] = new String("Unknown");
            String val = (String) get.invoke(myclass, p);
            uaid += " serial2 :";
            if (val != null) {
                uaid += val;
            }

        } catch (Exception e) {

        }

        try {
            String mAndroidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            // Unlike the pieces above, this label is added only when an id is present.
            if(mAndroidId != null )
            {
                uaid += " android ID :";
                uaid += mAndroidId;
            }
        } catch (Exception e)
        {

        }
        return String2MD5(uaid);
    }

    /**
     * Returns the lowercase hex MD5 digest of the string's bytes in the platform default charset;
     * if MD5 is unavailable the hash stays empty and the result is an empty string.
     */
    public static String String2MD5(String string) {

        byte[] hash = new byte[0];
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            hash = md5.digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 0x10 get a leading zero so each byte takes exactly two digits, e.g. 0x0a
            // becomes "0a" rather than "a"; a 16-byte digest gives 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
