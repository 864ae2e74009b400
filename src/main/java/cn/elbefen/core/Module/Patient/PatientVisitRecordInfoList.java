/*
 * Holds a totalCount and a list of PatientVisitRecordInfo, starting at zero and an empty list
 * rather than null.
 */
package cn.elbefen.core.Module.Patient;

import java.util.ArrayList;
import java.util.List;

public class PatientVisitRecordInfoList {
    /**
     *       responseCode: 0,
     *        responseMessage: "string",
     *        totalCount: 0,
     *        "resultList": [
     *     ],
     */

    public int totalCount = 0;
    public List<PatientVisitRecordInfo> resultList = new ArrayList<>();
}
