package cn.elbefen.core.Fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's page fragments: inflates getLayoutResId() and hands the root to initView.
 * Subclasses need a public no-arg constructor (MainFragmentAdapter creates them by reflection).
 * onResume may also be called by hand on a page whose view does not exist yet.
 */
public abstract class BaseFragment extends Fragment {

    @LayoutRes
    public abstract int getLayoutResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(getLayoutResId(), container, false);
        initView(layout);
        return layout;
    }

    /**
     * 查找控件,默认不处理
     */
    protected void initView(View layout) {
    }
}
