/*
 * Adds nothing to BaseActivity beyond inflating activity_licensedhospital, so all content comes
 * from that layout.
 */
package cn.elbefen.core.Activity;

import android.os.Bundle;

import cn.elbefen.core.R;
import cn.elbefen.uikit.BaseActivity;

/**
 * 持证医院
 */
public class LicensedHospitalActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licensedhospital);
    }
}
