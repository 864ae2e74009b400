/*
 * One page of recommended items; the list starts empty and totalCount at 0.
 */
package cn.elbefen.core.Module.mall;

import java.util.ArrayList;
import java.util.List;

public class RecommendMallInfoList {
    public List<RecommendMallInfo> resultList = new ArrayList<RecommendMallInfo>();
    public int totalCount = 0;
}
