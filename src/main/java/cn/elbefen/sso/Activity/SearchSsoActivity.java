/*
 * Lets the user pick a tenant from a SearchLayout and points the app's network settings at it
 * before login. onItemEnvid validates the choice and saves the host URL and tenant id to
 * preferences and to NetConst. It then starts two independent lookups through
 * SsoNetUtil.getGlobalKeyValueInfo. switchHost compares a server-side version value with the app
 * version and opens LoginPhoneCodeActivity on a match, while getAppID stores another value under
 * "appid". prevHostUrl keeps the host stored before the first selection, so switchHost's error
 * path can tell a first login from a returning one.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.declare.net.SwitchUtils;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.HstSwitchInfo;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.sso.view.SearchLayout;
import cn.elbefen.uikit.BaseActivity;

public class SearchSsoActivity extends BaseActivity implements SearchLayout.OnItemEnvIdLisener {
    private SearchLayout serach_host;
    /**
     * Lookup keys: FACEOPEN fetches the version value checked in switchHost, DOCTOR_MINIPROG_ORGID
     * the value getAppID stores.
     */
    private String FACEOPEN = "DOCTOR_APP_VERSION";
    private String DOCTOR_MINIPROG_ORGID = "DOCTOR_MINIPROG_ORGID";
    /**
     * Host URL read from preferences before the first selection overwrites it; later selections
     * keep this first value.
     */
    private String prevHostUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_sso);
        initUI();
    }

    /**
     * 初始化UI
     */
    public void initUI() {
        serach_host = (SearchLayout) findViewById(R.id.search_id);
        serach_host.setOnItemEnvIdLisener(this);
        /**
         * 清除缓存
         */
        serach_host.clear();
    }

    @Override
    public void onItemEnvid(String hostUrl, int tenantId, String name, String appType) {
        // A null host or a tenant id of 0 is rejected, and the toast appends both values.
        if (hostUrl == null || tenantId == 0) {
            Toast.makeText(this, "租户信息不对" + hostUrl + tenantId, Toast.LENGTH_LONG).show();
        } else {
            // When SwitchUtils.isCommon holds, an appType of "ZY" is refused and nothing is saved.
            if (SwitchUtils.isCommon() && appType != null && appType.equals("ZY")) {
                Toast.makeText(this, "请下载专用版继续您的业务!" + hostUrl + tenantId, Toast.LENGTH_LONG).show();
            } else {
                // Read before the put below so it captures the earlier value; the null check keeps
                // it from being replaced on later picks.
                if (prevHostUrl == null) {
                    prevHostUrl = PreferencesUtil.getPreferences("hosturl", "");
                }
                PreferencesUtil.putPreferences("hosturl", hostUrl);
                PreferencesUtil.putPreferences("tenantid", tenantId);
                // The host and tenant are written both to preferences and to the static NetConst
                // fields, the tenant as a decimal string.
                NetConst.TENANT_POOL_DOMAIN_NAME = hostUrl;
                NetConst.DEFAULT_TENANT_ID = tenantId + "";
                Log.d("当前域名", hostUrl + "===" + tenantId + "==" + name);
                Log.d("当前域名1", NetConst.TENANT_POOL_DOMAIN_NAME + "===" + NetConst.DEFAULT_TENANT_ID);
                /**
                 * 切换控制
                 */
                switchHost(name,tenantId + "");
                /**
                 * 设置appID
                 */
                getAppID(tenantId + "");
            }
        }
    }

    /**
     * 版本切换控制
     */
    public void switchHost(String name,String tenantId) {
        SsoNetUtil.getGlobalKeyValueInfo(FACEOPEN, tenantId, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                HstSwitchInfo hstSWD = (HstSwitchInfo) data;
                if (hstSWD != null) {
                    String value = hstSWD.getValue();
                    if ((NetConst.APP_VERSION.length() >= 5 && value.equals(NetConst.APP_VERSION.substring(0,5))) || value.contains("0.0.0")) {
                        Intent intent = new Intent(SearchSsoActivity.this, LoginPhoneCodeActivity.class);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a mismatch the domain goes back to the default pool and the stored
                        // host and tenant id are cleared.
                        NetConst.TENANT_POOL_DOMAIN_NAME="testpool.example";
                        PreferencesUtil.putPreferences("hosturl", "");
                        PreferencesUtil.putPreferences("tenantid", 0);
                        Toast.makeText(getApplicationContext(), "您的THC ONE 系统版本较低，请升级后使用。", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                /**
                 * 首次登陆简单限制
                 */
                String houst_url = prevHostUrl != null ? prevHostUrl : PreferencesUtil.getPreferences("hosturl", "");
                // The login screen still opens on error, but only if a host URL was stored before the first selection here.
                if (houst_url == null || houst_url.equals("") || houst_url.length() == 0) {
                    Toast.makeText(getApplicationContext(), "首次登陆，登陆失败", Toast.LENGTH_LONG).show();
                } else {
                    // With an earlier host stored, the login screen still opens and the error
                    // message is shown after it.
                    Intent intent = new Intent(SearchSsoActivity.this, LoginPhoneCodeActivity.class);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    finish();
                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 医生收款appId
     */
    public void getAppID(String tenantId) {
        SsoNetUtil.getGlobalKeyValueInfo(DOCTOR_MINIPROG_ORGID, tenantId, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                HstSwitchInfo hstSWD = (HstSwitchInfo) data;
                if (hstSWD != null) {
                    String value = hstSWD.getValue();
                    // The value is stored as-is; a null data object leaves the previous "appid"
                    // untouched.
                    PreferencesUtil.putPreferences("appid", value);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Failures here only toast; the version check in switchHost runs separately.
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
