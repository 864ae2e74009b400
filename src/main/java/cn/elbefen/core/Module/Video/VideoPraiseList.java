/*
 * Wraps a list of VideoPraise with a total count; toString prints the count before the list.
 */
package cn.elbefen.core.Module.Video;

import java.util.List;

public class VideoPraiseList {
    public List<VideoPraise> resultList;
    public int totalCount;
    @Override public String toString() {
        return "VideoPraiseList{" +
                "totalCount=" + totalCount +
                ", resultList=" + resultList +
                '}';
    }
}
