/*
 * A named ArrayList of QueryMainDiagnosesInfo that adds no members of its own.
 */
package cn.elbefen.core.Module.Patient;

import java.util.ArrayList;

public class QueryMainDiagnosesInfoList extends ArrayList<QueryMainDiagnosesInfo> {
}
