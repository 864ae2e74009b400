/*
 * Shows a small wrap-content popup with two actions and passes each tap to an optional listener.
 * The content is inflated once in the constructor. show places the window at absolute coordinates
 * in the window that holds the given parent view. Taps do not dismiss the popup; callers do that
 * from the listener when needed.
 */
package cn.elbefen.uikit.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.elbefen.uikit.R;

public class VideoMorePopup extends PopupWindow {

    private Context mContext;
    private View mParentView;
    private IVideoMorePopupListener mListener;

    public VideoMorePopup(Context context, View parentView) {
        super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        this.mParentView = parentView;
        initViews();
    }

    private void initViews() {
        // Focusable and outside-touchable with a transparent background, so a touch outside the
        // content or the back key can dismiss the window without any visible backdrop.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popup_video_more, null);
        setContentView(contentView);
        contentView.findViewById(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onVideoRecordClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_online_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onVideoPublishClick();
                }
            }
        });
    }

    /**
     * Because of the TOP | LEFT gravity, x and y are offsets from the top-left of that window.
     */
    public void show(int x, int y) {
        showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void setVideoMorePopupListener(IVideoMorePopupListener listener) {
        mListener = listener;
    }

    public interface IVideoMorePopupListener {
        void onVideoPublishClick();

        void onVideoRecordClick();
    }


}
