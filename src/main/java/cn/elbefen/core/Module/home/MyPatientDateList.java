/*
 * Gives a list of MyPatientDate entries its own class type without adding behaviour.
 */
package cn.elbefen.core.Module.home;

import java.util.ArrayList;

public class MyPatientDateList extends ArrayList<MyPatientDate> {
}
