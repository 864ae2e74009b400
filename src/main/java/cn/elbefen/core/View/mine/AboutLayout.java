/*
 * Builds the About screen. It inflates the layout, shows the app version, calls
 * setShowAgree(false) on the agreement view and loads the about text and logo from the server.
 * getLogo runs once from initWidget and fills the views later through its callback.
 */
package cn.elbefen.core.View.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.core.R;
import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.IResourceService;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.Logo;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.sso.view.AgreementLayout;
import cn.elbefen.uikit.utils.LoadImageUtils;

public class AboutLayout extends FrameLayout {
    private ImageView about_logo;
    private TextView txt_about_name;
    private TextView textVersion;
    private TextView tv_about__content;
    private AgreementLayout tv_about_agrement;
    private IResourceService mIResourceService;
    private IApplication mIApplication;

    public AboutLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public AboutLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public AboutLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    public void initWidget(Context context) {
        inflate(context, R.layout.layout_about, this);
        tv_about__content = findViewById(R.id.tv_about__content);
        about_logo = findViewById(R.id.about_logo);
        txt_about_name = findViewById(R.id.txt_about_name);
        textVersion = findViewById(R.id.tv_vision);
        tv_about_agrement = findViewById(R.id.tv_about_agrement);
        // The version gets a "V" prefix, e.g. "1.4.2" shows as "V1.4.2".
        textVersion.setText("V" + ApplicationImpl.getIApplication().getAppInfoService().getAppVersion());
        // The request returns at once; text and logo appear only when the callback succeeds.
        getLogo();
        tv_about_agrement.setShowAgree(false);
    }

    public void getLogo() {
        SsoNetUtil.getLogo(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logo mLogo = (Logo) data;
                // The checks skip the update when the reply is null or the views were not found.
                if (mLogo != null && tv_about__content != null && about_logo != null) {
                    tv_about__content.setText(mLogo.aboutText);

                    // The image path is the global file path followed by the relative appLogo,
                    // loaded with radius 0 and the bundled drawable as fallback.
                    LoadImageUtils.LoadImageInRadius(about_logo,ApplicationImpl.getGlobalFilePath() + mLogo.appLogo, 0, R.drawable.shangyizhixin);
                }
            }

            // On failure the views keep the content from the inflated layout.
            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }
}
