package cn.elbefen.framework.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.elbefen.framework.mvp.delegate.IMvpDelegateCallback;
import cn.elbefen.framework.mvp.presenter.IMvpPresenter;
import cn.elbefen.framework.mvp.view.IMvpView;

/**
 * A FrameLayout that is the view of its own presenter. The presenter comes from createPresenter
 * on first use, is attached to this layout when the layout is attached to a window and detached
 * when it leaves it, so results reach the layout through getView() only while it is on screen.
 */
public abstract class MvpFrameLayout<V extends IMvpView, P extends IMvpPresenter<V>> extends FrameLayout
        implements IMvpDelegateCallback<V, P> {

    protected P presenter;

    /**
     * Passed to the presenter's detachView when the layout leaves its window.
     */
    private boolean retainInstance = false;

    public MvpFrameLayout(Context context) {
        super(context);
    }

    public MvpFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvpFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public abstract P createPresenter();

    /**
     * Created on first call, so it is never null, even before the layout is attached.
     */
    @Override
    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * The layout itself; subclasses implement their Contract's View.
     */
    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        return (V) this;
    }

    @Override
    public boolean isRetainInstance() {
        return retainInstance;
    }

    @Override
    public void setRetainInstance(boolean retainingInstance) {
        this.retainInstance = retainingInstance;
    }

    @Override
    public boolean shouldInstanceBeRetained() {
        return retainInstance;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getPresenter().attachView(getMvpView());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter stays with the layout, so attaching the layout again reattaches it.
        getPresenter().detachView(shouldInstanceBeRetained());
    }
}
