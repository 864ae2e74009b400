/*
 * Shows the summary screen after a live session ends. The caller hands a VideoHistory record to
 * setLiveID, which stores it, asks VideoOnLineUtils for the full record by its id, and lays out
 * the header from the record it was given. When that request succeeds, the fetched record fills
 * the statistics views; a failure shows the error text in a toast. Both clickable views close the
 * hosting activity, and one of them first opens the history list. initWidget runs from every
 * constructor, so all view fields are bound before any other method can be called.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Activity.VideoHistoryListActivity;
import cn.elbefen.core.Activity.VideoOnLineCompleteActivity;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoOnLineUtils;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.uikit.utils.LoadImageUtils;

import com.tencent.qcloud.tim.uikit.utils.TimeUtil;

public class VideoOnLineCompleteLayout extends FrameLayout implements View.OnClickListener {
    private TextView tv_video_online_complete_play_times;
    private TextView tv_video_online_complete_look_times;
    private TextView tv_video_online_complete_chat_times;
    /**
     * Id of the record being summarised. It starts empty and is set only in setLiveID, just before
     * getDate sends it in the request.
     */
    private String liveID = "";
    private ImageView iv_video_play_complete_out;
    private Button btn_video_online_complete_look;
    private LinearLayout ll_video_play_complete_out;
    private LinearLayout ll_title_describ;
    private LinearLayout ll_title_persons;
    private LinearLayout ll_video_photo;
    private TextView tv_video_name;
    private ImageView iv_video_complete_photo;
    private TextView tv_video_online_complete_consult_persons;
    private TextView tv_video_online_complete_goods_number;
    private TextView tv_video_online_complete_sum;
    /**
     * Record passed to setLiveID. setHeadLayout reads its liveModel, doctor name and face URL, and
     * the record fetched in getDate never replaces it.
     */
    private VideoHistory mVideoHistory;

    public VideoOnLineCompleteLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public VideoOnLineCompleteLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public VideoOnLineCompleteLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    /**
     * Expects a non-null record, because its id is read at once. The field must be stored before
     * setHeadLayout, which reads it. getDate only starts an asynchronous request, so the header is
     * laid out before the statistics arrive.
     */
    public void setLiveID(VideoHistory mVideoHistory) {
       this.mVideoHistory=mVideoHistory;
        liveID = mVideoHistory.id;
        getDate();
        setHeadLayout();
    }

    /**
     * Makes the exit row visible; initWidget has already wired clicks on that row to finish the
     * activity.
     */
    public void setExit() {
        if (ll_video_play_complete_out != null) {
            ll_video_play_complete_out.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates the layout into this FrameLayout and binds each view by id; both click listeners
     * route to onClick.
     */
    public void initWidget(Context context) {
        inflate(context, R.layout.layout_video_online_complete, this);
        tv_video_online_complete_play_times = (TextView) findViewById(R.id.tv_video_online_complete_play_times);
        tv_video_online_complete_look_times = (TextView) findViewById(R.id.tv_video_online_complete_look_times);
        tv_video_online_complete_chat_times = (TextView) findViewById(R.id.tv_video_online_complete_chat_times);
        iv_video_play_complete_out = (ImageView) findViewById(R.id.iv_video_play_complete_out);
        btn_video_online_complete_look = (Button) findViewById(R.id.btn_video_online_complete_look);
        ll_video_play_complete_out = (LinearLayout) findViewById(R.id.ll_video_play_complete_out);
        ll_title_describ = (LinearLayout) findViewById(R.id.ll_title_describ);
        ll_title_persons = (LinearLayout) findViewById(R.id.ll_title_persons);
        ll_video_photo = (LinearLayout) findViewById(R.id.ll_video_photo);
        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        iv_video_complete_photo = (ImageView) findViewById(R.id.iv_video_complete_photo);
        tv_video_online_complete_consult_persons = (TextView) findViewById(R.id.tv_video_online_complete_consult_persons);
        tv_video_online_complete_goods_number = (TextView) findViewById(R.id.tv_video_online_complete_goods_number);
        tv_video_online_complete_sum = (TextView) findViewById(R.id.tv_video_online_complete_sum);
        ll_video_play_complete_out.setOnClickListener(this);
        btn_video_online_complete_look.setOnClickListener(this);
    }


    /**
     * Requires mVideoHistory to be set and the parent of each adjusted view to be a LinearLayout,
     * because the params are cast to LinearLayout.LayoutParams. liveModel 0 stacks the photo and
     * name vertically and centres them; liveModel 1 puts them side by side, aligned left. Any
     * other value keeps the inflated params, and these are still re-applied along with the name
     * and the rounded photo.
     */
    public void setHeadLayout() {
        if (ll_title_describ != null && ll_video_photo != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_video_photo.getLayoutParams();
            LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams) ll_title_describ.getLayoutParams();
            LinearLayout.LayoutParams paramsName = (LinearLayout.LayoutParams) tv_video_name.getLayoutParams();
            LinearLayout.LayoutParams paramsPerson = (LinearLayout.LayoutParams) ll_title_persons.getLayoutParams();
            if (mVideoHistory.liveModel == 0) {
                params.gravity = Gravity.CENTER;
                ll_video_photo.setOrientation(LinearLayout.VERTICAL);
                // Margins set on LayoutParams are raw pixels, so these values do not scale with
                // screen density.
                paramsTitle.topMargin = 100;
                paramsTitle.gravity = Gravity.CENTER;
                paramsName.topMargin = 12;
                paramsPerson.gravity = Gravity.CENTER;
                params.topMargin = 90;
            }
            if (mVideoHistory.liveModel == 1) {
                params.gravity = Gravity.LEFT;
                params.topMargin = 100;
                ll_video_photo.setOrientation(LinearLayout.HORIZONTAL);
                paramsTitle.topMargin = 150;
            }
        ll_title_describ.setLayoutParams(paramsTitle);
        ll_video_photo.setLayoutParams(params);
        tv_video_name.setLayoutParams(paramsName);
        ll_title_persons.setLayoutParams(paramsPerson);
        tv_video_name.setText(mVideoHistory.doctorName);
         LoadImageUtils.LoadImageInRadius(iv_video_complete_photo, mVideoHistory.doctorFaceUrl, 100, R.drawable.bg_video_list);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches cast the context to VideoOnLineCompleteActivity, so this view works only
        // when that activity hosts it directly; any other context throws ClassCastException.
        if (v.getId() == R.id.ll_video_play_complete_out) {
            ((VideoOnLineCompleteActivity) getContext()).finish();
        }
        if (v.getId() == R.id.btn_video_online_complete_look) {
            new VideoHistoryListActivity.Builder(getContext())
                    .launch();
            ((VideoOnLineCompleteActivity) getContext()).finish();
        }
    }

    /**
     * Fetches the full record for liveID. On success the counts are shown as plain numbers, and a
     * null result leaves the views unchanged. On error the message from the callback is shown in a
     * long toast.
     */
    public void getDate() {
        VideoOnLineUtils.getLiveRecoreByID(liveID, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                // This local record shadows the field, so the fetched data fills only the text
                // views and never reaches setHeadLayout.
                VideoHistory mVideoHistory = (VideoHistory) data;
                if (mVideoHistory != null) {
                    tv_video_online_complete_look_times.setText(mVideoHistory.watchNum + "");
                    tv_video_online_complete_chat_times.setText(mVideoHistory.chatNum + "");
                    tv_video_online_complete_consult_persons.setText(mVideoHistory.numberOfConsulting + "");
                    tv_video_online_complete_goods_number.setText(mVideoHistory.saleGoodsNum + "");
                    // saleTotalCount is taken as an int and divided by 100.0, which gives a
                    // decimal string: 12345 becomes "123.45元" and 500 becomes "5.0元".
                    tv_video_online_complete_sum.setText((mVideoHistory.saleTotalCount.intValue()) / 100.0 + "元");
                    // The duration is converted from seconds to milliseconds before formatting;
                    // for example, 90 seconds becomes 90000.
                    String VideoLength = TimeUtil.getTimeFromInt(mVideoHistory.liveTimeSecond * 1000);
                    Log.d("VideoLength",VideoLength);
                    tv_video_online_complete_play_times.setText(VideoLength);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
