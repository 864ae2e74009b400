/*
 * Badge showing how many praises are waiting, fetched again through PraiseDetailListUtil each time
 * the host reports onResume. The fetched count arrives in onSuccess and is rendered by setCount;
 * tapping the badge first asks the same utility to clear the messages and opens
 * MyPraiseListActivity only when that clear succeeds.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elbefen.core.Activity.MyPraiseListActivity;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.PraiseDetailListUtil;
import cn.elbefen.core.inter.IOnClearPraiseCallBack;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;

public class MyVideoPraiseLayout  extends FrameLayout implements View.OnClickListener, IBaseCallBack, IOnClearPraiseCallBack,IViewStateChangeListener {
    private RelativeLayout rl_video_list_praise_count;
    private TextView tv_video_list_praise_count;
    private int praise_count;
    private Context context;

    public MyVideoPraiseLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);

    }

    public MyVideoPraiseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public MyVideoPraiseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);

    }
    public void initView(Context context) {
        inflate(context, R.layout.activity_praise_count, this);
        rl_video_list_praise_count = (RelativeLayout) findViewById(R.id.rl_video_list_praise_count);
        tv_video_list_praise_count = (TextView) findViewById(R.id.tv_video_list_praise_count);
        rl_video_list_praise_count.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (R.id.rl_video_list_praise_count == view.getId()) {
            clearPraiseMessage();
        }
    }
    public void setCount() {
        // Zero hides the whole badge; otherwise the count goes into one of two strings: 42 uses
        // text_video_praise_count with 42, while 150 uses text_video_praise_more_count with 99, so
        // the number shown never goes above 99.
        rl_video_list_praise_count.setVisibility(praise_count == 0 ? View.GONE : View.VISIBLE);
        String messageCount;
        messageCount = String.format(praise_count > 99 ? context.getString(R.string.text_video_praise_more_count) : context.getString(R.string.text_video_praise_count), praise_count <= 99 ? praise_count : 99);
        tv_video_list_praise_count.setText(messageCount);
    }
    public void getDateList() {
        PraiseDetailListUtil.getPraiseCount(this);
    }
    public void clearPraiseMessage() {
        PraiseDetailListUtil.clearPraiseMessage(this);
    }

    @Override
    public void onSuccess(Object data) {
        // The callback payload must be an Integer; any other type throws ClassCastException here.
        praise_count = (int) data;
        setCount();
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        // On failure the previous count, or 0 before any success, is rendered again.
        setCount();
    }

    @Override
    public void onSuccessClear(Object data) {
        new MyPraiseListActivity.Builder(context).launch();
    }

    /**
     * A failed clear does nothing, so the praise list is not opened.
     */
    @Override
    public void onErrorClear(String module, int errCode, String errMsg) {

    }

    /**
     * Each resume fetches the count again so the badge reflects the server's current value.
     */
    @Override
    public void onResume() {
        getDateList();
    }
}
