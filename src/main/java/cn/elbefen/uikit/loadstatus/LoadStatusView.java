/*
 * Overlays an error or empty state on the content, inflating each state's layout from a ViewStub
 * only the first time it is shown. Construction inflates load_status_view into this frame and
 * finds the two stubs. Each show method hides every state before revealing its own, so at most one
 * is visible at a time. A tap on the error layout hides it and asks the registered CallBack to
 * reload.
 */
package cn.elbefen.uikit.loadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elbefen.uikit.R;

public class LoadStatusView extends FrameLayout {
    private TextView mEmptyView;
    private CallBack mCallBack;
    private View mLayoutError;
    private View mLayoutEmpty;
    private View mLayoutLoading;
    private ViewStub mStubEmpty;
    private ViewStub mStubError;

    public LoadStatusView(Context context) {
        super(context);
        this.initView();
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the whole view also resets the states, so making it visible again shows nothing
        // until a show method is called.
        if (visibility != VISIBLE)
            this.hideAllStatusView();
    }

    private void initView() {
        inflate(getContext(), R.layout.load_status_view, this);
        this.initLoadStatusStubViews(this);
    }

    /**
     * Public so the stubs can be looked up in another root; the inflate helpers throw
     * IllegalArgumentException if a stub was not found.
     */
    public void initLoadStatusStubViews(View rootView) {
        mStubEmpty = (ViewStub) rootView.findViewById(R.id.layout_empty);
        mStubError = (ViewStub) rootView.findViewById(R.id.layout_error);

    }

    public void showErrorViewIfNeeded() {
        this.hideAllStatusView();
        this.inflateErrorStubIfNeeded();
        mLayoutError.setVisibility(View.VISIBLE);
    }

    public void showEmptyViewIfNeeded() {
        this.hideAllStatusView();
        this.inflateEmptyStubIfNeeded();
        mLayoutEmpty.setVisibility(View.VISIBLE);
    }


    public void hideAllStatusView() {
        this.hideErrorView();
        this.hideEmptyView();
        this.hideLoadingView();
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    private void inflateEmptyStubIfNeeded() {

        if (mStubEmpty == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }

        // A ViewStub can be inflated only once, so the inflated layout is cached and reused on
        // later calls.
        if (mLayoutEmpty == null) {
            mLayoutEmpty = mStubEmpty.inflate();
        }
    }

    private void inflateErrorStubIfNeeded() {

        if (mStubError == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }

        if (mLayoutError == null) {
            mLayoutError = mStubError.inflate();
            mLayoutError.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The error layout hides itself before the callback runs; with no callback
                    // set, the tap just clears it.
                    mLayoutError.setVisibility(View.GONE);

                    if (mCallBack != null)
                        mCallBack.onLoadStatusRefresh();
                }
            });
        }
    }


    private void hideErrorView() {
        if (mLayoutError != null)
            if (mLayoutError.getVisibility() == View.VISIBLE) {
                mLayoutError.setVisibility(View.GONE);
            }
    }

    private void hideLoadingView() {

    }

    private void hideEmptyView() {
        if (mLayoutEmpty != null) {
            if (mLayoutEmpty.getVisibility() == View.VISIBLE) {
                mLayoutEmpty.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Implemented by the host to reload content after the user taps the error layout.
     */
    public interface CallBack {

        void onLoadStatusRefresh();
    }
}
