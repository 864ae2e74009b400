/*
 * Reports a click on an item, with its view, position and data.
 */
package cn.elbefen.declare.base;

import android.view.View;

public interface IItemClickListener {
    void onItemClick(View v, int position, Object data);
}
