package cn.elbefen.core.Adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of beans. Subclasses build the holder in onCreateHolder (using
 * getViewByRes, which inflates into the RecyclerView so the item gets layout params) and bind each
 * bean in onHolder.
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

    private List<T> list;
    private ViewGroup mParent;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mParent = parent;
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        onHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract void onHolder(K holder, T bean, int position);

    public abstract K onCreateHolder();

    /**
     * Only valid inside onCreateHolder: the view is inflated with the RecyclerView as parent,
     * not attached.
     */
    protected View getViewByRes(@LayoutRes int res) {
        return LayoutInflater.from(mParent.getContext()).inflate(res, mParent, false);
    }
}
