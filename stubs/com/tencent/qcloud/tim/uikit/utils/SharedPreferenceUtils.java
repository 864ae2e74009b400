package com.tencent.qcloud.tim.uikit.utils;

// Stand-in for TUIKit's SharedPreferenceUtils (com.tencent.qcloud.tim.uikit). The app only declares
// a field of this type and calls none of its members.

public class SharedPreferenceUtils {
}
