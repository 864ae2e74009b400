/*
 * Shows a shared whiteboard screen: a MarkZoomWbView is built in code and placed in the layout
 * container, and a presenter drives it through the view-contract callbacks for the title,
 * visibility, loading dialog, board swaps and redraws. The presenter is given through
 * setPresenter. onCreateView runs findView, initViews, initValues and initListeners in that order,
 * so the presenter must already be set when the view is created. A tracked orientation and the
 * obstacleNeedShow flag together pick which of two obstacle images shows and which scale mode
 * WhiteBoardOperation gets. Taps on the root view and the save button both go to the presenter.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.robotPen.RobotPenWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class WhiteBoardFragment extends BaseFragment implements IWhiteBoardContract.IWhiteBoardView, View.OnTouchListener,
        View.OnClickListener {

    private static final String TAG = "WhiteBoardFragment";

    TextView titleTextView;

    LinearLayout whiteBoardLinearLayout;

    private MarkZoomWbView whiteBoardView;

    private ProgressDialog loadingDialog;

    IWhiteBoardContract.IWhiteBoardPresenter whiteBoardPresenter;

    /**
     * Position of the last single-pointer down event; -1 means no pending tap, and onTouch resets
     * both to -1 after a tap or a multi-pointer down.
     */
    int downX = -1;
    int downY = -1;

    ImageView obstacleLandscapeImageView;

    ImageView obstaclePortraitImageView;

    /**
     * Last known orientation as a Configuration.ORIENTATION_* value, set in initValues and
     * onConfigurationChanged and read by setObstacleNeedShow.
     */
    int orientation;

    /**
     * Whether an obstacle image may be shown at all; cleared for audio-only products in
     * initValues, overwritten by setObstacleNeedShow and checked on every rotation.
     */
    boolean obstacleNeedShow = true;

    ImageView btnSaveWb;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findView must run first because every later init step reads the views it stores in
        // fields.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView(view);
        initViews(view);
        initValues();
        initListeners();

        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fsmeeting_fragment_board, null);
    }

    private void findView(View view) {
        titleTextView = view.findViewById(R.id.tv_title);
        whiteBoardLinearLayout = view.findViewById(R.id.ll_white_board);
        obstacleLandscapeImageView = view.findViewById(R.id.obstacle_landscape_image_view);
        obstaclePortraitImageView = view.findViewById(R.id.obstacle_portrait_image_view);
        btnSaveWb = view.findViewById(R.id.btn_save_wb);
    }

    @Override
    protected void initViews(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        // The board view is created in code, added to the container at full size and also handed
        // to the RobotPen point converter singleton.
        whiteBoardView = new MarkZoomWbView(getContext(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RobotPenWbPointConverter.getInstance().setWhiteBoardView(whiteBoardView);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getActivity().getString(R.string.waiting));

        // Needs the presenter from setPresenter; if it was not set before the view is created,
        // this dereferences null.
        whiteBoardPresenter.start();

        if (MeetingModel.getInstance().getProductType() == MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY){
            obstacleNeedShow = false;
        }

        // At startup, portrait hides the landscape image and uses scale mode 0, while landscape
        // hides the portrait image and uses scale mode 1. The image for the current orientation is
        // shown only while obstacleNeedShow holds.
        if(ScreenUtils.isPortrait(getContext())){
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);

            if (obstacleNeedShow){
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(0);
        }else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow){
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(1);
        }
        // Both images are sized whatever the orientation. The landscape image takes its width from
        // element 0 of the block computed with false, and the portrait image takes its height from
        // element 1 of the block computed with true.
        ViewGroup.LayoutParams layoutParams = obstacleLandscapeImageView.getLayoutParams();
        layoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[0];
        obstacleLandscapeImageView.setLayoutParams(layoutParams);
        layoutParams = obstaclePortraitImageView.getLayoutParams();
        layoutParams.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[1];
        obstaclePortraitImageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListeners() {
        // The cast requires the presenter to also implement WhiteBoardView.ChangePageCallback, or
        // a ClassCastException is thrown here.
        whiteBoardView.addChangePageCallback((WhiteBoardView.ChangePageCallback) whiteBoardPresenter);
        whiteBoardView.setOnTouchListener(whiteBoardView);
        btnSaveWb.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        whiteBoardPresenter.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike initValues, a rotation to portrait also resets the offset mode to 0, and a
        // rotation to landscape selects scale mode 2 rather than 1.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
            WhiteBoardOperation.setScaleMode(0);
            WhiteBoardOperation.setOffsetMode(0);
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            WhiteBoardOperation.setScaleMode(2);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The container is non-null only once findView has run, and by then the board view
            // exists and can be redrawn. Hiding the fragment closes any open loading dialog
            // instead.
            if (whiteBoardLinearLayout != null) {
                whiteBoardView.invalidate();
            }
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void updateWhiteBoardTitle(String title) {
        // Presenter calls can arrive before the views are bound. In that case the call is retried
        // every 200 ms on a new Handler until the title view exists. The save button is shown for
        // a non-empty title and is never hidden here.
        if (titleTextView == null) {
            final String t = title;
            new Handler().postDelayed(() -> updateWhiteBoardTitle(t), 200);
            return;
        }
        titleTextView.setText(title);
        if (title != null && !title.isEmpty()) {
            btnSaveWb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setWhiteBoardLayoutVisible(int visible) {
        // Same 200 ms retry as updateWhiteBoardTitle while the container is unbound; the save
        // button always takes the container's visibility.
        if (whiteBoardLinearLayout == null) {
            final int vsb = visible;
            new Handler().postDelayed(() -> setWhiteBoardLayoutVisible(vsb), 200);
            return;
        }
        whiteBoardLinearLayout.setVisibility(visible);
        btnSaveWb.setVisibility(visible);
    }

    @Override
    public void showLoadingDialog() {
        // Does nothing if the activity is no longer active or the dialog is already up, and a
        // failure inside show() is logged rather than thrown. loadingDialog is created in
        // initValues, so this must not run before the view exists.
        if (UiHelper.isActivityActive(getActivity()) && !loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                Logger.error(TAG, "show dialog error");
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtils.shortToast(getContext(), content);
    }

    @Override
    public void changeWhiteBoard(WhiteBoard whiteBoard) {
        // A null board is replaced by a fresh WhiteBoard so the view always has a model to draw.
        if (null == whiteBoard) {
            whiteBoard = new WhiteBoard();
        }

        whiteBoardView.setWhiteBoard(whiteBoard);
    }

    @Override
    public void refreshWhiteBoardView() {
        whiteBoardView.invalidate();
    }

    @Override
    public void setObstacleNeedShow(boolean needShow) {
        // The flag is stored so later rotations follow it. When enabled, only the image for the
        // tracked orientation is shown; for example, in landscape the landscape image is visible
        // and the portrait one hidden.
        obstacleNeedShow = needShow;
        if (!needShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
                obstaclePortraitImageView.setVisibility(View.GONE);
            } else {
                obstacleLandscapeImageView.setVisibility(View.GONE);
                obstaclePortraitImageView.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter presenter) {
        // Must be called before onCreateView, because initValues and initListeners use the
        // presenter; the presenter sets up its board model right away.
        this.whiteBoardPresenter = presenter;
        this.whiteBoardPresenter.initWhiteBoardModel();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A down stores its position unless several pointers are down, and an up within 6 px of
        // that position on both axes counts as a tap. For example, down (100, 200) and up (104,
        // 203) differ by 4 and 3, so onClick runs, while an up at (110, 200) differs by 10 and is
        // ignored. Because of the > 0 checks, a down at x or y of 0 never yields a tap.
        switch (motionEvent.getAction() & motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if(motionEvent.getPointerCount() > 1){
                    downX = -1;
                    downY = -1;
                    break;
                }
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downX > 0
                        && downY > 0
                        && Math.abs(downX - motionEvent.getX()) < 6
                        && Math.abs(downY - motionEvent.getY()) < 6) {
                    whiteBoardPresenter.onClick();
                    downX = -1;
                    downY = -1;
                }
                break;
        }
        // Every event is consumed, so the root view keeps receiving the up that follows its down.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Passes the board the view currently holds, as last set by changeWhiteBoard, to the
        // presenter for saving.
        whiteBoardPresenter.clickSaveWbBtn(whiteBoardView.getWhiteBoard());
    }
}
