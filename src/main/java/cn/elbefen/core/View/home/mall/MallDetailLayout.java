/*
 * Shows one product's details: it fetches them by the id given to setID each time the view is
 * attached to a window or the load-status view asks for a retry. getMallDetail hands both success
 * and failure to onMallList. If the user's status allows it, onMallList fills the views through
 * setContent and then looks up the favourite state. Toggling the favourite checkbox sends collect
 * or cancelCollect, and a failed request re-reads the server state. The send button posts the
 * product and a list-finish event on EventBus and then closes the hosting activity. setID and
 * setShowSendBtn must be called before attaching and before the response arrives.
 */
package cn.elbefen.core.View.home.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elbefen.core.Module.mall.CollectInfo;
import cn.elbefen.core.Module.mall.MallDetailInfo;
import cn.elbefen.core.Module.mall.RecommendMallInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.MallNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.loadstatus.LoadStatusView;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zzhoujay.richtext.RichText;

import org.greenrobot.eventbus.EventBus;

public class MallDetailLayout extends FrameLayout implements LoadStatusView.CallBack, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LoadStatusView mLoadStatus;
    private ImageCycleView slideshow;
    private WebView tvText;
    private TextView tv_price,tv_price_del, tv_mallDetail, tv_distribution_price, tv_totalSalesVolume, tv_send, tvsku,tv_soldOut,tvRecommendedAward;
    private CheckBox cb_favourite;
    /**
     * Product id passed to every MallNetUtil call here; it stays null until setID is called.
     */
    private String id;
    private boolean isShow;//是否显示发送商品按钮
    /**
     * Last detail response, or null before the first answer or after a failed fetch; onClick
     * returns early while it is null.
     */
    private MallDetailInfo info;

    public MallDetailLayout(Context context) {
        super(context);
        initViews();
    }

    public MallDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MallDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_mall_detail, this);
        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        slideshow = (ImageCycleView) findViewById(R.id.slideshow);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_del = (TextView) findViewById(R.id.tv_price_del);
        tv_mallDetail = (TextView)findViewById(R.id.tv_mallDetail);
        tv_distribution_price = (TextView)findViewById(R.id.tv_distribution_price);
        tv_totalSalesVolume = (TextView)findViewById(R.id.tv_totalSalesVolume);
        tvsku = (TextView)findViewById(R.id.tvsku);
        tv_send = (TextView)findViewById(R.id.tv_send);
        cb_favourite = (CheckBox)findViewById(R.id.cb_favourite);
        tvText = (WebView)findViewById(R.id.tvText);
        tv_soldOut = (TextView)findViewById(R.id.tv_soldOut);
        tvRecommendedAward = (TextView)findViewById(R.id.tvRecommendedAward);
        // Puts a strike-through on the marking-price text so it reads as the crossed-out former
        // price.
        tv_price_del.getPaint().setFlags( Paint. STRIKE_THRU_TEXT_FLAG);
        mLoadStatus.setCallBack(this);
        tv_send.setOnClickListener(this);
    }

    /**
     * Must run before the view is attached, because onAttachedToWindow fetches with this id
     * straight away.
     */
    public void setID(String id){
        this.id = id;
    }

    /**
     * Not applied here: showSendBtn reads the flag only when a detail response arrives in
     * onMallList.
     */
    public void setShowSendBtn(boolean isShow){
        this.isShow = isShow;
    }

    @Override
    public void onLoadStatusRefresh() {
        getMallDetail();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts a new fetch, so detaching and re-attaching the layout reloads the
        // product.
        getMallDetail();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RichText.clear(getContext());
    }

    /**
     * Called with null on failure. Content is shown only when the certification status is 5 or
     * doctorType is 2; otherwise the empty view appears even if info arrived. doctorType is parsed
     * with Integer.valueOf, so it must hold digits or this throws NumberFormatException.
     */
    private void onMallList(MallDetailInfo info) {
        this.info = info;
        mLoadStatus.hideAllStatusView();
        showSendBtn();

        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        int doctorType = Integer.valueOf(mUserInfo.doctorType);
        if (5 != ApplicationImpl.getCerStatus() && doctorType != 2) {
            mLoadStatus.showEmptyViewIfNeeded();
        } else {
            if (info != null) {
                setContent(info);
            } else {
                mLoadStatus.showErrorViewIfNeeded();
            }

            // Runs even when info is null, as long as the status check passed; for doctorType 2
            // the favourite lookup is skipped and the checkbox keeps its layout visibility.
            if (doctorType != 2) {
                checkIsCollectBySpuId();
            }
        }
    }

    private void setContent(MallDetailInfo info) {
        // An isUpper of 0 marks the product as off the shelf: the sold-out label shows, and
        // onClick refuses to send it.
        if(info.isUpper == 0) {
            tv_soldOut.setVisibility(View.VISIBLE);
        } else {
            tv_soldOut.setVisibility(View.GONE);
        }
        slideshow.setImageResources(info.pictures, null);
        // Prices come as integers scaled by 100, so a minimumPrice of 2500 shows as "25.0" through
        // Java's double formatting.
        tv_price.setText(String.valueOf(info.minimumPrice/100.0));
        this.tv_price_del.setText("¥" + info.markingPrice/100.0);
        this.tv_mallDetail.setText(info.name);
        // Divided by 100.0 like the other prices, so a distributionPrice of 1999 shows as
        // "¥19.99".
        this.tv_distribution_price.setText("¥"+ info.distributionPrice/100.0);
        this.tv_totalSalesVolume.setText(String.valueOf(info.totalSalesVolume));
        // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N);
        // older devices use the one-argument form. Both wrap just the award amount in a red font
        // after the localized label.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            tvRecommendedAward.setText(Html.fromHtml(getContext().getString(R.string.txt_mall_detail_recommendedaward) +"<font color ='red'>¥"+
                    info.recommendedAward/100.0+"</font>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvRecommendedAward.setText(Html.fromHtml(getContext().getString(R.string.txt_mall_detail_recommendedaward) +"<font color ='red'>¥"+
                    info.recommendedAward/100.0+"</font>"));
        }
        // Stays 0 when sku is null, giving "任选0种规格" rather than a NullPointerException.
        int size = 0;
        if(info.sku != null)
            size = info.sku.size();
        this.tvsku.setText("任选" + size + "种规格");
        // WebView settings and the client are set again on every response, before the HTML is
        // loaded.
        WebSettings settings = tvText.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //设置默认使用内置浏览器打开网页，不使用可调用系统浏览器
        tvText.setWebViewClient(new MyWebViewClient(getContext()));
        //适应高清手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // TEXT_AUTOSIZING is only available from KitKat, so earlier versions fall back to
            // NORMAL.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // A null or empty detail is replaced by the "暂无数据" placeholder, wrapped in the same head
        // so it gets the same styling.
        if(!TextUtils.isEmpty(info.detail)){
            // The encoding argument makes the Chinese body text and the placeholder
            // decode as UTF-8.
            tvText.loadDataWithBaseURL(null, getHtmlData(info.detail), "text/html", "utf-8", null);
        }else{
            tvText.loadDataWithBaseURL(null, getHtmlData("暂无数据"), "text/html", "utf-8", null);
        }
    }

    /**
     * Wraps an HTML body fragment in a fixed head. It sets the viewport to the device width with
     * zoom disabled, adds 15px page padding and 13px text, and caps images at 100% width so wide
     * pictures shrink to fit the screen. The fragment is inserted as-is, without escaping.
     */
    public String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>html{padding:15px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} " +
                "p{padding:0px;margin:0px;font-size:13px;color:#222222;line-height:1.3;} " +
                "img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Runs on every detail response, including a failed one, so the button's visibility follows
     * isShow even when loading fails.
     */
    private void showSendBtn() {
        if (this.isShow) {
            this.tv_send.setVisibility(View.VISIBLE);
        } else {
            this.tv_send.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the favourite state from the server; an isCollect of "1" means collected. The checkbox
     * is made visible only on success, and an error shows the whole layout's error view. collect
     * and cancelCollect also call this after a failure to restore the real state.
     */
    private void checkIsCollectBySpuId() {
        MallNetUtil.checkIsCollectBySpuId(id, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                CollectInfo info = (CollectInfo) data;
                boolean isFavourite = false;
                if ("1".equals(info.isCollect)) {//已收藏
                    isFavourite = true;
                    cb_favourite.setText(getContext().getString(R.string.txt_mall_detail_favourite_cancel));
                } else {
                    cb_favourite.setText(getContext().getString(R.string.txt_mall_detail_favourite));
                }

                // The listener is detached around setChecked, so setting the state (also again after
                // a refused collect or cancel) does not fire collect or cancelCollect.
                cb_favourite.setOnCheckedChangeListener(null);
                cb_favourite.setChecked(isFavourite);
                cb_favourite.setOnCheckedChangeListener(MallDetailLayout.this);
                cb_favourite.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                mLoadStatus.showErrorViewIfNeeded();
            }
        });
    }

    /**
     * Hides any status view first. On success and failure alike the result goes to onMallList,
     * with null standing for failure.
     */
    private void getMallDetail() {
        mLoadStatus.hideAllStatusView();
        MallNetUtil.getMallDetail(id, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.d("onMallList", "" + data);
                onMallList((MallDetailInfo) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                onMallList(null);
            }
        });
    }

    /**
     * Acts only when NewIntentUtils.canNewIntent() returns true and a detail has loaded. The
     * context must be a BaseActivity, or the cast before finish() throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        if (R.id.tv_send == v.getId()) {
            if(NewIntentUtils.canNewIntent()) {
                if (info == null) {
                    return;
                }
                if(info.isUpper == 0){//已下架
                    ToastUtil.toastShortMessage("该商品已下架");
                } else {//发送
                    String pic = "";
                    // The first picture, if there is one and it is non-empty, becomes the shared
                    // image; otherwise an empty string is sent.
                    if(info.pictures != null && !info.pictures.isEmpty() && !TextUtils.isEmpty(info.pictures.get(0))){
                        pic = info.pictures.get(0);
                    }
                    // Prices are passed in their raw integer form, not divided by 100 as they are
                    // on screen.
                    RecommendMallInfo recommendMallInfo = new RecommendMallInfo(info.id, info.minimumPrice, info.name, pic, info.price, "");
                    EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_SEND_RECOMMEND_PRODUCT", recommendMallInfo));

                    // MallListLayout subscribes to this event and finishes its own activity, so
                    // sending closes both the list and this detail screen.
                    EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_MALLLIST_FINISH", ""));

                    ((BaseActivity)getContext()).finish();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //添加收藏
            collect();

            cb_favourite.setText(getContext().getString(R.string.txt_mall_detail_favourite_cancel));
        } else {
            //取消收藏
            cancelCollect();

            cb_favourite.setText(getContext().getString(R.string.txt_mall_detail_favourite));
        }
    }

    /**
     * On success it posts MSG_TYPE_CANCELCOLLECT, the same event that cancelCollect posts, so
     * subscribers get one message for either change.
     */
    private void collect() {
        MallNetUtil.collect(id, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_CANCELCOLLECT", ""));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                checkIsCollectBySpuId();
            }
        });
    }

    private void cancelCollect() {
        MallNetUtil.cancelCollect(id, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_CANCELCOLLECT", ""));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                checkIsCollectBySpuId();
            }
        });
    }

    /**
     * Keeps link navigation inside this WebView. The other overrides only call super, so page
     * events and SSL errors follow the default WebViewClient behaviour.
     */
    class MyWebViewClient extends WebViewClient {
        private Context activity;
        public MyWebViewClient(Context activity) {
            this.activity = activity;
        }

        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true stops the system from handing the link to an
            // outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * ssl证书错误时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
