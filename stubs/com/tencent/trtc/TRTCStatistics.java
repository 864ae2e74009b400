package com.tencent.trtc;

// Stand-in for TRTC's TRTCStatistics (com.tencent.trtc): the room statistics type the listener
// names. The stand-in measures nothing, so it never reports any.

public class TRTCStatistics {
}
