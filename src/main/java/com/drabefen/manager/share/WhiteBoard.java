/*
 * Board model made of pages of strokes, with a current page index. setCurPage moves the index, and
 * getCurPageStrokes exposes that page as the live list that views add to and remove from. A board
 * always has at least one page, created in the constructor.
 */
package com.drabefen.manager.share;

import java.util.ArrayList;
import java.util.List;

/**
 * [白板] 若干页，每页是若干笔标注；点的坐标按白板大小归一化到 0~1
 */
public class WhiteBoard {

    public static final int DEFAULT_WIDTH = 1600;
    public static final int DEFAULT_HEIGHT = 1200;

    /** 一笔标注 */
    public static class Stroke {
        public final int color;
        public final float width;
        /** x0, y0, x1, y1 ... */
        public final List<Float> points = new ArrayList<>();

        public Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private String title = "";
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private final List<List<Stroke>> pages = new ArrayList<>();
    /**
     * Always between 0 and the page count minus 1, because setCurPage adds a page before it moves
     * one past the end.
     */
    private int curPage;

    public WhiteBoard() {
        pages.add(new ArrayList<>());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCurPage() {
        return curPage;
    }

    /**
     * [翻页] 翻到最后一页之后时新建一页；返回是否翻页
     */
    public boolean setCurPage(int page) {
        // Accepted pages run from 0 to the page count inclusive. For example, with 2 pages and
        // page 1 current, setCurPage(2) adds a third page and returns true, while setCurPage(3) or
        // setCurPage(1) returns false.
        if (page < 0 || page > pages.size() || page == curPage) {
            return false;
        }
        if (page == pages.size()) {
            pages.add(new ArrayList<>());
        }
        curPage = page;
        return true;
    }

    public List<Stroke> getCurPageStrokes() {
        // Returns the page's own list, not a copy, so changes made through it change the board.
        return pages.get(curPage);
    }
}
