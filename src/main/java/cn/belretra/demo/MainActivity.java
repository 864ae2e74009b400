/*
 * Hosts one screen with a sign-URL input field, asks for external-storage write access as soon as
 * it is created, and offers a static helper that reads a string from a package's manifest
 * meta-data. The sign and clear handlers are public and take a View, the signature that
 * android:onClick in a layout requires.
 */
package cn.belretra.demo;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity {

    public static final int REQUEST_PERMISSION_STORAGE = 0;
    public static final int REQUEST_PERMISSION_CAMERA = 1;

    private EditText edtSignUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be bound before either click handler runs, since sign and clear both dereference
        // it.
        edtSignUrl = findViewById(R.id.edt_sign_url);

        init();
    }

    /**
     * 取meta-data
     */
    public static String getAppMetaData(Context context, String pkgName, String key) {
        // A null context or empty key returns null before PackageManager is touched; an unknown
        // package name is caught below and a key missing from the bundle also leave the result
        // null.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Without GET_META_DATA, ApplicationInfo.metaData would be null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * The annotation ties this method to REQUEST_PERMISSION_STORAGE so EasyPermissions can call it
     * again once that request is granted; if the permission is already held, it does nothing.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_STORAGE)
    public void init() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "请同意使用存储功能", REQUEST_PERMISSION_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void sign(View view) {
        String signUrl = edtSignUrl.getText().toString().trim();
    }

    public void clear(View view) {
        edtSignUrl.setText("");
    }

}
