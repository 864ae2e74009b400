/*
 * Shows the agreement chosen by the intent's type extra as a scrollable PDF: type 1 is the user
 * agreement and type 2 the privacy policy. If no global file path is known yet, getLoginUrl
 * fetches and stores it first. getLogo then asks the server for the agreement list and passes the
 * matching entry's URL to openPDF, which downloads it on a background thread. Server errors, a
 * list too short for the type, and a failed download all fall back to openLocal, which loads a PDF
 * bundled in assets.
 */
package cn.elbefen.sso.Activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.net.SwitchUtils;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.Agreements;
import cn.elbefen.sso.model.Logo;
import cn.elbefen.sso.utils.AppCorrelationNetUtil;
import cn.elbefen.sso.utils.SsoNetUtil;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

public class AgreeActivity extends AppCompatActivity{
    /**
     * Intent extra key for the agreement type; getIntExtra reads 0 when it is absent.
     */
    public static final String TYPE = "type";

    private TextView agreeTitle;//文件标题
    private TextView tvTitle;
    private int type;//1 用户协议, 2 隐私协议
    private PDFView agreeContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_agree_activity);
        type =  getIntent().getIntExtra(TYPE,0);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        agreeTitle = (TextView) findViewById(R.id.tv_agree_title);
        ImageView ivBack = (ImageView) findViewById(R.id.toolbar_back);//返回
        tvTitle = (TextView) findViewById(R.id.toolbar_center_title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        agreeContent = (PDFView) findViewById(R.id.pdfView_agree_content);

        // A non-empty stored path lets later openings skip the file-URL request.
        if(ApplicationImpl.getGlobalFilePath() !=null && ApplicationImpl.getGlobalFilePath().length() != 0){
            getLogo();
        }else{
            getLoginUrl();
        }
    }

    /**
     * 加载本地PDF
     */
    public void openLocal(){
        try{
            String url = "";
            if(type == 1){
                tvTitle.setText("\u7528\u6237\u534f\u8bae");
                // SwitchUtils.isJuMei picks which of two bundled asset variants to load for each
                // type.
                if(SwitchUtils.isJuMei()){
                    url = "pdf/UserAgreement_jumei.pdf";
                } else {
                    url = "pdf/tv_agree.pdf";
                }
            }if (type == 2){
                tvTitle.setText("\u9690\u79c1\u534f\u8bae");
                if(SwitchUtils.isJuMei()){
                    url = "pdf/private_policy_jumei.pdf";
                } else {
                    url = "pdf/tv_privacy.pdf";
                }
            }
            // The path is relative to the app's assets folder.
            InputStream inputStream = getResources().getAssets().open(url);
            // Vertical scrolling, double-tap zoom and page 0 first; load errors and page errors
            // each show a toast.
            agreeContent.fromStream(inputStream).enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            Toast.makeText(AgreeActivity.this.getApplicationContext(), "\u6253\u5f00\u6587\u4ef6\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .onPageError(new OnPageErrorListener() {
                        @Override
                        public void onPageError(int page, Throwable t) {
                            Toast.makeText(AgreeActivity.this.getApplicationContext(), "\u6253\u5f00\u7b2c " + page + " \u9875\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                    .password(null)
                    .scrollHandle(null)
                    .load();
        }catch (Exception e){

        }

    }

    /**
     * 获取后台服务提供的url
     */
    public void getLogo(){
        SsoNetUtil.getLogo(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logo mLogo = (Logo) data;
                // A null result skips both branches, so neither a remote nor a bundled PDF is
                // loaded.
                if(null != mLogo){
                    List<Agreements> agreements = mLogo.agreements;
                    if(agreements == null || agreements.size() <= (type == 2 ? 1 : 0)){
                        // A list without the requested entry also falls back to the bundled PDF.
                        openLocal();
                    }else{
                        // Type 1 reads entry 0, type 2 reads entry 1, and anything else reads
                        // entry 0. Type 2 gets here only with at least two entries.
                        int index = 0;
                        if(type == 1){
                            index = 0;
                        }
                        if(type == 2){
                            index = 1;
                        }
                        tvTitle.setText(agreements.get(index).sourceName);
                        // The base path and the entry's url are joined with no separator, so the
                        // base must already end where the relative url begins.
                        openPDF(ApplicationImpl.getGlobalFilePath()+agreements.get(index).url);
                    }
                }
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.d("\u5f53\u524d\u7684url2","00");
                openLocal();
            }
        });
    }

    private void openPDF(final String pdfUrl){


        // Network access runs in doInBackground, off the main thread; onPostExecute runs back on
        // the main thread, where the view can be updated.
        new AsyncTask<String, Void, InputStream>() {
            @Override
            protected InputStream doInBackground(String... strings) {
                InputStream inputStream = null;
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(strings[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    // Connect and read each time out after 10 seconds, and a timeout lands in the
                    // IOException branch.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    urlConnection.connect();
                    // Any other status code falls through to disconnect and a null result.
                    if (urlConnection.getResponseCode() == 200) {
                        // 获得输入流
                        inputStream = urlConnection.getInputStream();
                        // The connection stays open on success so PDFView can still read the
                        // returned stream.
                        return inputStream;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Null tells onPostExecute to load the bundled PDF.
                return null;
            }

            @Override
            protected void onPostExecute(InputStream inputStream) {
                super.onPostExecute(inputStream);
                // On null the bundled PDF is loaded instead.
                if(inputStream != null){
                    agreeContent.fromStream(inputStream).enableSwipe(true) // allows to block changing pages using swipe
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    Toast.makeText(AgreeActivity.this.getApplicationContext(), "\u6253\u5f00\u6587\u4ef6\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .onPageError(new OnPageErrorListener() {
                                @Override
                                public void onPageError(int page, Throwable t) {
                                    Toast.makeText(AgreeActivity.this.getApplicationContext(), "\u6253\u5f00\u7b2c " + page + " \u9875\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                            .password(null)
                            .scrollHandle(null)
                            .load();
                } else {
                    openLocal();
                }
            }
        }.execute(pdfUrl);
    }

    /**
     * Fetches the base file path, stores it globally so later views skip this step, then continues
     * with getLogo; on failure it goes straight to the bundled PDF.
     */
    public void getLoginUrl(){
        AppCorrelationNetUtil.getFileUrl(AgreeActivity.this, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                //获取本地的filePath
                ApplicationImpl.setGlobalFilePath((String)data);
                // getLogo now reads the path that was just stored.
                getLogo();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                openLocal();
            }
        });
    }
}
