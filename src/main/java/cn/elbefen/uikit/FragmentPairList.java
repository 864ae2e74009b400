/*
 * ArrayList whose entries each pair a String with a Fragment.
 */
package cn.elbefen.uikit;

import android.support.v4.app.Fragment;
import android.util.Pair;

import java.util.ArrayList;

@SuppressWarnings({"serial"})
public class FragmentPairList extends ArrayList<Pair<String, Fragment>> {
}
