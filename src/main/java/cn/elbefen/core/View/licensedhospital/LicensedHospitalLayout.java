/*
 * Shows the tenant list from ApplicationImpl in a vertical RecyclerView with dividers, and
 * switches the user to the tenant it is given. The adapter gets this layout as its callback, and
 * onSuccess passes the received object to switchHost. switchHost fetches a global version value
 * and, if it fits the app version, calls switchTenantID. switchTenantID asks the server to change
 * tenant, then updates NetConst, the stored host and the logged-in UserInfo, posts a login event
 * and finishes the hosting Activity. Each step runs only after the previous request answers.
 */
package cn.elbefen.core.View.licensedhospital;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.elbefen.core.Adapter.CustomDividerItemDecoration;
import cn.elbefen.core.Adapter.RecyclerViewTenantAdapter;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.ChangeTenantNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.module.TenantInfoStorage;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.sso.model.ChangeTenantInfo;
import cn.elbefen.sso.model.HstSwitchInfo;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.utils.SsoNetUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LicensedHospitalLayout extends LinearLayout implements IBaseCallBack {
    /**
     * Key whose global value is fetched in switchHost and compared against the app version.
     */
    private String FACEOPEN = "DOCTOR_APP_VERSION";

    private RecyclerView mRecyclerView;
    private RecyclerViewTenantAdapter mAdapter;
    public LicensedHospitalLayout(Context context) {
        super(context);
        initViews();
    }

    public LicensedHospitalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LicensedHospitalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.layout_licensedhospital, this);

        mRecyclerView = findViewById(R.id.recycle_list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.addItemDecoration(
                new CustomDividerItemDecoration(mRecyclerView.getContext(),
                        DividerItemDecoration.VERTICAL,
                        getContext().getResources().getColor(R.color.item_decoration_color)));//画分隔线

        // Passing this as the callback routes whatever the adapter reports through onSuccess into
        // switchHost.
        mAdapter = new RecyclerViewTenantAdapter(getContext(),this);
        mRecyclerView.setAdapter(mAdapter);

        List<TenantInfoStorage> list = ApplicationImpl.getTenantList();

        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Object data) {
        switchHost(data);
    }

    /**
     * Errors reported by the adapter are ignored, leaving the screen unchanged.
     */
    @Override
    public void onError(String module, int errCode, String errMsg) {

    }

    public void switchTenantID(Object data){

        Log.d("TenantInfoStorage",""+data);

        // The cast needs the object given to switchHost to be a TenantInfoStorage; anything else
        // throws ClassCastException.
        final TenantInfoStorage infoStorage = (TenantInfoStorage) data;

        ChangeTenantNetUtil.changeTenant(getContext(), infoStorage.tenantId, infoStorage.tenantPoolDomainName, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                ChangeTenantInfo tenantInfo = (ChangeTenantInfo) data;
                // A null reply does nothing: the screen stays open and no state changes.
                if (tenantInfo != null) {

                    // An empty pool domain name keeps the previous
                    // NetConst.TENANT_POOL_DOMAIN_NAME. The stored host is changed too, since
                    // NetConst puts it back before every request.
                    if (!TextUtils.isEmpty(infoStorage.tenantPoolDomainName)) {
                        NetConst.TENANT_POOL_DOMAIN_NAME = infoStorage.tenantPoolDomainName;
                        PreferencesUtil.putPreferences("hosturl", infoStorage.tenantPoolDomainName);
                    }

                    // Tenant name and id are taken from the server reply, not from the list entry.
                    UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().
                            getUserInfo();
                    userInfo.tenantName = tenantInfo.tenantName;
                    userInfo.tenantId = tenantInfo.tenantId;

                    // The event is posted before finish, so listeners get the login notice while
                    // the Activity closes; the cast needs the layout's context to be an Activity.
                    EventBus.getDefault().post(new NotifyEvent("MSG_USER_LOGIN_SUCESS", ""));
                    ((Activity)getContext()).finish();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void switchHost(final Object tenantData) {
        // The stored tenant id defaults to 0 when none is saved, and is sent as a string, e.g. 0
        // becomes "0".
        int tenantId = PreferencesUtil.getPreferences("tenantid", 0);
        SsoNetUtil.getGlobalKeyValueInfo(FACEOPEN, tenantId + "", new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                HstSwitchInfo info = (HstSwitchInfo) data;
                // A null reply neither switches nor warns.
                if (info != null) {
                    String value = info.getValue();
                    if ((NetConst.APP_VERSION.length() >= 5 && value.equals(NetConst.APP_VERSION.substring(0, 5)))
                            || value.contains("0.0.0")) {
                        switchTenantID(tenantData);
                    } else {
                        Toast.makeText(getContext(), "您的THC ONE 系统版本较低，请升级后使用。",
                                Toast.LENGTH_LONG).show();

                    }

                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

                // When the version lookup fails, a saved host lets the switch go ahead unchecked;
                // with none saved the user only sees a toast.
                String houst_url = PreferencesUtil.getPreferences("hosturl", "");
                if (houst_url == null || houst_url.equals("") || houst_url.length() == 0) {
                    Toast.makeText(getContext(), "首次登陆，登陆失败",
                            Toast.LENGTH_LONG).show();
                } else {
                    switchTenantID(tenantData);
                }
            }
        });
    }
}
