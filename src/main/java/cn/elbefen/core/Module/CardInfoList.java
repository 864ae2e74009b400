/*
 * A list of CardInfo entries, filled in order by PageCardList.read.
 */
package cn.elbefen.core.Module;

import java.util.ArrayList;

public class CardInfoList extends ArrayList<CardInfo> {

}
