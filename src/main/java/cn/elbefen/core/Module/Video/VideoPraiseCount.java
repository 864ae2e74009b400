/*
 * Carries one int count, beingReadMessageNum, defaulting to 0.
 */
package cn.elbefen.core.Module.Video;

public class VideoPraiseCount {
    public int beingReadMessageNum;
}
