package com.drabefen.onlinecall.comparator;

import com.drabefen.onlinecall.bean.CalledHistoryInfo;

import java.util.Comparator;

public class CalledHistoryComparator implements Comparator<CalledHistoryInfo> {

    @Override
    public int compare(CalledHistoryInfo analogPhoneBooInfo, CalledHistoryInfo targetCallShistoryInfo) {
        // Newest call first: 1 when the second argument's time is later. Equal times give 0.
        // Both call times must parse as long, or parseLong throws NumberFormatException.
        return Long.compare(Long.parseLong(targetCallShistoryInfo.getCallTime()), Long.parseLong(analogPhoneBooInfo.getCallTime()));
    }
}
