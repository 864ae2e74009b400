/*
 * Shows a single switch for the call setting. It loads the stored value into the checkbox on start
 * and writes every change back under the "callSetting" key through ShareUtil, and the back image
 * closes the screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;

public class CallSettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	ImageView backImageView;
	TextView titleTextView;
	CheckBox callSettingSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setContentViewWithOrientation(this, R.layout.fsmeeting_activity_call_setting);
		findView();
		initViews();
		initValues();
		initListeners();
	}

	private void findView(){
		backImageView = (ImageView) findViewById(R.id.back_imageview);
		titleTextView = (TextView) findViewById(R.id.title_textview);
		callSettingSwitch = (CheckBox) findViewById(R.id.call_setting_switch);
	}

	@Override
	protected void initViews() {
		titleTextView.setText(R.string.call_setting);
		// A value that was never saved counts as true, so the switch starts on when nothing is
		// stored yet.
		if (ShareUtil.getBoolean(this, "callSetting", true)) {
			callSettingSwitch.setChecked(true);
		}else {
			callSettingSwitch.setChecked(false);
		}
		
	}

	@Override
	protected void initValues() {
		
	}

	@Override
	protected void initListeners() {
		backImageView.setOnClickListener(this);
		// The listener is attached after initViews has set the initial state, so loading the
		// stored value does not fire onCheckedChanged and write it back.
		callSettingSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only backImageView is registered with this listener, so any click here means going back.
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			ShareUtil.setShare(this, "callSetting", true);
		}else {
			ShareUtil.setShare(this, "callSetting", false);
		}
	}

}
