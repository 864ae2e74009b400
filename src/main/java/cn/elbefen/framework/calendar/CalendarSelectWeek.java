/*
 * Groups the selectable days of one week in a list that starts empty.
 */
package cn.elbefen.framework.calendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarSelectWeek {

    public List<CalendarSelectDay> daysList = new ArrayList<>();
}
