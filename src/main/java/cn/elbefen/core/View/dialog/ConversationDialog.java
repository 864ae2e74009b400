/*
 * Popup menu placed relative to the parent view's window by showDialog, and closed by a tap inside
 * or outside it. The content is inflated once in the constructor, and each showDialog call
 * re-binds the tap handler to the listener passed in.
 */
package cn.elbefen.core.View.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.elbefen.core.R;
import cn.elbefen.declare.base.IItemClickListener;

public class ConversationDialog extends PopupWindow {
    private View mContentView;
    private Context mContext;
    private View mParentView;

    public ConversationDialog(Context context,View parentView) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        this.mParentView = parentView;
        initViews();
    }

    private void initViews() {
        setFocusable(true);
        // A non-null background, together with focusable and outside-touchable, lets a tap outside
        // the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.dialogWindowAnim);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_conversation,null);
        setContentView(mContentView);
    }

    public void showDialog(int x,int y,IItemClickListener listener){
        // Because of the gravity, x and y are offsets from the window's top-right corner.
        showAtLocation(mParentView, Gravity.RIGHT|Gravity.TOP,x,y);
        mContentView.findViewById(R.id.view_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing and the popup stays open; otherwise it
                // reports position 0 with no data, then closes.
                if(listener!=null){
                    listener.onItemClick(v,0,null);
                    dismiss();
                }
            }
        });
    }
}
