/*
 * Shows a bottom sheet with audio and video call options for either one user or a group, then
 * passes the chosen call to a CallOutDialog. A caller first stores the target through setCallParam
 * or setGroupCallParam, which fill the recipient list, project name and single-or-group flag. A
 * tap on an option then reads those fields through dealAudioCall or dealVideoCall. The
 * CallOutDialog exists only once a local online user does, so ensureCallOutDialog retries creating
 * it before each use.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;

import java.util.ArrayList;
import java.util.List;

public class CallMenuDialog extends BottomMenuDialog implements View.OnClickListener{
		
	LinearLayout audioCallContainer, videoCallContainer;
	TextView audioCallTextView, videoCallTextView;
    
	/**
	 * Recipients for the next call; each set...Param call clears and refills it, so only the
	 * latest target is kept.
	 */
	ArrayList<OnlineUserInfo> onlineUserInfos = new ArrayList<>();
	
	/**
	 * Read only for group calls; single calls pass 0 in its place.
	 */
	private int groupId;
	
	private Resources res;
	private CallOutDialog phoneCallOutDialog;
	Activity activity;
	/**
	 * Selects single or group arguments in dealAudioCall and dealVideoCall; stays false until
	 * setCallParam sets it.
	 */
	private boolean isCallOne= false;
	private String callName;
	
	/**
	 * Order matters: findView must run before initViews and initListener, which dereference the
	 * views and would throw NullPointerException on null fields.
	 */
	public CallMenuDialog(Activity context) {
		super(context);
		res = context.getResources();
		activity = context;
		setContentView(R.layout.fsmeeting_dialog_call_menu);
		findView();
		initViews();
		initValues();
		initListener();
	}

	private void findView() {
		audioCallTextView = (TextView) findViewById(R.id.audio_call_textview);
		videoCallTextView = (TextView) findViewById(R.id.video_call_textview);
		videoCallContainer = (LinearLayout) findViewById(R.id.video_call_linearlayout);
		audioCallContainer = (LinearLayout) findViewById(R.id.audio_call_linearlayout);
	}

	@Override
	protected void initViews() {
		videoCallContainer.setVisibility(View.VISIBLE);	
		audioCallContainer.setVisibility(View.VISIBLE);;	
	}

	@Override
	protected void initValues() {
		// The call-out dialog is built on the top activity from ActivityManager, not necessarily
		// the one given to the constructor; without a local user the field stays null.
		if (OnlineUserManager.getInstance().getLocalOnlineUser() != null) {
			phoneCallOutDialog = new CallOutDialog(ActivityManager.getInstance().getTopActivity(), OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName()
					);
		}
	}

	@Override
	protected void initListener() {
		audioCallTextView.setOnClickListener(this);
		videoCallTextView.setOnClickListener(this);
	}

		
	/**
	 * Icons and margins are reapplied before every display, then the window is pinned to the
	 * bottom at full width and content height.
	 */
	@Override
    public void show() {
        //设置textview图标状态
        dealTextViewState();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        //设置弹窗出现的位置
        layoutParams.gravity = Gravity.BOTTOM;

        //设置弹窗的大小
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Zero decor padding lets the sheet reach both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Attributes are written back before super.show so the window opens with them.
        getWindow().setAttributes(layoutParams);

        super.show();
    }
	
	@Override
    public void dismiss() {
        super.dismiss();
    }
	

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}
	
	//群组人员列表
	public void setGroupCallParam(int Id, List<OnlineUserInfo> userInfos, String projectName){
		groupId = Id;
		// Needs the call-out dialog, which initValues creates only once a local online user
		// exists.
		callName = projectName;
		// The name is pushed here and again before each call, so a dialog created later still
		// receives it.
		ensureCallOutDialog();
		// Copies the caller's list, so later changes to it do not reach this dialog; a null list
		// throws here.
		onlineUserInfos.clear();
		onlineUserInfos.addAll(userInfos);
		isCallOne=false;
	}
	
	//单个成员
	public void setCallParam(OnlineUserInfo userInfo, String projectName){
		onlineUserInfos.clear();
		onlineUserInfos.add(userInfo);
		callName = projectName;
		ensureCallOutDialog();
		isCallOne = true;
	}
	
	@Override
	public void onClick(View v) {
		// Dismisses before the network check, so the menu closes even when the call fails and only
		// a toast appears.
		dismiss();
		int id = v.getId();
		if (id == R.id.audio_call_textview) {
			if (NetUtils.isNetworkAvailable()) {
				dealAudioCall();
			}else {
				ToastUtils.shortToast(R.string.call_fail);
			}
		} else if (id == R.id.video_call_textview) {
			if (NetUtils.isNetworkAvailable()) {
				dealVideoCall();
			} else {
				ToastUtils.shortToast(R.string.call_fail);
			}
		}
	}
	
	/**
	 * Returns true only when a call-out dialog exists; in that case it also copies a non-null
	 * callName into it.
	 */
	private boolean ensureCallOutDialog() {
		if (phoneCallOutDialog == null) {
			initValues();
		}
		if (phoneCallOutDialog == null) {
			return false;
		}
		if (callName != null) {
			phoneCallOutDialog.setCallName(callName);
		}
		return true;
	}

	public void dealAudioCall(){
		if (!ensureCallOutDialog()) {
			ToastUtils.shortToast(R.string.call_fail);
			return;
		}
		// Single calls pass true with group id 0; group calls pass false with the stored groupId.
		// Audio passes 0 as the first argument where video passes 1.
		if (isCallOne) {
			phoneCallOutDialog.setCallParam(0, onlineUserInfos, true,0);			
		}else {
			phoneCallOutDialog.setCallParam(0, onlineUserInfos, false,groupId);
		}
		phoneCallOutDialog.show();
	}
	
	public void dealVideoCall(){
		if (!ensureCallOutDialog()) {
			ToastUtils.shortToast(R.string.call_fail);
			return;
		}
		if (isCallOne) {
			phoneCallOutDialog.setCallParam(1, onlineUserInfos, true,0);
		} else {
			phoneCallOutDialog.setCallParam(1, onlineUserInfos, false,groupId);
		}
		phoneCallOutDialog.show();
	}

	private void dealTextViewState() {
			updateItemViewLayout();
			setTextViewTopDrawable(audioCallTextView, R.drawable.fsmeeting_btn_top_voice);
			setTextViewTopDrawable(videoCallTextView, R.drawable.fsmeeting_btn_top_video);
	}
	
	 /**
     * 将itemView布局调整成距两端都为35dp
     */
    private void updateItemViewLayout() {
        int margin = DensityUtil.dp2pxOver(context, 35.0F);
        // Audio sits at the end with a right margin, video at the start with a left margin, both
        // of the same 35 dp.
        setViewLayoutParams(audioCallTextView, Gravity.END, new int[] {0, 0, margin, 0});
        setViewLayoutParams(videoCallTextView, Gravity.START, new int[] {margin, 0, 0, 0});
    }
	
	/**
     * 设置View的LayoutParams，并设置Layout
     *
     * @param view View
     * @param gravity LayoutParams.gravity
     * @param margins 依次为leftMargin、topMargin、rightMargin、bottomMargin
     */
    private void setViewLayoutParams(View view, int gravity, int[] margins) {
        // The cast requires the view's parent to be a LinearLayout, or a ClassCastException
        // follows; margins needs at least four entries.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = gravity;
        lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
        // Passing the params back through setLayoutParams requests a new layout; editing lp alone
        // does not.
        view.setLayoutParams(lp);
    }

	 /**
     * 设置对象的drawable
     *
     * @param titleTextView 需要设置图片的对象
     * @param selDrawableId 选中时的资源图片Id
     * @param drawableId 未选中时的资源图片Id
     * @param select boolean
     */
    private void setTextViewTopDrawable(TextView titleTextView, int selDrawableId, int drawableId, boolean select) {
    	Drawable drawableTop;
        if (select) {
        	drawableTop = res.getDrawable(selDrawableId);
        } else {
        	drawableTop = res.getDrawable(drawableId);
        }
        /// 这一步必须要做,否则不会显示.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        titleTextView.setCompoundDrawables(null, drawableTop, null, null);
    }
    
    /**
     * 设置对象的drawable
     *
     * @param titleTextView 需要设置图片的对象
     * @param stateDrawableId 文字状态的资源图片Id
     */
    private void setTextViewTopDrawable(TextView titleTextView, int stateDrawableId) {
    	Drawable stateDrawable;
    	stateDrawable = res.getDrawable(stateDrawableId);
    	 // Bounds use the drawable's minimum size, because setCompoundDrawables does not set them
    	 // itself.
    	 stateDrawable.setBounds(0, 0, stateDrawable.getMinimumWidth(), stateDrawable.getMinimumHeight());
    	 titleTextView.setCompoundDrawables(null, stateDrawable, null, null);
    }

}
