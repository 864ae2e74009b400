/*
 * Lists the praise entries for the logged-in doctor, ten per page, with pull-to-refresh and
 * loading of the next page when the list is scrolled to its end. Every load goes through
 * getDateList, which tags the request with a sequence number so only the newest response reaches
 * onSuccess or onError. onResume and onRefresh restart at page 1. Tapping a row fetches up to 500
 * entries in one request, converts them to VideoCardInfo and opens VideoPlayerPageActivity at the
 * tapped position.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elbefen.core.Adapter.PraiseListAdapter;
import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.Module.Video.VideoPraise;
import cn.elbefen.core.Net.Request.AuthorVideoListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.PraiseDetailListUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的点赞Activity
 */
public class MyPraiseListActivity extends BaseActivity implements IBaseCallBack, SwipeRefreshLayout.OnRefreshListener, PraiseListAdapter.OnItemListener {

    private RecyclerView rl_praise_list;
    private SwipeRefreshLayout priase_swipe_layout;
    private PraiseListAdapter adapterPraise;
    /**
     * A 1-based page number sent with each request; it is reset to 1 before every reload and
     * raised by one for each end-of-list load.
     */
    private int mPage = 1;
    private VideoPraise mVideoPraise;
    /**
     * Accumulates every page loaded since the last reset; it is cleared when a reload starts, not
     * when the response arrives.
     */
    private List<VideoPraise> videoPraiseList = new ArrayList<>();
    /**
     * Identifies the latest list request; responses to older requests are ignored.
     */
    private int mRequestSeq;
    /**
     * True while a list request is pending; the scroll listener checks it so that settling at the
     * end again does not start a second page load.
     */
    private boolean mLoading;

    @Override
    public void onSuccess(Object o) {
        // Appends the new page, then hands the whole accumulated list to the adapter, not just the
        // new page. The unchecked cast assumes the callback delivers a List of VideoPraise.
        videoPraiseList.addAll((List<VideoPraise>) o);
        adapterPraise.addrest(videoPraiseList);
        priase_swipe_layout.setRefreshing(false);

    }

    @Override
    public void onError(String s, int i, String s1) {
        System.out.println("服务器异常");
        priase_swipe_layout.setRefreshing(false);
        Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The intent carries no extras, because the screen reads the doctor id from the login
         * service itself.
         */
        public Intent build() {
            Intent intent = new Intent(mContext, MyPraiseListActivity.class);
            return intent;
        }

        public void launch() {
            mContext.startActivity(build());
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priase_list);

        initWidget();

    }

    @Override
    protected void onResume() {
        // Reloads from page 1 every time the screen comes to the foreground, including right after
        // onCreate, which is why onCreate starts no load of its own.
        super.onResume();

        mPage = 1;
        videoPraiseList.clear();

        getDateList();
    }

    /**
     * 初始化数据列表
     */
    public void getDateList() {
        UserInfo userInfo = (UserInfo) ApplicationImpl
                .getIApplication().getLoginService().getUserInfo();
        String doctorId = userInfo.doctorId;


        mLoading = true;
        // The captured seq lets the callbacks tell whether a newer request started in the
        // meantime. For example, a pull-to-refresh while a page is loading raises mRequestSeq from
        // 5 to 6. The older response still carries 5, fails the check and is dropped, so it cannot
        // be appended to the list that was just cleared.
        final int seq = ++mRequestSeq;
        // Requests a page of 10 entries.
        PraiseDetailListUtil.getPraiseLiat(new AuthorVideoListRequest(doctorId, mPage, 10), new IBaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (seq == mRequestSeq) {
                    mLoading = false;
                    MyPraiseListActivity.this.onSuccess(o);
                }
            }

            @Override
            public void onError(String s, int i, String s1) {
                if (seq == mRequestSeq) {
                    mLoading = false;
                    MyPraiseListActivity.this.onError(s, i, s1);
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initWidget() {

        rl_praise_list = findViewById(R.id.rl_praise_list);
        priase_swipe_layout = findViewById(R.id.priase_swipe_layout);
        rl_praise_list.setLayoutManager(new LinearLayoutManager(this));
        adapterPraise = new PraiseListAdapter(this);
        rl_praise_list.setAdapter(adapterPraise);
        adapterPraise.setOnItemListener(this);
        priase_swipe_layout.setOnRefreshListener(this);

        rl_praise_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when no request is pending, scrolling has stopped and
                // the last visible position is the adapter's last item. For example, with 10
                // items, lastVisibleItem 9 gives 9 + 1 == 10.
                if (!mLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapterPraise.getItemCount()) {
                    //加载操作
                    mPage++;
                    getDateList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Recorded on every scroll so onScrollStateChanged can test it once the list
                // settles.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Same reset as onResume; the spinner this pull started is stopped in onSuccess or onError
        // of the request made here.
        mPage = 1;
        videoPraiseList.clear();
        getDateList();
    }

    @Override
    public void onItemListener(final int position) {
        UserInfo userInfo = (UserInfo) ApplicationImpl
                .getIApplication().getLoginService().getUserInfo();
        String doctorId = userInfo.doctorId;


        // An empty doctor id skips the request, so the tap does nothing.
        if (!TextUtils.isEmpty(doctorId)) {
            // Asks for page 1 with 500 entries, so the player gets the whole list from a single
            // response. This request is not sequence-checked, so each tap opens the player when
            // its own response arrives.
            PraiseDetailListUtil.getPraiseLiat(new AuthorVideoListRequest(doctorId, 1, 500), new IBaseCallBack() {
                @Override
                public void onSuccess(Object o) {
                    List<VideoPraise> list = (List<VideoPraise>) o;
                    List<VideoCardInfo> videoCardInfosList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        String url = list.get(i).url;
                        String fileId = list.get(i).videoId;
                        String userId = list.get(i).userId;
                        String name = list.get(i).name;
                        String coverUrl1 = list.get(i).coverUrl;
                        String videoSourceId = list.get(i).videoSourceId;
                        String modifiedTime = list.get(i).modifiedTime;
                        String mark = list.get(i).mark;

                        VideoCardInfo videoCard = new VideoCardInfo();
                        videoCard.coverUrl = url;
                        videoCard.fileId = fileId;
                        videoCard.userId = userId;
                        videoCard.url = url;
                        videoCard.status = list.get(i).status;
                        videoCard.name = name;
                        videoCard.coverUrl = coverUrl1;
                        videoCard.id = videoSourceId;
                        videoCard.modifiedTime = modifiedTime;
                        videoCard.createTime = list.get(i).createTime;
                        videoCard.mark = mark;
                        videoCardInfosList.add(videoCard);

                    }

                    Intent intent = new Intent(MyPraiseListActivity.this, VideoPlayerPageActivity.class);
                    intent.putExtra(VideoPlayerPageActivity.VIDEO_CARD_LIST_INFO, (Serializable) videoCardInfosList);
                    // The adapter position is passed unchanged as the start index into the freshly
                    // fetched list.
                    intent.putExtra(VideoPlayerPageActivity.VIDEO_CARD_LIST_INFO_CURRENT_POS, position);
                    startActivity(intent);

                }

                @Override
                public void onError(String s, int i, String s1) {
                    Toast.makeText(MyPraiseListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
