// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). Fields are the ones the app reads and writes.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：音频参数. 值为 NULL_INT 的字段表示"不设置", 保留引擎中的当前值.
 */
public class AudioParam {
    public static final int NULL_INT = -1;

    /// 回声消除 0 关, 1 开
    public int aec;
    /// 自动增益 0 关, 1 开
    public int agc;
    /// 噪声抑制 0 关, 1 开
    public int ns;
    /// 播放音量 0-100
    public int playVolume;
    /// 采集音量 0-100
    public int recordVolume;

    public void setNullInt() {
        aec = NULL_INT;
        agc = NULL_INT;
        ns = NULL_INT;
        playVolume = NULL_INT;
        recordVolume = NULL_INT;
    }
}
