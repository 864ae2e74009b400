package cn.elbefen.core.Activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.module.TenantInfoStorage;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job H8: the doctor's licensed hospitals, the version gate and the switch to another hospital. */
@RunWith(RobolectricTestRunner.class)
public class LicensedHospitalActivityTest {

    private final String version = NetConst.APP_VERSION;

    @After
    public void putHostsBack() {
        Screens.closeAll();
        NetConst.TENANT_POOL_DOMAIN_NAME = "testpool.example";
        NetConst.DEFAULT_TENANT_ID = "5000";
        NetConst.APP_VERSION = version;
        // the next test logs in afresh, not into the hospital switched to here
        ApplicationImpl.getIApplication().getLoginService().setUserInfo(new UserInfo());
    }

    /** The hospital chosen before logging in, as the hospital search stores it. */
    private static void chooseHospital(String host, int tenantId) {
        PreferencesUtil.putPreferences("hosturl", host);
        PreferencesUtil.putPreferences("tenantid", tenantId);
    }

    private static LicensedHospitalActivity open(MainActivity main) {
        Screens.tap(main.findViewById(R.id.view_licensed_hospital));
        LicensedHospitalActivity hospitals = Screens.next(LicensedHospitalActivity.class);
        Screens.shows(hospitals, "示例互联网医院");
        return hospitals;
    }

    /**
     * Switches and waits for the Mine page's new tenant search (the switch's login event starts it):
     * its answer replaces the tenant list, also after this test has ended.
     */
    private static void switchTo(LicensedHospitalActivity hospitals, String name) {
        List<TenantInfoStorage> tenants = ApplicationImpl.getTenantList();
        Screens.tapText(hospitals.findViewById(R.id.recycle_list), name);
        assertTrue(App.waitUntil(hospitals::isFinishing, 10000));
        assertTrue(App.waitUntil(() -> ApplicationImpl.getTenantList() != tenants, 10000));
    }

    @Test
    public void switchingHospitalRenamesHomeAndKeepsTheNewHost() {
        chooseHospital("testpool.example", 5000);
        MainActivity main = Screens.launch();
        LicensedHospitalActivity hospitals = open(main);
        RecyclerView list = hospitals.findViewById(R.id.recycle_list);
        assertEquals(2, list.getAdapter().getItemCount());

        switchTo(hospitals, "示例第二人民医院");
        TextView title = main.findViewById(R.id.txt_internet_hospital_name);
        assertEquals("示例第二人民医院", title.getText().toString());
        // later requests still go to the new hospital's host
        App.waitUntil(() -> false, 500);
        assertEquals("http://t5001.example/api-ih/titan-doctor/", NetConst.getBaseIHApiUrl());
    }

    @Test
    public void anAppOlderThanTheHospitalWantsCannotSwitch() {
        // 赵强 logged in at 示例中医医院, which asks for version 9.9.9
        chooseHospital("t5002.example", 5002);
        MainActivity main = Screens.launch("13800000004");
        LicensedHospitalActivity hospitals = open(main);
        Screens.tapText(hospitals.findViewById(R.id.recycle_list), "示例互联网医院");
        assertTrue(App.waitUntil(() -> "您的THC ONE 系统版本较低，请升级后使用。".equals(Screens.toast()), 10000));
        assertFalse(hospitals.isFinishing());

        NetConst.APP_VERSION = "9.9.9.100";
        switchTo(hospitals, "示例互联网医院");
        assertEquals("示例互联网医院", main.<TextView>findViewById(R.id.txt_internet_hospital_name).getText().toString());
    }
}
