/*
 * Drives the whiteboard area of the meeting screen. It shows whichever board WhiteBoardModel holds
 * as current and keeps the title in step with page changes reported by WhiteBoardView. It also
 * re-shows the area when the meeting switches to whiteboard data. initWhiteBoardModel must run
 * before start or showWhiteBoard, since both use the model it fetches. Saving renders a board's
 * current page into a PNG on a pool thread and reports the outcome on the main thread through the
 * Handler.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.CommonConstants;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 白板：显示会议的当前白板；会议当前数据为白板时显示白板区域；
 * 保存按钮把当前页保存为图片（FSMEETING_DIR/whiteboard 下）；单击白板发出事件 217（切换工具栏显示）。
 */
public class WhiteBoardPresenterImpl implements IWhiteBoardContract.IWhiteBoardPresenter,
        WhiteBoardView.ChangePageCallback, Observer {

    private static final String TAG = "WhiteBoardPresenter";

    private final IWhiteBoardContract.IWhiteBoardView view;
    /**
     * Posts observer callbacks and save results onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WhiteBoardModel whiteBoardModel;

    public WhiteBoardPresenterImpl(IWhiteBoardContract.IWhiteBoardView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void initWhiteBoardModel() {
        whiteBoardModel = WhiteBoardModel.getInstance();
    }

    @Override
    public void start() {
        // Shows the current board first, then starts listening to meeting changes; onStop undoes
        // only the listening.
        showWhiteBoard(whiteBoardModel.getCurWhiteBoard());
        MeetingModel.getInstance().addObserver(this);
    }

    @Override
    public void onStop() {
        MeetingModel.getInstance().deleteObserver(this);
    }

    /**
     * 切换显示的白板（例如打开了会议文档）
     */
    public void showWhiteBoard(WhiteBoard whiteBoard) {
        whiteBoardModel.setCurWhiteBoard(whiteBoard);
        // Reads the board back from the model instead of using the argument, so the view shows
        // whatever the model now holds as current.
        WhiteBoard board = whiteBoardModel.getCurWhiteBoard();
        view.changeWhiteBoard(board);
        view.updateWhiteBoardTitle(board.getTitle());
        view.setWhiteBoardLayoutVisible(View.VISIBLE);
        view.refreshWhiteBoardView();
    }

    @Override
    public void onClick() {
        // Only posts the event; the presenter itself changes nothing on a click.
        EventBus.getDefault().post(new BaseDto(217));
    }

    @Override
    public void onChangePage(WhiteBoard whiteBoard, int curPage) {
        whiteBoardModel.setCurWhiteBoard(whiteBoard);
        // curPage counts from 0, so page 0 of a 3-page board titled Plan shows as "Plan (1/3)".
        view.updateWhiteBoardTitle(whiteBoard.getTitle() + " (" + (curPage + 1) + "/" + whiteBoard.getPageCount() + ")");
    }

    @Override
    public void update(Observable o, Object arg) {
        // This only makes the area visible; switching away from whiteboard data never hides it
        // here.
        if (arg instanceof MeetingInfo && ((MeetingInfo) arg).dataActive == MeetingModel.DataActive.DATA_WHITE_BOARD) {
            handler.post(() -> view.setWhiteBoardLayoutVisible(View.VISIBLE));
        }
    }

    @Override
    public void clickSaveWbBtn(final WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return;
        }
        // The dialog stays up until the pool task posts its result back.
        view.showLoadingDialog();
        ThreadPoolManager.getInstance().execute(() -> {
            // Drawing and file writing run off the main thread; only the view updates are posted
            // back.
            String path = saveCurPage(whiteBoard);
            handler.post(() -> {
                view.dismissLoadingDialog();
                if (path == null) {
                    view.showToast(BaseApplication.getContext().getString(R.string.save_whiteboard_fail));
                } else {
                    view.showToast(BaseApplication.getContext().getString(R.string.save_whiteboard_success) + path);
                }
            });
        });
    }

    /**
     * 把白板当前页画到图片上并保存
     *
     * @return 保存的文件路径，失败时为 null
     */
    private String saveCurPage(WhiteBoard whiteBoard) {
        // One ARGB_8888 bitmap at the board's size. At 4 bytes per pixel, a 1920 by 1080 board
        // takes about 8.3 MB, and every return path recycles it.
        Bitmap bitmap = Bitmap.createBitmap(whiteBoard.getWidth(), whiteBoard.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The page is drawn on white, so the PNG has no transparent background.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (WhiteBoard.Stroke stroke : whiteBoard.getCurPageStrokes()) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            // Points are stored flat as x0, y0, x1, y1 and so on, each scaled by the board width
            // or height, so 0.5 on an 800-wide board lands at x 400.
            List<Float> points = stroke.points;
            // Joins each point to the next. Three points (6 values) pass i = 0 and i = 2 and draw
            // 2 segments. A single point draws nothing, and an odd trailing value is ignored.
            for (int i = 0; i + 3 < points.size(); i += 2) {
                canvas.drawLine(points.get(i) * whiteBoard.getWidth(), points.get(i + 1) * whiteBoard.getHeight(),
                        points.get(i + 2) * whiteBoard.getWidth(), points.get(i + 3) * whiteBoard.getHeight(), paint);
            }
        }
        File dir = new File(CommonConstants.FSMEETING_DIR, "whiteboard");
        // Without the folder nothing can be written, so the bitmap is freed and null is returned.
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        // Characters not allowed in file names, \ / : * ? " < > |, become underscores; an empty
        // title becomes whiteboard.
        String title = whiteBoard.getTitle().isEmpty() ? "whiteboard" : whiteBoard.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_");
        // Example: page index 0 of a board titled Plan gives Plan_1_, then the save time in
        // milliseconds and .png, so each save normally gets a new name.
        File file = new File(dir, title + "_" + (whiteBoard.getCurPage() + 1) + "_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(TAG, e);
            return null;
        } finally {
            // Runs after the path has been computed, so the bitmap is freed on success and on
            // failure alike.
            bitmap.recycle();
        }
    }
}
