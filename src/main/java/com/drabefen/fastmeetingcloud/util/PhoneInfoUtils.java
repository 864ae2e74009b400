/*
 * Reads device telephony info and the phone entries of the contacts provider. The constructor
 * caches the TelephonyManager and logs the operator name. The static getAllContacts needs no
 * instance: it queries phone rows and turns each into a CallUserInfo with a display name and a
 * number with spaces and dashes removed.
 */
package com.drabefen.fastmeetingcloud.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;

/**
 * 本机信息与通讯录
 */
public class PhoneInfoUtils {

    private static final String TAG = "PhoneInfoUtils";

    private final TelephonyManager telephonyManager;

    public PhoneInfoUtils(Context context) {
        // getSystemService may yield null, which getProvidersName checks for.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Logger.info(TAG, "providersName=" + getProvidersName());
    }

    /**
     * 运营商名称，取不到时为空串
     */
    public String getProvidersName() {
        if (telephonyManager == null) {
            return "";
        }
        String name = telephonyManager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * 读取通讯录中所有带电话号码的联系人（需要 READ_CONTACTS 权限，没有权限时返回空列表）
     */
    public static ArrayList<CallUserInfo> getAllContacts(Context context) {
        // The same empty list comes back when the context is null, the permission is missing, the
        // query gives no cursor, or the query fails, so callers cannot tell these cases apart.
        ArrayList<CallUserInfo> contacts = new ArrayList<>();
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor on every path. A null resource is allowed and
        // simply skipped at close.
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, null)) {
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the display name and 1 is the
                // number. Rows without a number are skipped.
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                CallUserInfo callUserInfo = new CallUserInfo();
                callUserInfo.userNickname = cursor.getString(0);
                // Only spaces and dashes are removed, so "12-34 56" becomes "123456". Other
                // characters such as parentheses or a leading plus remain.
                callUserInfo.userPhoneNumber = number.replace(" ", "").replace("-", "");
                contacts.add(callUserInfo);
            }
        } catch (Exception e) {
            // An exception stops reading but keeps the contacts gathered up to that point.
            Logger.error(TAG, e);
        }
        return contacts;
    }
}
