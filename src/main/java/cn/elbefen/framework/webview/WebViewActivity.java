/*
 * Hosts one WebView under a toolbar assembled in code, and implements the WebViewImplement calls
 * through which WebViewBusiness (built from this activity, the WebView and the "data" and "router"
 * extras) drives the header: title, up to two buttons per side, badges, colours and a search
 * field. Header buttons and the back and menu keys talk to the page by evaluating JSBridge
 * createEvent scripts. When backJsCallUseH5 is true, closing waits for the page's script to return
 * true; otherwise onFinish closes at once with result code 34. onActivityResult feeds code 34,
 * picture picks and cancels back into WebViewBusiness.
 */
package cn.elbefen.framework.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.framework.R;
import cn.elbefen.framework.calendar.IconTextViewEx;
import cn.elbefen.framework.utils.StatusBarUtil;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.utils.ColorUtil;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.zhihu.matisse.Matisse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WebViewActivity extends BaseActivity implements WebViewImplement {

    private TextView mTitle;
    private TextView mBtnBack;
    private FrameLayout layout_container;
    private LinearLayout layout_leftButtonItems;
    private LinearLayout layout_rightButtonItems;

    private WebView webView;

    /**
     * Read from the intent in onCreate and used only by onFinish; getStringExtra can replace the
     * "" default with null, which the TextUtils.isEmpty check there covers.
     */
    private String from = "";
    private String visitNumbers = "";

    private WebViewBusiness webViewBusiness;
    private RelativeLayout searchLayoutView;

    private String data, router;

    /**
     * When true, both the toolbar back button and the hardware back key ask the page first and
     * finish only if its script returns true; when false they finish directly.
     */
    public boolean backJsCallUseH5 = false;

    private Toolbar mToolbar;

    /**
     * Handler on the main looper; handleMessage returns false, so after handlerMessage the
     * Handler's own handleMessage also runs. onActivityResult uses it only for postDelayed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            WebViewActivity.this.handlerMessage(msg);
            return false;
        }

    });

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Has to run first: it assigns mToolbar, layout_leftButtonItems and webView, which
        // setSupportActionBar, addBackButton and the WebViewBusiness constructor below all use.
        this.getLayoutFromXml();
        setSupportActionBar(mToolbar);
        styleStatusBar();
        addBackButton();
        data = getIntent().getStringExtra("data");
        router = getIntent().getStringExtra("router");
        from = getIntent().getStringExtra("from");
        visitNumbers = getIntent().getStringExtra("visitNumbers");
        // WebViewBusiness gets the WebView created in getLayoutFromXml plus the raw "data" and
        // "router" extras, either of which may be null.
        webViewBusiness = new WebViewBusiness(this, this, webView, data, router);

        AndroidBug5497Workaround.assistActivity(this);
    }

    private void handlerMessage(Message msg) {

    }


    /**
     * Must follow setSupportActionBar(mToolbar) so getSupportActionBar() returns the toolbar's
     * bar; the built-in title and up arrow are hidden because mTitle and the back button in the
     * custom view replace them.
     */
    public void styleStatusBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        StatusBarUtil.StatusBarLightMode(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Takes the toolbar from activity_webview and fills it with one RelativeLayout: a left button
     * row with a 10dp left margin, a right button row aligned to the parent's right, and a black
     * 18dp title centred between them. It then appends a FrameLayout holding a new full-size
     * WebView to drawlayout.
     */
    private void getLayoutFromXml() {
        LinearLayout layout_main = findViewById(R.id.drawlayout);
        mToolbar = layout_main.findViewById(R.id.tool_bar);
        RelativeLayout customView = new RelativeLayout(this.context());

        layout_leftButtonItems = new LinearLayout(this.context());
        layout_leftButtonItems.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams leftItemsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftItemsParams.leftMargin = this.px(10.0f);
        leftItemsParams.bottomMargin = 1;
        layout_leftButtonItems.setGravity(Gravity.CENTER_VERTICAL);
        customView.addView(layout_leftButtonItems, leftItemsParams);

        layout_rightButtonItems = new LinearLayout(this.context());
        layout_rightButtonItems.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rightItemsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightItemsParams.rightMargin = this.px(10.0f);
        rightItemsParams.bottomMargin = 1;
        rightItemsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout_rightButtonItems.setGravity(Gravity.CENTER_VERTICAL);
        customView.addView(layout_rightButtonItems, rightItemsParams);

        mTitle = new TextView(this.context());
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        customView.addView(mTitle, title_params);

        Toolbar.LayoutParams cust_param = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(customView, cust_param);
        // Removes the toolbar's default start and end insets so the button rows sit at their own
        // 10dp margins from the edges.
        mToolbar.setContentInsetsRelative(0, 0);

        layout_container = new FrameLayout(this.context());
        this.webView = new WebView(this.context());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout_container.addView(webView, p);

        LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout_main.addView(layout_container, container_params);
    }


    /**
     * Builds the same header and WebView tree as getLayoutFromXml without any XML: a new vertical
     * LinearLayout whose blue 73dp toolbar has 17dp top padding for a transparent status bar, with
     * a white title, and returns that root for the caller to attach.
     */
    private LinearLayout getLayout() {
        LinearLayout layout_main = new LinearLayout(this.context());
        layout_main.setOrientation(LinearLayout.VERTICAL);

        mToolbar = new Toolbar(this.context());
        //状态栏透明
        mToolbar.setPadding(0, this.px(17.0f), 0, 0);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.app_color_blue));
        Toolbar.LayoutParams tool_params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, this.px(73.0f));
        layout_main.addView(mToolbar, tool_params);


        RelativeLayout customView = new RelativeLayout(this.context());
        layout_leftButtonItems = new LinearLayout(this.context());
        layout_leftButtonItems.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams leftItemsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftItemsParams.leftMargin = this.px(10.0f);
        leftItemsParams.bottomMargin = 1;
        layout_leftButtonItems.setGravity(Gravity.CENTER_VERTICAL);
        customView.addView(layout_leftButtonItems, leftItemsParams);

        layout_rightButtonItems = new LinearLayout(this.context());
        layout_rightButtonItems.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rightItemsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightItemsParams.rightMargin = this.px(10.0f);
        rightItemsParams.bottomMargin = 1;
        rightItemsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout_rightButtonItems.setGravity(Gravity.CENTER_VERTICAL);
        customView.addView(layout_rightButtonItems, rightItemsParams);

        mTitle = new TextView(this.context());
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        customView.addView(mTitle, title_params);

        Toolbar.LayoutParams cust_param = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(customView, cust_param);
        mToolbar.setContentInsetsRelative(0, 0);

        layout_container = new FrameLayout(this.context());
        this.webView = new WebView(this.context());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout_container.addView(webView, p);
        LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout_main.addView(layout_container, container_params);
        return layout_main;
    }

    /**
     * param is a JSON object such as {"title":"Home"}; optString yields "" when "title" is absent,
     * which blanks the header, while malformed JSON is only logged and leaves the title as it was.
     */
    @Override
    public void setTitle(String param) {
        try {
            String title = new JSONObject(param).optString("title");
            mTitle.setText(title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean push(String params) {
        // Always reports that the push was not handled here.
        return false;
    }

    @Override
    public boolean pop(String params) {
        // Takes the same path as the hardware back key, so with backJsCallUseH5 the page may still
        // keep the activity open, even though true is returned either way.
        this.onBackKey(params);
        return true;
    }

    @Override
    public void pushHeaderLeftBtn(String params) {
        try {
            JSONArray arr = new JSONArray(params);
            // params must be a JSON array of button objects; addHeaderBtn keeps only as many as
            // fit the two-per-side limit.
            this.addHeaderBtn(layout_leftButtonItems, arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pushHeaderRightBtn(String params) {
        try {
            JSONArray arr = new JSONArray(params);
            this.addHeaderBtn(layout_rightButtonItems, arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRightHeaderBadge(String params) {
        try {
            // params is one object carrying "id" and "number", matched against the right-hand
            // buttons.
            JSONObject arr = new JSONObject(params);
            this.addRightHeaderBadge(layout_rightButtonItems, arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearHeaderLeftBtn() {
        // removeAllViews also takes out the back button, so it is re-added, leaving one free slot
        // on the left for later pushes.
        layout_leftButtonItems.removeAllViews();

        //添加返回按钮
        this.addBackButton();
    }

    @Override
    public void clearHeaderRightBtn() {
        // Leaves both right-hand slots free for the next pushHeaderRightBtn.
        layout_rightButtonItems.removeAllViews();
    }


    //{"background":"777777","title":"222222","button":"987654"}
    @Override
    public void changeHeaderColor(String params) {
        // Each key is optional, and a missing key or the value "default" leaves that colour
        // unchanged; background and title values go through ColorUtil.getColor before
        // Color.parseColor.
        try {
            JSONObject obj = new JSONObject(params);
            String background, title, button;
            background = title = button = null;
            String def = "default";
            if (obj.has("background")) {
                background = obj.getString("background").equals(def) ? null : obj.getString("background");
            }
            if (obj.has("title")) {
                title = obj.getString("title").equals(def) ? null : obj.getString("title");
            }
            if (obj.has("button")) {
                button = obj.getString("button").equals(def) ? null : obj.getString("button");
            }
            if (background != null) {
                mToolbar.setBackgroundColor(Color.parseColor(ColorUtil.getColor(background)));
            }
            if (title != null) {
                mTitle.setTextColor(Color.parseColor(ColorUtil.getColor(title)));
            }
            if (button != null) {
                for (int i = 0; i < layout_leftButtonItems.getChildCount(); i++) {
                    View v = layout_leftButtonItems.getChildAt(i);
                    // Leaves the back button, identified by the id addBackButton gives it, out of
                    // the recolouring.
                    if (v.getId() == R.id.backview) {
                        continue;
                    }
                    if (v instanceof TextView) {
                        ((TextView) v).setTextColor(Color.parseColor(button));
                    }
                }
                for (int i = 0; i < layout_rightButtonItems.getChildCount(); ++i) {
                    View v = layout_rightButtonItems.getChildAt(i);
                    if (v instanceof TextView) {
                        ((TextView) v).setTextColor(Color.parseColor(button));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the unread badge of the first IconTextViewEx whose id_2 equals obj's "id": "0" hides
     * the count, any other value is shown as text. Example: {"id":"msg","number":"3"} shows 3 on
     * the button pushed with id "msg"; without "id" nothing changes.
     */
    public void addRightHeaderBadge(LinearLayout header_layout, JSONObject obj) {
        for (int i = 0; i < header_layout.getChildCount(); ++i) {
            View child = header_layout.getChildAt(i);
            if (child == null || !(child instanceof IconTextViewEx)) {
                continue;
            }
            if (!obj.has("id")) {
                continue;
            }
            String id = obj.optString("id") == null ? "" : obj.optString("id");
            if (id.equals(((IconTextViewEx) child).id_2)) {
                String totalCount = obj.optString("number") == null ? "" : obj.optString("number");
                if (totalCount.equals("0")) {
                    ((IconTextViewEx) child).mUnreadCountTextView.setVisibility(View.INVISIBLE);
                } else {
                    ((IconTextViewEx) child).mUnreadCountTextView.setVisibility(View.VISIBLE);
                    ((IconTextViewEx) child).mUnreadCountTextView.setText(totalCount);
                }
                // Stops at the first match, so buttons sharing one id_2 after it keep their old
                // badge.
                break;
            }
        }
    }

    /**
     * Each side holds at most two children, so free slots are 2 minus the current count, capped by
     * the array length; extra entries are dropped. Example: the left side already has the back
     * button (1 child) and an array of three arrives, so free = 1 and only arr[0] becomes a
     * button; at two or more children nothing is added.
     */
    public void addHeaderBtn(LinearLayout header_layout, JSONArray arr) {
        if (header_layout.getChildCount() < 2) {
            int aviable_count = 2 - header_layout.getChildCount();
            if (arr.length() < aviable_count) {
                aviable_count = arr.length();
            }

            for (int i = 0; i < aviable_count; i++) {
                final JSONObject obj = arr.optJSONObject(i);
                IconTextViewEx iconTextViewEx = new IconTextViewEx(this.context());
                //设置字体的大小
                iconTextViewEx.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                //设置字体的颜色
                iconTextViewEx.button.setTextColor(Color.BLACK);
                //设置ICON和button上的值
                String text = "";
                //添加Icon
                if (obj.has("icon")) {
                    //获取字体
                    if (obj.optJSONObject("icon").has("browser")) {
                        // The icon name has "-" replaced by "_" and is wrapped in braces before
                        // any text; {"icon":{"browser":"ic-add"},"text":"Add"} gives the label
                        // "{ic_add} Add".
                        String icon = obj.optJSONObject("icon").optString("browser");
                        icon = icon.replace("-", "_");
                        icon = "{" + icon + "}";
                        text = text + icon;
                    }
                }
                if (obj.has("text")) {
                    text +=  " " + (obj.optString("text") == null ? "" : obj.optString("text"));
                }
                iconTextViewEx.button.setText(text);
                if (obj.has("id")) {
                    iconTextViewEx.id_2 = obj.optString("id") == null ? "" : obj.optString("id");
                }
                // The eventType value is placed into a createEvent script run on each tap, only
                // while NewIntentUtils.canNewIntent() allows it; the script's result is ignored.
                if (obj.has("eventType") && obj.optString("eventType") != null) {
                    final String jsCallback = obj.optString("eventType");
                    iconTextViewEx.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NewIntentUtils.canNewIntent()) {
                                String backJsCall = "javascript:window.JSBridge.utils.createEvent('%s',false,false)()";
                                backJsCall = String.format(backJsCall, jsCallback);
                                WebViewActivity.this.webView.evaluateJavascript(backJsCall, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        }
                    });
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not passed through px() like the other header
                // sizes.
                params.leftMargin = 15;
                params.rightMargin = 15;
                header_layout.addView(iconTextViewEx, params);

            }
        }
    }

    /**
     * Adds a second custom view to the toolbar, 30dp from the left, holding a cancel text pinned
     * right and a search-action EditText filling the space to its left. The hint defaults to
     * "please enter search content" and is replaced by a non-empty "hint" from params; each call
     * adds a new view and overwrites searchLayoutView, so removeHeaderSearchView removes only the
     * latest.
     */
    @Override
    public void addHeaderSearchView(String params) {
        searchLayoutView = new RelativeLayout(this.context());
        Toolbar.LayoutParams cust_param = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        cust_param.leftMargin = this.px(30.0f);
        mToolbar.addView(searchLayoutView, cust_param);
        TextView cancelView = new TextView(this.context());
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancelView.setTextColor(getResources().getColor(R.color.white));
        // The id lets the EditText's LEFT_OF rule below place it against this view.
        cancelView.setId(R.id.cancelview);
        RelativeLayout.LayoutParams canParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelView.setPadding(this.px(5), 0, this.px(5), 0);
        canParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        canParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchLayoutView.addView(cancelView, canParams);

        EditText editText = new EditText(context());
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        RelativeLayout.LayoutParams editp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editp.addRule(RelativeLayout.CENTER_VERTICAL);
        editp.addRule(RelativeLayout.LEFT_OF, R.id.cancelview);
        searchLayoutView.addView(editText, editp);
        editText.setHint("请输入搜索内容");
        try {
            JSONObject par = new JSONObject(params);
            if (par.has("hint")) {
                String hint = par.getString("hint");
                if (hint != null && hint.length() > 0) {
                    editText.setHint(hint);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
    }

    @Override
    public void removeHeaderSearchView(String params) {
        // params is ignored; the reference is cleared so the removed view is not held.
        mToolbar.removeView(searchLayoutView);
        searchLayoutView = null;
    }

    /**
     * Puts a 30x30dp TextView carrying the back drawable on the left; its backview id keeps
     * changeHeaderColor from recolouring it. Taps only act while NewIntentUtils.canNewIntent()
     * allows it.
     */
    private void addBackButton() {
        mBtnBack = new TextView(this.context());
        mBtnBack.setId(R.id.backview);
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(this.px(30), this.px(30));
        Drawable left = getResources().getDrawable(R.drawable.btn_title_back);
        //一定要执行setBounds否则图标不显示
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        mBtnBack.setCompoundDrawables(left, null, null, null);
        layout_leftButtonItems.addView(mBtnBack, backParams);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewIntentUtils.canNewIntent()) {
                    if (WebViewActivity.this.backJsCallUseH5) {
                        String backJsCall = "javascript:window.JSBridge.utils.createEvent('pageBack',false,true)()";
                        WebViewActivity.this.webView.evaluateJavascript(backJsCall, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.d("onReceiveValue1", value);
                                // evaluateJavascript delivers the script result JSON-encoded, so
                                // only a JS boolean true or the number-free literal true arrives
                                // as the bare string "true"; a JS string "true" would arrive
                                // quoted and not close the page.
                                if (value != null && value.equals("true")) {
                                    WebViewActivity.this.onFinish(null);
                                }
                            }
                        });
                    } else {
                        WebViewActivity.this.onFinish(null);
                    }
                }
            }
        });
    }

    /**
     * jsPrams is not used; unlike the back button, this path sends 'KEYCODE_BACK' and has no
     * canNewIntent check.
     */
    private void onBackKey(String jsPrams) {
        if (backJsCallUseH5) {
            String backJsCall = "javascript:window.JSBridge.utils.createEvent('KEYCODE_BACK',false,true)()";
            webView.evaluateJavascript(backJsCall, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.d("onReceiveValue", value);
                    if (value != null && value.equals("true")) {
                        WebViewActivity.this.onFinish(null);
                    }
                }
            });
        } else {
            this.onFinish(null);
        }
    }

    private void onMenuKey() {
        // Informs the page of the menu key; the returned value changes nothing here.
        String backJsCall = "javascript:window.JSBridge.utils.createEvent('KEYCODE_MENU',false,true)()";
        webView.evaluateJavascript(backJsCall, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value.equals("true")) {
                }
            }
        });
    }

    /**
     * The "inital_url" extra, holding JSON like {"url":...}, is added only when jsParams is
     * non-null; every call in this class passes null. The key spelling must match the one read in
     * onActivityResult.
     */
    private void onFinish(String jsParams) {
        Intent result = new Intent();
        if (jsParams != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("url", webViewBusiness.initial_url());
                result.putExtra("inital_url", obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // TextUtils.isEmpty also covers a null "from" from the intent, so equals is never called
        // on null.
        if (!TextUtils.isEmpty(from) && from.equals("HomeListItem_Mypatient")) {
            EventBus.getDefault().post(new NotifyEvent("MSG_REFRESH_WEBVIEW_CALL_GETPATIENT_MYPATIENT", visitNumbers));
        }
        // Result code 34 is what a parent WebViewActivity's onActivityResult checks to reload its
        // own page via onReVisibleController.
        setResult(34, result);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are tested in order, so code 34 wins for any request code; the other cases are
        // a picture pick (request 1 with RESULT_OK), a cancel with no data, and 33, which closes
        // this activity as well.
        if (resultCode == 34) {

            String pre_init_url = data.getStringExtra("inital_url");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 10 ms later on the main looper rather than inside the result callback;
                    // pre_init_url is null when the returning activity added no "inital_url".
                    webViewBusiness.onReVisibleController(pre_init_url);
                }
            }, 10);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            List<Uri> uriList = Matisse.obtainResult(data);
            if (resultCode == RESULT_OK) {

                // Loads the first picked Uri as a bitmap and inserts it into MediaStore to get a
                // content Uri, which is passed on as a one-element array.
                Bitmap bitmap = ImageUtil.getBitmapFormPath(uriList.get(0));
                Uri imgUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                webViewBusiness.resultForSelectPic(requestCode,new Uri[]{imgUri});
            }

        } else if (resultCode == 0 && null == data) {
            // A null array tells WebViewBusiness the pick ended without a picture.
            webViewBusiness.resultForSelectPic(requestCode, null);
        } else if (resultCode == 33) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 300 is handled: the first grant result decides, and on denial a "camera
        // permission not obtained" toast is shown before reporting false.
        switch (requestCode) {
            case 300:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    webViewBusiness.onInputActionSendPicture(true);
                } else {
                    Toast.makeText(WebViewActivity.this, "未获取到相机权限", Toast.LENGTH_SHORT).show();
                    webViewBusiness.onInputActionSendPicture(false);
                }
                break;
            default:
        }
    }

    private Context context() {
        return this;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        // Back and menu key-ups are consumed by returning true, so the default back handling never
        // finishes the activity; closing depends on onBackKey.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.onBackKey(null);
        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            this.onMenuKey();
        } else {
            ret = super.onKeyUp(keyCode, event);
            return ret;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, handing teardown of the page logic to WebViewBusiness.
        webViewBusiness.free();
    }

    /**
     * Converts dp to px and rounds half up: at density 3.0, 10dp gives 30.5 and becomes 30; at
     * density 1.5, 17dp gives 26.
     */
    private int px(float dpValue) {
        final float scale = this.context().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
