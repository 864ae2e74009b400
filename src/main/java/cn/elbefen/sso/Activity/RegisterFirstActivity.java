/*
 * Shows the agreement step of registration. AgreementLayout reports its checkbox state through
 * onClickCheck, which stores it in isCheck and sets the start link's alpha. onClick opens
 * RegisterPhoneAcitivy and finishes this screen only while isCheck is true.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.sso.R;
import cn.elbefen.sso.view.AgreementLayout;
import cn.elbefen.uikit.BaseActivity;

public class RegisterFirstActivity extends BaseActivity implements View.OnClickListener , AgreementLayout.OnClickCheckListener{
    //常规注册功能页面
    private TextView tv_login_start_register;
    private AgreementLayout layout_agreement;//协议
    /**
     * Starts false, so until the agreement callback reports a check, pressing start only shows a
     * reminder toast.
     */
    private boolean isCheck=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        initUI();
    }


    public void initUI() {
        setTitle("");
        tv_login_start_register = (TextView) findViewById(R.id.tv_login_start_register);
        layout_agreement = (AgreementLayout) findViewById(R.id.layout_agreement);

        tv_login_start_register.setOnClickListener(this);
        layout_agreement.setOnClickCheckListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_start_register) {//开始注册
            if(!isCheck){
                Toast.makeText(this,"请同意协议",Toast.LENGTH_LONG).show();
            }else {

                Intent intent=new Intent(RegisterFirstActivity.this,RegisterPhoneAcitivy.class);
                startActivity(intent);
                finish();
            }

        }
    }

    @Override
    public void onClickCheck(boolean isCheck1) {
         this.isCheck=isCheck1;
        if (isCheck){
            tv_login_start_register.setAlpha(1.0f);
        }else {
            // The link is dimmed to 0.25 alpha but stays clickable; onClick shows the reminder
            // instead of moving on.
            tv_login_start_register.setAlpha(0.25f);
        }
    }
}
