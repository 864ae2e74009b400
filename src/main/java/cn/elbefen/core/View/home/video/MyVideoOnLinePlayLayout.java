/*
 * Pushes the device camera as a live RTMP stream through Tencent's TXLivePusher, shows the host's
 * name and avatar, and tells the server when the broadcast starts and ends. A setRtmpURL overload
 * must run before the camera-switch button is used, because it creates the pusher, starts preview
 * and push, and then reports the start through getDate. The exit button and the back key both open
 * one confirmation dialog. Confirming stops the stream and calls endLive, which on success opens
 * the completion screen and finishes the hosting activity. Custom chat messages show a product
 * card for about ten seconds through one shared CountDownTimer, which onDestroy also cancels.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Activity.MyVideoOnLinePlay;
import cn.elbefen.core.Activity.VideoOnLineCompleteActivity;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoOnLineUtils;
import cn.elbefen.core.View.dialog.SureDialog;
import cn.elbefen.core.inter.IOnKeyDownListener;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.uikit.utils.LoadImageUtils;

import com.tencent.qcloud.tim.uikit.modules.SystemCusTomMessage;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class MyVideoOnLinePlayLayout extends FrameLayout implements View.OnClickListener, IOnKeyDownListener {

    private TXCloudVideoView pusher_tx_cloud_view;
    private ImageView iv_video_switch_camer;
    private ImageView iv_video_play_out;
    private VideoHistory mVideoHistory;
    private SureDialog mSureDialog;
    private TextView tv_video_name;
    private ImageView iv_video_online_play;
    private ImageView iv_shopping;
    private LinearLayout rl_video_shop;
    private TextView tv_shop_name;

    /**
     * Null until initConfig runs, and replaced by a new pusher on every initConfig call.
     */
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    private String rtmpURL = "";
    private String liveID;
    private int type = 0;
    public MyVideoOnLinePlayLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public MyVideoOnLinePlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public MyVideoOnLinePlayLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    /**
     * Copies the push URL and id from the record and keeps the record itself, so initConfig can
     * pick an orientation and playOut can read liveModel.
     */
    public void setRtmpURL(@NonNull Context context,VideoHistory mVideoHistory) {
        this.rtmpURL = mVideoHistory.pushStreamUrl;
        this.liveID = mVideoHistory.id;
        this.mVideoHistory = mVideoHistory;
        initConfig(context);
        tv_video_name.setText(mVideoHistory.doctorName);
        LoadImageUtils.LoadImageInRadius(iv_video_online_play,mVideoHistory.doctorFaceUrl,45,R.drawable.bg_video_list);
        getDate();
    }

    /**
     * This overload does not store a record, so initConfig only sets an orientation if an earlier
     * call left one in mVideoHistory.
     */
    public void setRtmpURL(@NonNull Context context,String rtmpURL,String name,String url,String liveID) {
        this.rtmpURL = rtmpURL;
        this.liveID = liveID;
        initConfig(context);
        tv_video_name.setText(name);
        LoadImageUtils.LoadImageInRadius(iv_video_online_play,url,40,R.drawable.bg_video_list);
        getDate();
    }

    /**
     * Only the exit and camera-switch buttons get click listeners here; the product card is driven
     * by timerStart.
     */
    public void initWidget(@NonNull Context context) {
        inflate(context, R.layout.layout_video_online_play,this);
        pusher_tx_cloud_view = findViewById(R.id.pusher_tx_cloud_view);
        iv_video_switch_camer = findViewById(R.id.iv_video_switch_camer);
        iv_video_play_out = findViewById(R.id.iv_video_play_out);
        iv_video_online_play = findViewById(R.id.iv_video_online_play);
        tv_video_name = findViewById(R.id.tv_video_name);
        iv_shopping = findViewById(R.id.iv_shopping);
        rl_video_shop = findViewById(R.id.rl_video_shop);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        iv_video_play_out.setOnClickListener(this);
        iv_video_switch_camer.setOnClickListener(this);
    }

    /**
     * Orientation follows the record: liveModel 0 gives setHomeOrientation(0), any other value
     * such as 2 gives 1, and with no record the config default is kept. Preview is bound to the
     * cloud view before pushing starts, and a startPusher result of -5 is only logged, as is every
     * other result.
     */
    public void initConfig(Context context){
        Log.d("当前推流URL",rtmpURL);
        mLivePushConfig = new TXLivePushConfig();
        if(mVideoHistory != null && mVideoHistory.liveModel == 0){ //横屏
            mLivePushConfig.setHomeOrientation(0);
        }else if(mVideoHistory != null){ //竖屏
            mLivePushConfig.setHomeOrientation(1);
        }
        mLivePusher = new TXLivePusher(context);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startCameraPreview(pusher_tx_cloud_view);
        // trim drops whitespace around the stored URL before it is handed to the pusher.
        int result = mLivePusher.startPusher(rtmpURL.trim());
        if(result == -5){
            Log.i("MyVideoOnLinePlayLayout", "startRTMPPush: license 校验失败");
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_video_play_out){
            playOut();
        }
        if(v.getId() == R.id.iv_video_switch_camer){
            mLivePusher.switchCamera();
        }
    }

    /**
     * The dialog is built once and reused, so its confirm listener and the liveModel passed in
     * come from the first call. The isShowing check keeps repeated back presses from showing it
     * again while it is open.
     */
    public void playOut(){
        if(mSureDialog == null){
            mSureDialog = new SureDialog(getContext(),R.style.Dialog_FS,mVideoHistory.liveModel);
            mSureDialog.setOnDeleteListener(new SureDialog.OnButtomSureDeleteListener() {
                @Override
                public void onSure() {
                    // The stream and preview are stopped before the server is told the broadcast
                    // ended.
                    mLivePusher.stopPusher();
                    mLivePusher.stopCameraPreview(true);
                    endLive();
                }

                @Override
                public void onCancle() {

                }
            });
        }
        if(mSureDialog!=null&&!mSureDialog.isShowing()){
            mSureDialog.show();
        }
    }

    /**
     * Reports the start of the broadcast for liveID; both callbacks are empty, so neither the
     * result nor an error is acted on.
     */
    public void getDate(){
        VideoOnLineUtils.getStartLive(liveID, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    /**
     * On success, the completion screen is opened with the stored record and the hosting activity
     * finishes. On error, only a toast appears, and the pusher already stopped in onSure is not
     * restarted.
     */
    public void  endLive(){
        VideoOnLineUtils.getEndLive(liveID, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                new VideoOnLineCompleteActivity.Builder(getContext())
                        .launch(mVideoHistory);
                ((MyVideoOnLinePlay)getContext()).finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getContext(),errMsg,Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers a layout destroyed before any setRtmpURL call created a pusher.
        if(mLivePusher != null){
            mLivePusher.stopPusher();
            mLivePusher.stopCameraPreview(true);
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onBack() {
        playOut();
    }

    @Override
    public void onFinish() {

    }

    /**
     * Every incoming message restarts the product-card countdown and refills the card.
     */
    public void onCusTomMessage(SystemCusTomMessage mSystemCusTomMessage){
        timerStart(mSystemCusTomMessage);
    }

    /**
     * Shared by timerStart, which replaces it, and onDestroy, which cancels it.
     */
    private CountDownTimer timer;

    private void timerStart(final SystemCusTomMessage mSystemCusTomMessage){
        Log.d("onVpChatVideoShop9",""+mSystemCusTomMessage);
        // Calling onFinish before cancel hides the card at once, so the old countdown cannot hide
        // the card partway through the new one.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        // 10000 ms with a 1000 ms interval: each tick sets the card VISIBLE again, and onFinish
        // hides it about ten seconds after the latest message.
        timer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(rl_video_shop!=null){
                    rl_video_shop.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                if(rl_video_shop!=null){
                    rl_video_shop.setVisibility(GONE);
                }
            }
        };
        timer.start();
        Log.d("onVpChatVideoShop8",rl_video_shop+"==="+mSystemCusTomMessage+"===="+(mSystemCusTomMessage!=null?mSystemCusTomMessage.msgData:null));
        // The image and name are only replaced when the message carries msgData. Otherwise the
        // ticks still show the card with whatever it held before.
        if(rl_video_shop!=null&&mSystemCusTomMessage!=null&&mSystemCusTomMessage.msgData!=null){
            rl_video_shop.setVisibility(VISIBLE);
            LoadImageUtils.LoadImageInRadius(iv_shopping,mSystemCusTomMessage.msgData.goodsPicture,8,R.drawable.bg_video_list);
            if(tv_shop_name!=null){
                Log.d("onVpChatVideoShop10",""+mSystemCusTomMessage.msgData.goodsName);
                tv_shop_name.setText(mSystemCusTomMessage.msgData.goodsName);
            }
        }
    }
}
