/*
 * A list of image strings, appended to by CardInfo.read.
 */
package cn.elbefen.core.Module;

import java.util.ArrayList;

public class ImgList extends ArrayList<String> {

}
