/*
 * Holds a list of TeletextOrderInfo entries plus a total count.
 */
package cn.elbefen.core.Module.teletext;

import java.util.ArrayList;
import java.util.List;

public class TeletextCardInfoList {

    public List<TeletextOrderInfo> resultList = new ArrayList<TeletextOrderInfo>();
    public int totalCount = 0;

}
