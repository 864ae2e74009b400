/*
 * Base RecyclerView holder that adds nothing beyond passing the item view to
 * RecyclerView.ViewHolder.
 */
package cn.elbefen.core.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
