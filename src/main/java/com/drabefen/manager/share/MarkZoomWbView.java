/*
 * Draws the current page of a WhiteBoard inside a board rectangle sized from the
 * WhiteBoardOperation modes, and turns touches into strokes stored as normalized 0..1 points on
 * that page. onTouch sends one-finger gestures through addMarkPoint when markType is 3. Any
 * gesture that gains a second finger goes to onPageSwipe, which turns the page and tells the
 * registered callbacks. layoutBoard is recomputed before every draw and every marking touch, so a
 * mode change applies at the next event. drawingStroke is the stroke still being built; it is
 * already in the page list, so it is drawn as it grows.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * [可标注的白板视图] 按 WhiteBoardOperation 的方式缩放显示白板；单指书写一笔标注，
 * 双指左右滑动翻页(向左下一页，向右上一页)
 */
public class MarkZoomWbView extends View implements View.OnTouchListener {

    private static final int PEN_COLOR = Color.RED;
    private static final float PEN_WIDTH = 4f;
    /**
     * Minimum horizontal travel for a page swipe, in dp; at density 3 it is 240 px.
     */
    private static final float PAGE_SWIPE_DP = 80f;

    private final int markType;
    private final List<WhiteBoardView.ChangePageCallback> changePageCallbacks = new ArrayList<>();
    private final Paint boardPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boardRect = new RectF();
    private WhiteBoard whiteBoard = new WhiteBoard();
    private WhiteBoard.Stroke drawingStroke;
    /**
     * X of pointer index 0 when the second finger landed; the swipe distance is measured from
     * here.
     */
    private float swipeStartX;
    /**
     * Stays true from the second finger going down until the gesture ends, so the single finger
     * left after a two-finger swipe is not taken as a stroke.
     */
    private boolean swiping;

    /**
     * @param markType 标注方式，3 为手写标注
     */
    public MarkZoomWbView(Context context, int markType) {
        super(context);
        this.markType = markType;
        boardPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addChangePageCallback(WhiteBoardView.ChangePageCallback callback) {
        // Null and already registered callbacks are ignored, so each callback is told once per
        // page change.
        if (callback != null && !changePageCallbacks.contains(callback)) {
            changePageCallbacks.add(callback);
        }
    }

    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        this.whiteBoard = whiteBoard == null ? new WhiteBoard() : whiteBoard;
        // The unfinished stroke belongs to the previous board, so the next point must start a new
        // stroke rather than extend it.
        drawingStroke = null;
        invalidate();
    }

    /**
     * [加一个标注点] x、y 为归一化坐标(0~1)；down 为 false 时结束当前这一笔
     */
    public void addMarkPoint(float x, float y, boolean down) {
        // Ending a stroke adds no point; the last point kept is the one from the final move.
        if (!down) {
            drawingStroke = null;
        } else {
            // The new stroke is put on the current page at once, so onDraw shows it while it is
            // still being drawn.
            if (drawingStroke == null) {
                drawingStroke = new WhiteBoard.Stroke(PEN_COLOR, PEN_WIDTH);
                whiteBoard.getCurPageStrokes().add(drawingStroke);
            }
            // Points are clamped to the board; for example, a touch left of the board at -0.2 is
            // stored as 0.
            drawingStroke.points.add(Math.max(0f, Math.min(1f, x)));
            drawingStroke.points.add(Math.max(0f, Math.min(1f, y)));
        }
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() >= 2 || swiping) {
            return onPageSwipe(event);
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this listener, so
        // a later second finger can still swipe pages when marking is off or the view is
        // unmeasured. The size check keeps the normalization below from dividing by a zero-width
        // rectangle.
        if (markType != 3 || getWidth() == 0 || getHeight() == 0) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        layoutBoard();
        // Converts to board-relative 0..1; with the board at left 240 and 1440 wide, a touch at x
        // 960 gives (960 - 240) / 1440 = 0.5.
        float x = (event.getX() - boardRect.left) / boardRect.width();
        float y = (event.getY() - boardRect.top) / boardRect.height();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first makes every new touch start its own stroke, even if the previous
                // gesture never delivered an up or cancel.
                drawingStroke = null;
                addMarkPoint(x, y, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                addMarkPoint(x, y, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both finish the stroke; a cancelled stroke stays on the page.
                addMarkPoint(x, y, false);
                return true;
            default:
                return false;
        }
    }

    private boolean onPageSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The stroke begun by the first finger is dropped.
                if (drawingStroke != null) {
                    whiteBoard.getCurPageStrokes().remove(drawingStroke);
                    drawingStroke = null;
                }
                swiping = true;
                // The start point is read from pointer index 0.
                swipeStartX = event.getX(0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // A negative distance means the fingers moved left, which turns to the next page;
                // a positive one turns back. For example, -300 px at density 3 passes the 240 px
                // threshold and goes from page 1 to page 2.
                float distance = event.getX(0) - swipeStartX;
                float minDistance = PAGE_SWIPE_DP * getResources().getDisplayMetrics().density;
                if (Math.abs(distance) >= minDistance) {
                    // Moving past the last page makes WhiteBoard add an empty page; moving before
                    // page 0 is refused.
                    changePage(whiteBoard.getCurPage() + (distance < 0 ? 1 : -1));
                }
                return true;
            // Moves and further pointer events of a swipe land here and are consumed with no
            // effect.
            default:
                return true;
        }
    }

    private void changePage(int page) {
        // Callbacks run only when the page really changed, so a refused or same-page swipe
        // notifies nobody.
        if (whiteBoard.setCurPage(page)) {
            invalidate();
            for (WhiteBoardView.ChangePageCallback callback : changePageCallbacks) {
                callback.onChangePage(whiteBoard, whiteBoard.getCurPage());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutBoard();
        canvas.drawRect(boardRect, boardPaint);
        for (WhiteBoard.Stroke stroke : whiteBoard.getCurPageStrokes()) {
            List<Float> points = stroke.points;
            // Strokes without one full point are skipped; the loop bound ignores an odd trailing
            // value.
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            path.moveTo(toViewX(points.get(0)), toViewY(points.get(1)));
            for (int i = 2; i + 1 < points.size(); i += 2) {
                path.lineTo(toViewX(points.get(i)), toViewY(points.get(i + 1)));
            }
            // A single point would draw nothing, so a 0.1 px segment is added and the round cap
            // shows it as a dot.
            if (points.size() == 2) {
                path.lineTo(toViewX(points.get(0)) + 0.1f, toViewY(points.get(1)));
            }
            strokePaint.setColor(stroke.color);
            // Width is in dp; for example, 4 at density 3 draws 12 px wide.
            strokePaint.setStrokeWidth(stroke.width * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * 按缩放方式算出白板在视图中的区域
     */
    private void layoutBoard() {
        // Example for a 1600 x 1200 board (ratio 0.75): mode 0 in a 1080 x 1920 view gives 1080 x
        // 810 at top 0, or at top 555 when offset mode is 1. Mode 1 in 1920 x 1080 gives 1440 x
        // 1080 with left 240. Mode 2 in 1920 x 1200 gives min(1920, 1600) = 1600 x 1200 with left
        // 160.
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float boardRatio = (float) whiteBoard.getHeight() / whiteBoard.getWidth();
        float width;
        float height;
        switch (WhiteBoardOperation.getScaleMode()) {
            case 1:
                height = viewHeight;
                width = height / boardRatio;
                break;
            case 2:
                width = Math.min(viewWidth, viewHeight / boardRatio);
                height = width * boardRatio;
                break;
            default:
                width = viewWidth;
                height = width * boardRatio;
                break;
        }
        // The board is always centred horizontally; in mode 1 it can be wider than the view, and
        // then left is negative.
        float left = (viewWidth - width) / 2;
        float top = WhiteBoardOperation.getOffsetMode() == 1 ? (viewHeight - height) / 2 : 0;
        boardRect.set(left, top, left + width, top + height);
    }

    /**
     * Inverse of the normalization in onTouch; it places stored points back in view pixels.
     */
    private float toViewX(float x) {
        return boardRect.left + x * boardRect.width();
    }

    private float toViewY(float y) {
        return boardRect.top + y * boardRect.height();
    }
}
