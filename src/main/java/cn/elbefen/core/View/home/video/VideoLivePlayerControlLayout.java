/*
 * Draws the overlay for a playing video: its caption, its creation time, and like and share
 * counters that are kept in step with the server. Each constructor inflates the layout and reads
 * the logged-in user once. setVideoCardInfo then stores the card, starts a status request and
 * fills the caption and time. Tapping the like icon sends a toggle request and repaints the icon
 * and count from the reply. Tapping share opens one lazily built ShareDownDialog, which calls back
 * into onWeichat and onDelete. Every request is built from the user's tenantId and doctorId plus
 * the current card's fileId.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Activity.VideoPlayerPageActivity;
import cn.elbefen.core.Module.Video.VideoApiRequestInfo;
import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.Net.Request.VideoApiRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoNetUtil;
import cn.elbefen.core.View.dialog.ShareDownDialog;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;

import com.tencent.qcloud.ugckit.utils.DateTimeUtil;

public class VideoLivePlayerControlLayout extends FrameLayout implements ShareDownDialog.OnButtomSureDeleteListener, View.OnClickListener {
    public static int getLayoutResId() {
        return R.layout.layout_videoliveplayercontrol;
    }

    private ImageView check_video_favourite;//点赞
    private ImageView check_video_share;
    private TextView tv_video_favourite;
    private TextView tv_video_share;

    private ShareDownDialog downDialog;
    /**
     * Both fields start as empty objects rather than null. The null guard in getStatusOfVideo
     * therefore only catches a null coming from the login service or from setVideoCardInfo.
     */
    private UserInfo mUserInfo = new UserInfo();
    private VideoCardInfo mVideoCardInfo = new VideoCardInfo();

    public VideoLivePlayerControlLayout(Context context) {
        super(context);
        initViews(VideoLivePlayerControlLayout.getLayoutResId());
    }

    public VideoLivePlayerControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(VideoLivePlayerControlLayout.getLayoutResId());
    }

    public VideoLivePlayerControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(VideoLivePlayerControlLayout.getLayoutResId());
    }

    /**
     * info must be non-null, because both toString and info.mark dereference it. The status
     * request runs asynchronously, so its counters may arrive after the caption and time are
     * already shown.
     */
    public void setVideoCardInfo(VideoCardInfo info) {
        mVideoCardInfo = info;
        getStatusOfVideo();
        Log.d("当前的信息", mVideoCardInfo.toString());
        TextView txt = findViewById(R.id.txt_video_mark);
        txt.setText(info.mark);
        String Time = DateTimeUtil.getPraiseTime(getContext(), info.createTime);
        TextView txtTime = findViewById(R.id.txt_video_modified_time);
        txtTime.setText(Time);
    }

    /**
     * Called from every constructor. Inflating into this view is what makes the later findViewById
     * calls work. The user info is read only here, so a later login change is not seen by this
     * view.
     */
    public void initViews(@LayoutRes int layout) {
        inflate(getContext(), layout, VideoLivePlayerControlLayout.this);
        mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        check_video_favourite = (ImageView) findViewById(R.id.check_video_favourite);
        check_video_share = (ImageView) findViewById(R.id.check_video_share);
        tv_video_favourite = (TextView) findViewById(R.id.tv_video_favourite);
        tv_video_share = (TextView) findViewById(R.id.tv_video_share);
        check_video_favourite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request reads mVideoCardInfo when the tap happens, not when the listener is
                // set up, so it follows the latest card passed to setVideoCardInfo.
                VideoNetUtil.thumbsUpOrNot(getContext(), new VideoApiRequest("", mUserInfo.tenantId, mUserInfo.doctorId, mVideoCardInfo.fileId), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        VideoApiRequestInfo videoApiRequestInfo = (VideoApiRequestInfo) data;
                        // A statusCode of 1 shows the checked icon and any other value shows the
                        // default one. For example, thumbsNum 5 displays "5", while 0 or a
                        // negative number displays "0".
                        check_video_favourite.setImageResource(1 == videoApiRequestInfo.statusCode ? R.drawable.video_favourite_checked : R.drawable.video_favourite_default);
                        tv_video_favourite.setText(videoApiRequestInfo.thumbsNum > 0 ? String.valueOf(videoApiRequestInfo.thumbsNum) : "0");

                    }

                    @Override
                    public void onError(String moduleName, int errCode, String errMsg) {
                        // On failure the server message is toasted and the icon is reset to
                        // unliked. The count text keeps its previous value.
                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
                        check_video_favourite.setImageResource(R.drawable.video_favourite_default);
                    }
                });

            }
        });
        check_video_share.setOnClickListener(this);
    }

    private void getStatusOfVideo() {
        // A null check_video_favourite means the views are not inflated yet, so nothing is
        // requested.
        if (mUserInfo == null || mVideoCardInfo == null || check_video_favourite == null) return;
        VideoNetUtil.getStatusOfVideo(getContext(), new VideoApiRequest("", mUserInfo.tenantId, mUserInfo.doctorId, mVideoCardInfo.fileId), new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                VideoApiRequestInfo videoApiRequestInfo = (VideoApiRequestInfo) data;
                check_video_favourite.setImageResource(1 == videoApiRequestInfo.statusCode ? R.drawable.video_favourite_checked : R.drawable.video_favourite_default);
                tv_video_favourite.setText(videoApiRequestInfo.thumbsNum > 0 ? String.valueOf(videoApiRequestInfo.thumbsNum) : "0");
                // The share counter is written only here and in onWeichat.
                tv_video_share.setText(videoApiRequestInfo.sharedNum > 0 ? String.valueOf(videoApiRequestInfo.sharedNum) : "0");
            }

            @Override
            public void onError(String moduleName, int errCode, String errMsg) {
                // A failed status lookup resets only the icon, without a toast. Both counters keep
                // their old text.
                check_video_favourite.setImageResource(R.drawable.video_favourite_default);
            }
        });
    }

    @Override
    public void onWeichat() {
        // Runs when the dialog reports a WeChat share. It records the share on the server and
        // shows the returned total. Errors are dropped, so the counter stays as it was.
        VideoNetUtil.shareVideoNumRecord(getContext(), new VideoApiRequest("", mUserInfo.tenantId, mUserInfo.doctorId, mVideoCardInfo.fileId), new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                VideoApiRequestInfo videoApiRequestInfo = (VideoApiRequestInfo) data;
                tv_video_share.setText(videoApiRequestInfo.sharedNum > 0 ? String.valueOf(videoApiRequestInfo.sharedNum) : "0");
            }

            @Override
            public void onError(String moduleName, int errCode, String errMsg) {

            }
        });

    }

    /**
     * The host context is the player screen (the pager or the single player), closed once the video
     * is deleted.
     */
    @Override
    public void onDelete() {
        ((android.app.Activity) getContext()).finish();

    }

    @Override
    public void onClick(View view) {
        // Only the share button routes through here; the like icon has its own listener set in
        // initViews.
        if (view.getId() == R.id.check_video_share) {
            // The dialog is built once, with the card's fields as they are on the first tap. Later
            // setVideoCardInfo calls do not change the url, mark or ids the dialog already holds.
            if (downDialog == null) {
                downDialog = new ShareDownDialog(getContext(), mVideoCardInfo.url, mVideoCardInfo.mark, mVideoCardInfo.status, mVideoCardInfo.coverUrl, mVideoCardInfo.id,mVideoCardInfo.fileId);
                downDialog.setOnDeleteListener(this);
            }
            // Checking isShowing prevents a second show call when the button is tapped again while
            // the dialog is open.
            if (downDialog != null && !downDialog.isShowing()) {
                downDialog.show();
            }
        }

    }
}
