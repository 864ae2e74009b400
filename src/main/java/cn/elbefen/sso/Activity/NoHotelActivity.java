/*
 * Shows a screen with only the activity_no_hotel layout and an empty title; its nested Builder
 * wraps the Intent, so callers open it with new Builder(context).launch().
 */
package cn.elbefen.sso.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elbefen.sso.R;
import cn.elbefen.uikit.BaseActivity;

public class NoHotelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_hotel);
		initWidget();
	}

	public void initWidget() {
		setTitle("");
	}

	/**
	 * 跳转参数处理
	 */
	public static class Builder {
		private Context mContext;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Private, so launch is the only way to use the built Intent.
		 */
		private Intent build() {
			Intent intent = new Intent(mContext, NoHotelActivity.class);
			return intent;
		}

		public void launch() {
			mContext.startActivity(build());
		}
	}
}
