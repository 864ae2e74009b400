/*
 * Holds a list of visit numbers that is empty after construction; callers fill it.
 */
package cn.elbefen.core.Net.Request;

import java.util.ArrayList;
import java.util.List;

public class VisitRecordNumbersRequest {
    public List<String> visitNumbers = new ArrayList<>();

    public VisitRecordNumbersRequest() {
    }
}
