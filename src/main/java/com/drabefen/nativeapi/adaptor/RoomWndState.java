/*
 * Describes how a room's windows are laid out and can produce a deep copy of that layout through
 * clone. The layout covers a free area, the last data block, a split area and a tab area, plus a
 * layout mode and a screen mark. RoomWndState.clone clones each nested object that is set, and
 * AreaData.clone in turn copies its DataBlock array element by element, so changing a copy's areas
 * or blocks leaves the original untouched. DataBlock can be sorted by pos, and the nested enums
 * pair each layout, split, area-style and data-type choice with an int code.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：房间布局信息
 */
public class RoomWndState implements Cloneable {
    /**
     * 自由模式信息
     */
    public FullArea fullArea;
    /**
     * 上次数据块信息
     */
    public DataBlock fullDataBlock;
    /**
     * 模式 1- 正常模式, 2- 数据模式, 3- 视频模式
     */
    public int layoutMode;
    /**
     * 分区信息
     */
    public AreaData splitArea;
    /**
     * 分屏标记
     */
    public byte screenID;
    public AreaData tabArea;

    @Override
    public Object clone() {
        RoomWndState objCopy = null;
        try {
            // Object.clone gives a field-by-field copy; the steps below replace each nested
            // reference with its own clone, while null fields stay null in the copy.
            objCopy = (RoomWndState) super.clone();
            if(fullArea != null) {
                objCopy.fullArea = (FullArea) fullArea.clone();
            }
            if(fullDataBlock != null) {
                objCopy.fullDataBlock = (DataBlock) fullDataBlock.clone();
            }
            if(splitArea != null) {
                objCopy.splitArea = (AreaData) splitArea.clone();
            }

            if(tabArea != null) {
                objCopy.tabArea = (AreaData) tabArea.clone();
            }
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return objCopy;
    }

    public static class FullArea implements Cloneable {
        /**
         * 样式
         */
        public int style;
        /**
         * 数据块
         */
        public byte[] idSet;
        /**
         * 用户自定义
         */
        public long userData;

        @Override
        protected Object clone() {
            FullArea objCopy = null;
            try {
                // A field-by-field copy only; style and userData are primitives and are copied by
                // value.
                objCopy = (FullArea) super.clone();
            }catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return objCopy;
        }
    }

    public static class AreaData implements Cloneable {
        /**
         * 分区 ID
         */
        public byte id;
        /**
         * 分区样式
         */
        public int style;
        /**
         * 该分区包含的数据区列表
         */
        public DataBlock[] dataBlockList;
        /**
         * 分屏标记
         */
        public byte screenID;
        /**
         * 用户自定义
         */
        public long userData;

        @Override
        protected Object clone() {
            AreaData objCopy = null;
            // Locks on the block array when there is one, otherwise on this object, so the copy
            // does not interleave with code that synchronizes on the same array while changing its
            // elements.
            synchronized (dataBlockList != null ? dataBlockList : this) {
                try {
                    objCopy = (AreaData)super.clone();
                    if(dataBlockList!= null) {
                        // 复制数组本身, 避免与原对象共用同一数组
                        objCopy.dataBlockList = new DataBlock[dataBlockList.length];
                        for(int i = 0; i < dataBlockList.length; i++) {
                            // Each element is cloned too, so the copy's blocks are separate
                            // objects. Every element must be non-null: a null one throws
                            // NullPointerException, the catch below prints it, and the partly
                            // filled copy is returned.
                            objCopy.dataBlockList[i] = (DataBlock)dataBlockList[i].clone();
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
                return objCopy;
            }
        }
    }

    public static class DataBlock implements Cloneable, Comparable<DataBlock> {
        /**
         * 区域显示位置
         */
        public byte pos;
        /**
         * 数据类型
         */
        public int  dataType;
        /**
         * 数据 ID
         */
        public long dataID;
        /**
         * 用户自定义
         */
        public long userData;

        @Override
        protected Object clone() {
            DataBlock objCopy = null;
            try {
                objCopy = (DataBlock) super.clone();
            } catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return objCopy;
        }

        /**
         * Orders blocks by pos ascending, so pos 1 against pos 3 gives -1 and equal pos gives 0.
         * pos is a signed byte, so a stored 200 reads as -56 and sorts before 0.
         */
        @Override
        public int compareTo(DataBlock other) {
            if(pos<other.pos) {
                return -1;
            }else if(pos==other.pos) {
                return 0;
            }

            return 1;
        }
    }

    /**
     * 功能描述：数据类型
     */
    public enum DataType {
        /**
         * 无效数据
         */
        DATA_TYPE_NONE(0),
        /**
         * 白板
         */
        DATA_TYPE_WB(1),
        /**
         * 屏幕共享
         */
        DATA_TYPE_APPSHARE(2),
        /**
         * 网页
         */
        DATA_TYPE_WEB(3),
        /**
         * 媒体共享
         */
        DATA_TYPE_MEDIASHARE(4),
        /**
         * 表决
         */
        DATA_TYPE_VOTE(5),
        /**
         * 视频
         */
        DATA_TYPE_VIDEO(6);

        /**
         * Each constant keeps the int code from its declaration, read back by getValue; for
         * example, DATA_TYPE_WB gives 1 and DATA_TYPE_VIDEO gives 6.
         */
        private DataType(int value) {
            setValue(value);
        }

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * 功能描述：分屏模式设置
     * SPLIT_STYLE_NO为该视频源不出现在分屏墙中, 其他模式按照栅格化的方式处理
     */
    public enum SplitStyle {
        /**
         * 自动
         */
        SPLIT_STYLE_AUTO(0),
        /**
         * 1 个
         */
        SPLIT_STYLE_1(1),
        /**
         * 2 个
         */
        SPLIT_STYLE_2(2),
        /**
         * 画中画
         */
        SPLIT_STYLE_P_IN_P(3),
        /**
         * 4 个
         */
        SPLIT_STYLE_4(4),
        /**
         * 6 个
         */
        SPLIT_STYLE_6(6),
        /**
         * 9 个
         */
        SPLIT_STYLE_9(9),
        /**
         * 12 个
         */
        SPLIT_STYLE_12(12),
        /**
         * 16 个
         */
        SPLIT_STYLE_16(16),
        /**
         * 25个
         */
        SPLIT_STYLE_25(25),
        /**
         * 36个
         */
        SPLIT_STYLE_36(36),
        /**
         * 49个
         */
        SPLIT_STYLE_49(49),
        /**
         * 64个
         */
        SPLIT_STYLE_64(64),
        /**
         * 该视频源不出现在分屏墙中
         */
        SPLIT_STYLE_NO(50);

        /**
         * Each code equals its grid cell count except AUTO (0), picture-in-picture (3) and NO
         * (50). So SPLIT_STYLE_9.getValue() returns 9, while SPLIT_STYLE_NO returns 50, which is
         * not a count.
         */
        private SplitStyle(int value) {
            setValue(value);
        }

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * 功能描述：布局模式
     */
    public enum AreaLayoutStyle {
        /**
         * 常规平铺模式
         */
        AREA_LAYOUT_STYLE_TILED(0),
        /**
         * 带标签页模式
         */
        AREA_LAYOUT_STYLE_TABLE(1),
        /**
         * 分屏模式
         */
        AREA_LAYOUT_STYLE_SPLIT(2),
        /**
         * 单独模式
         */
        AREA_LAYOUT_STYLE_POP(3);

        /**
         * Codes run from 0 to 3 in declaration order, so AREA_LAYOUT_STYLE_SPLIT gives 2.
         */
        private AreaLayoutStyle(int value) {
            setValue(value);
        }

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * 功能描述：窗口显示模式
     */
    public enum LayoutMode {
        /**
         * 正常模式, 数据区域和视频区域均显示
         */
        LAYOUT_MODE_NORMAL(1),
        /**
         * 数据模式, 数据区域全屏, 聊天区域显示, 视频区域不显示
         */
        LAYOUT_MODE_DATA(2),
        /**
         * 视频模式, 数据区域不显示, 只显示视频区域和聊天区域
         */
        LAYOUT_MODE_VIDEO(3),
        /**
         * 数据全屏模式
         */
        LAYOUT_MODE_DATAFULL(4);

        /**
         * Codes start at 1, not 0. NORMAL, DATA and VIDEO give 1 to 3, the same numbers listed on
         * layoutMode, and DATAFULL adds 4.
         */
        private LayoutMode(int value) {
            setValue(value);
        }

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
