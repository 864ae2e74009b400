/*
 * Scales each pen point into the white board's 0-to-1 range and forwards it, with a pen-down flag,
 * to the view set last.
 */
package com.drabefen.manager.robotPen;

import com.drabefen.manager.share.MarkZoomWbView;

/**
 * [智能笔坐标转白板坐标] 笔的书写区按设备坐标换算到白板的归一化坐标，压力为 0 时抬笔
 */
public class RobotPenWbPointConverter {

    /** 书写区的设备坐标范围 */
    private static final float PEN_AREA_WIDTH = 22000f;
    private static final float PEN_AREA_HEIGHT = 15000f;

    private static RobotPenWbPointConverter instance;

    private MarkZoomWbView whiteBoardView;

    public static synchronized RobotPenWbPointConverter getInstance() {
        if (instance == null) {
            instance = new RobotPenWbPointConverter();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        instance = null;
    }

    private RobotPenWbPointConverter() {
    }

    public void setWhiteBoardView(MarkZoomWbView whiteBoardView) {
        this.whiteBoardView = whiteBoardView;
    }

    void onPenPosition(int x, int y, int pressure) {
        // The field is read once, so the null check and the call use the same view even if another
        // thread clears it. Example: x 11000, y 7500 and pressure 30 give (0.5, 0.5) with the pen
        // down; pressure 0 gives pen up.
        MarkZoomWbView view = whiteBoardView;
        if (view != null) {
            view.addMarkPoint(x / PEN_AREA_WIDTH, y / PEN_AREA_HEIGHT, pressure > 0);
        }
    }
}
