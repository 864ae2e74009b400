package com.tencent.rtmp;

// Stand-in for LiteAV's TXLivePlayConfig (com.tencent.rtmp). The app only declares a field of this
// type.

public class TXLivePlayConfig {
}
