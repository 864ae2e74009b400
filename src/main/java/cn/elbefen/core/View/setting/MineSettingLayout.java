/*
 * Builds a settings panel with about, change-password and logout entries, plus a switch whose
 * state is read from and saved to the server. After inflation it queries the stored value, sets
 * the switch from it, and only then attaches the change listener, so setting the loaded state does
 * not trigger a save. Each later toggle by the user saves "1" when checked and "0" otherwise. The
 * switch row is hidden when the logged-in user's doctorType is 2.
 */
package cn.elbefen.core.View.setting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.elbefen.core.Activity.AboutActivity;
import cn.elbefen.core.Module.setting.DoctorMySetInfo;
import cn.elbefen.core.Module.setting.DoctorMySetRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.TitanDoctorNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.Activity.ChangePwdActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class MineSettingLayout extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private TextView view_mine_about,view_exit,view_mine_password_setting;
    private Switch btnSwitch;
    private RelativeLayout rl_swtich;
    public MineSettingLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MineSettingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MineSettingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_mine_setting, this);
        view_mine_about = (TextView) findViewById(R.id.view_mine_about);
        view_mine_password_setting = (TextView) findViewById(R.id.view_mine_password_setting);
        view_mine_about.setOnClickListener(this);
        view_mine_password_setting.setOnClickListener(this);
        btnSwitch = findViewById(R.id.btnSwitch);
        rl_swtich = findViewById(R.id.rl_swtich);
        view_exit = (TextView) findViewById(R.id.view_exit);
        view_exit.setOnClickListener(this);
        queryDoctorMySet();
        // The user info must be non-null, and doctorType must parse as an integer, or
        // Integer.valueOf throws during construction.
        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if(Integer.valueOf(mUserInfo.doctorType) == 2){
            rl_swtich.setVisibility(GONE);
        }
    }

    /**
     * This runs from both query callbacks, so toggles the user makes before the query answers are
     * not saved.
     */
    private void setSwitchChangeListener() {
        btnSwitch.setOnCheckedChangeListener(this);
    }


    //switch信息查询
    private void queryDoctorMySet() {
        TitanDoctorNetUtil.queryDoctorMySet(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                DoctorMySetInfo doctorMySetInfo = (DoctorMySetInfo) data;
                if(doctorMySetInfo != null){
                    // Any value other than "0" or "1", including null, leaves the switch at its
                    // layout default.
                    if ("0".equals(doctorMySetInfo.isHidden)){
                        btnSwitch.setChecked(false);
                    }else if("1".equals(doctorMySetInfo.isHidden)){
                        btnSwitch.setChecked(true);
                    }
                }
                // The listener is attached after setChecked, so the loaded state is not sent
                // straight back as a save.
                setSwitchChangeListener();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // When the query fails, the switch keeps its layout default but still becomes
                // active, so the next toggle saves.
                setSwitchChangeListener();
            }
        });
    }

    //switch信息保存
    private void saveDoctorMySet(String isHidden) {
        TitanDoctorNetUtil.saveDoctorMySet(new DoctorMySetRequest(isHidden), new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed save only shows the message, and the switch keeps the state the user
                // chose.
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // All three actions are gated by canNewIntent, and a click is ignored when it returns
        // false.
        if (NewIntentUtils.canNewIntent()) {
            if (R.id.view_mine_about == view.getId()) {// 关于
                Intent intent = new Intent(getContext(), AboutActivity.class);
                getContext().startActivity(intent);
            } else if (R.id.view_mine_password_setting == view.getId()) {// 修改密码
                Intent intent = new Intent(getContext(), ChangePwdActivity.class);
                getContext().startActivity(intent);
            }else if (R.id.view_exit == view.getId()) {// 退出登录
                // On success the hosting context is cast to BaseActivity and finished, so this
                // layout must live in a BaseActivity. A logout error is ignored.
                SsoNetUtil.logout(getContext(), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        ((BaseActivity)getContext()).finish();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The mapping of true to "1" and false to "0" mirrors how the query result sets the
        // switch.
        saveDoctorMySet(b ? "1" : "0");
    }
}
