/*
 * Shows a popup at the bottom of the screen that offers camera or gallery as soon as it is
 * constructed. Once the needed camera and storage permissions are granted, it hands the choice to
 * ImgUtil. The constructor runs Init, which builds the window and shows it over the view
 * R.id.layout_root of the given Activity, so that activity's layout must contain this view. When a
 * permission is missing, the popup only asks for it, and the selection has to be started again
 * after the activity receives the permission result.
 */
package cn.elbefen.sso.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.elbefen.sso.R;
import cn.elbefen.sso.utils.ImgUtil;

public class CameraSelectPop extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "CameraSelectPop";
    private Activity mContext;
    /**
     * Passed only to ImgUtil.selectCamera; the gallery path does not use it.
     */
    private String imgName;
    public CameraSelectPop(Activity context,String imgName) {
        super(context);
        this.mContext = context;
        this.imgName = imgName;
        Init();
    }
    private View mView;
    private void Init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        mView = inflater.inflate(R.layout.layout_pop_camera, null);
        Button btnCamera = mView.findViewById(R.id.btn_camera);
        Button btnGallery = mView.findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The background is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        showAtLocation((View) mContext.findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dismiss when the touch is released above the popup content
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The touch y is compared with the top edge of ll_pop. For example, with that top
                // at 400, lifting the finger at y 250 dismisses the popup, while lifting it at y
                // 500 keeps it open. Returning true consumes every touch that reaches the root
                // view.
                int height = mView.findViewById(R.id.ll_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_camera) {
            // The popup is dismissed before the permission check, so it is already gone when a
            // permission turns out to be denied or pending.
            dismiss();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ImgUtil.selectCamera(mContext, imgName);

            } else {
                // Both permissions are requested together with request code 300, even if one is
                // already granted. The camera is not opened here, so the activity's
                // permission-result handling decides what follows.
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},300);
            }
        } else if (id == R.id.btn_gallery) {
            dismiss();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The gallery needs only storage access and uses request code 200, so a result
                // handler can tell the two requests apart.
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                ImgUtil.selectGallery(mContext);

            }
        }

    }
}
