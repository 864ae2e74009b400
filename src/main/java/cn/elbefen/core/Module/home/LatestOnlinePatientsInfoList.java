/*
 * Gives a list of LatestOnlinePatientsInfo its own class type without adding behaviour.
 */
package cn.elbefen.core.Module.home;

import java.util.ArrayList;

public class LatestOnlinePatientsInfoList extends ArrayList<LatestOnlinePatientsInfo>{
}
