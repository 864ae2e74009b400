package com.tencent.qcloud.tim.uikit.base;

// Stand-in for TUIKit's ITitleBarLayout (com.tencent.qcloud.tim.uikit): the three title places.

public interface ITitleBarLayout {

    enum POSITION {
        LEFT,
        MIDDLE,
        RIGHT
    }
}
