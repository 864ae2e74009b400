/*
 * Reaches the registration list from the main screen's registration item and checks three parts:
 * the day's list, the seven-slot week strip and the calendar popup. Expected slot texts come from
 * the device clock through dayOf, so the asserts hold on any run date. The calendar step picks two
 * days back when two days on would cross into the next month. Each test opens the screen afresh
 * through open(), and @After closes every screen.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import cn.elbefen.core.Adapter.HomeListItemAdapter;
import cn.elbefen.core.R;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job H7: the day's hospital registrations, the week strip around the chosen day and the calendar. */
@RunWith(RobolectricTestRunner.class)
public class HospitalRegistrationListActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Shared entry for both tests: launch, tap the registration item, and return the screen that
     * tap started.
     */
    private static HospitalRegistrationListActivity open() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_hospital_registration_item));
        return Screens.next(HospitalRegistrationListActivity.class);
    }

    /**
     * Gives the day of month plusDays from today, zero-padded to two digits to match the slot
     * text. For example, on the 30th of a 31-day month, dayOf(2) is "01".
     */
    private static String dayOf(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        return String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Reads one strip slot's day number; id is the slot's own view, and mypatient_date_num is the
     * text inside it.
     */
    private static String slot(HospitalRegistrationListActivity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.mypatient_date_num)).getText().toString();
    }

    @Test
    public void todaysRegistrationsOpenThePatientRecord() {
        HospitalRegistrationListActivity day = open();
        RecyclerView list = day.findViewById(R.id.view_image_list);
        HomeListItemAdapter adapter = (HomeListItemAdapter) list.getAdapter();
        // Today has four registrations in the test data; the first row is the patient opened
        // below.
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 4, 10000));
        assertTrue(Screens.texts(Screens.row(list, 0)).contains("刘洋"));

        Screens.tap(Screens.row(list, 0));
        Intent record = Screens.nextIntent();
        assertEquals(WebViewActivity.class.getName(), record.getComponent().getClassName());
        // The record opens in the web view with a router path naming the tapped patient;
        // selectType=2 is checked as it stands.
        assertTrue(record.getStringExtra("router").contains("patientId=p3001&selectType=2"));
        assertEquals("HomeListItem_Mypatient", record.getStringExtra("from"));
    }

    @Test
    public void weekStripCentresOnTheChosenDayAndLoadsIt() {
        HospitalRegistrationListActivity day = open();
        HomeListItemAdapter adapter = (HomeListItemAdapter) day.<RecyclerView>findViewById(R.id.view_image_list).getAdapter();
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 4, 10000));
        // three days before today, today in the middle, three after
        assertEquals(dayOf(-3), slot(day, R.id.date_item1));
        assertEquals(dayOf(0), slot(day, R.id.date_item4));
        assertEquals(dayOf(3), slot(day, R.id.date_item7));
        assertTrue(day.findViewById(R.id.date_item4).findViewById(R.id.mypatient_date).isSelected());

        // Tapping the slot after today reloads the list for that day and moves the selection to
        // that slot.
        Screens.tap(day.findViewById(R.id.date_item5));
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 1, 10000));
        assertTrue(Screens.screen(day).contains("高血压复查"));
        assertTrue(day.findViewById(R.id.date_item5).findViewById(R.id.mypatient_date).isSelected());

        App.waitUntil(() -> false, 700); // the strip ignores a tap within 600 ms of the last one
        Screens.tap(day.findViewById(R.id.date_item3));
        assertTrue(App.waitUntil(() -> Screens.screen(day).contains("吴刚"), 10000));
        // The earlier day also has one registration, so the list was replaced rather than appended
        // to.
        assertEquals(1, adapter.getData().size());

        // a day picked in the calendar becomes the middle of the strip
        App.waitUntil(() -> false, 700);
        Screens.tap(day.findViewById(R.id.view_full_date));
        // Robolectric keeps the last popup the app showed, which here is the calendar opened by
        // the tap.
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(calendar.isShowing());
        // two days on (心悸复查 is booked then), or two days back at the end of a month
        int plus = Integer.parseInt(dayOf(2)) > Integer.parseInt(dayOf(0)) ? 2 : -2;
        // Taps the calendar cell by its unpadded number; parseInt drops the leading zero, so "05"
        // becomes "5".
        Screens.tapText(calendar.getContentView(), String.valueOf(Integer.parseInt(dayOf(plus))));
        // The picked day becomes the middle slot, item4, where today was before.
        assertEquals(dayOf(plus), slot(day, R.id.date_item4));
        // Two days back has no registrations, so the empty-state text is expected in that case.
        assertTrue(App.waitUntil(() -> Screens.screen(day).contains(plus > 0 ? "心悸复查" : "暂无数据"), 10000));
    }
}
