/*
 * Lazily created singleton that holds the meeting's current whiteboard; the getter and setter are
 * synchronized and never hand out null.
 */
package com.drabefen.manager.share;

/**
 * [会中的白板] 当前白板，离开会议时释放
 */
public class WhiteBoardModel {

    private static WhiteBoardModel instance;

    private WhiteBoard curWhiteBoard = new WhiteBoard();

    public static synchronized WhiteBoardModel getInstance() {
        if (instance == null) {
            instance = new WhiteBoardModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        instance = null;
    }

    private WhiteBoardModel() {
    }

    public synchronized WhiteBoard getCurWhiteBoard() {
        return curWhiteBoard;
    }

    public synchronized void setCurWhiteBoard(WhiteBoard whiteBoard) {
        // A null argument is replaced by a fresh one-page board.
        curWhiteBoard = whiteBoard == null ? new WhiteBoard() : whiteBoard;
    }
}
