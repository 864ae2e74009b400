package com.tencent.rtmp;

// Stand-in for LiteAV's ITXVodPlayListener (com.tencent.rtmp): VOD player events and network
// status.

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
