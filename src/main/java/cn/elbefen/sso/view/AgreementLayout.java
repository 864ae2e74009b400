/*
 * Inflates an agreement row with a consent checkbox and two clickable agreement titles, then fills
 * the titles from the logo data fetched by SsoNetUtil.getLogo. Each constructor runs initWidget,
 * which binds the child views, wires their click handlers and starts the fetch, so the fields are
 * set before any public method can be used. Ticking the checkbox reports its new state through
 * OnClickCheckListener. Tapping a title opens AgreeActivity with a "type" extra that tells which
 * of the two titles was tapped.
 */
package cn.elbefen.sso.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.Activity.AgreeActivity;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.Logo;
import cn.elbefen.sso.utils.SsoNetUtil;

public class AgreementLayout extends FrameLayout {

    /**
     * Written by setShowAgree but read nowhere else; the visibility is applied to the views
     * directly instead.
     */
    private boolean isShowAgree = true;
    private TextView tvAgree;
    private TextView tv_privacy;
    private CheckBox cbAgree;
    private TextView tv_agree_content;
    private OnClickCheckListener mOnClickCheckListener;
    public AgreementLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public AgreementLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public AgreementLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    /**
     * 设置是否显示协议(显示checkbox以及背景)
     * @param showAgree
     */
    public void setShowAgree(boolean showAgree){
        // The checkbox and the agreement text are hidden together with GONE, so the row collapses
        // instead of leaving blank space.
        isShowAgree = showAgree;
        cbAgree.setVisibility(isShowAgree ? View.VISIBLE : View.GONE);
        tv_agree_content.setVisibility(isShowAgree ? VISIBLE : GONE);
    }

    public void initWidget(Context context){
        inflate(context, R.layout.layout_agreement, this);
        cbAgree = findViewById(R.id.cb_agree);
        tvAgree = findViewById(R.id.tv_agree);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_agree_content = findViewById(R.id.tv_agree_content);

        cbAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginButtonAvailable();
            }
        });
        tvAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), AgreeActivity.class);
                // The two titles differ only in this extra: tvAgree passes 1 and tv_privacy passes
                // 2 under the key "type".
                intent.putExtra("type", 1);
                getContext().startActivity(intent);
            }
        });
        tv_privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), AgreeActivity.class);
                intent.putExtra("type", 2);
                getContext().startActivity(intent);
            }
        });

        getLogo();
    }

    /**
     * Forwards the checkbox state after each click, so a listener sees true after ticking and
     * false after unticking; with no listener set, a click changes only the checkbox.
     */
    private void checkLoginButtonAvailable() {
        if (cbAgree.isChecked()) {
            if (mOnClickCheckListener != null){
                mOnClickCheckListener.onClickCheck(true);
            }
        }else {
            if (mOnClickCheckListener != null){
                mOnClickCheckListener.onClickCheck(false);
            }
        }
    }


    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops the
     * reports.
     */
    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener){
        mOnClickCheckListener = onClickCheckListener;
    }

    public interface OnClickCheckListener{
        void onClickCheck(boolean bool);
    }

    /**
     * The callback result is cast to Logo, so SsoNetUtil.getLogo must deliver a Logo or null; a
     * null result leaves the titles as they were inflated.
     */
    public void getLogo() {
        SsoNetUtil.getLogo(new IBaseCallBack() {

            @Override
            public void onSuccess(Object key) {
                Logo mLogo = (Logo) key;
                Log.d("当前的url1", "" + mLogo);
                if (mLogo != null) {
                    Log.d("当前的url", ApplicationImpl.getGlobalFilePath() + mLogo.appLogo);


                    // With no agreement list, both titles stay visible with their layout text, the
                    // same fallback that onError uses.
                    if (mLogo.agreements == null || mLogo.agreements.size() == 0) {
                        tvAgree.setVisibility(View.VISIBLE);
                        tv_privacy.setVisibility(View.VISIBLE);
                    } else {
                        // Only a list of exactly two shows the second title. For example, one
                        // agreement named A shows " 《A》" in tvAgree and hides tv_privacy, while
                        // three agreements show just the first name and leave the rest unshown.
                        tvAgree.setVisibility(mLogo.agreements.size() > 0 ? View.VISIBLE : View.GONE);
                        tv_privacy.setVisibility(mLogo.agreements.size() == 2 ? View.VISIBLE : View.GONE);
                        tvAgree.setText(" 《" + mLogo.agreements.get(0).name + "》");
                        if (mLogo.agreements.size() == 2) {
                            tv_privacy.setText(" 《" + mLogo.agreements.get(1).name + "》");
                        }
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed fetch shows both titles with whatever text they already hold.
                tvAgree.setVisibility(View.VISIBLE);
                tv_privacy.setVisibility(View.VISIBLE);
            }
        });
    }
}
