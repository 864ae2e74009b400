package com.tencent.rtmp;

// Stand-in for LiteAV's ITXLivePlayListener (com.tencent.rtmp): live player events and network
// status.

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
