/*
 * Drives Home's patients tile through to the patient list. It checks that the list fills a first
 * page of ten rows, gains an eleventh row after a scroll to the end, and that tapping a row starts
 * the web view screen with that patient's record route. Each wait polls the adapter's data for up
 * to ten seconds, so the row checks only run once the page has arrived.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.R;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job H5: the doctor's patients, page by page, each opening its record page. */
@RunWith(RobolectricTestRunner.class)
public class MyPatientsActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test, whether it passed or failed, as JUnit's @After guarantees.
        Screens.closeAll();
    }

    @Test
    public void patientsLoadPageByPageAndOpenTheirRecord() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_my_patients_item));
        MyPatientsActivity patients = Screens.next(MyPatientsActivity.class);
        RecyclerView list = patients.findViewById(R.id.recycle_list);
        CardListItemAdapter adapter = (CardListItemAdapter) list.getAdapter();
        // Ten is the first page that the later scroll builds on; waitUntil returns false on
        // timeout, and assertTrue turns that into a failure.
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 10, 10000));
        // the most recent consultation first
        assertTrue(Screens.texts(Screens.row(list, 0)).contains("王建国"));

        Screens.scrollToEnd(list);
        // A total of 11 shows that the next page added one row and kept the first ten.
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 11, 10000));
        assertTrue(Screens.texts(Screens.row(list, 10)).contains("王磊"));

        Screens.tap(Screens.row(list, 0));
        Intent record = Screens.nextIntent();
        assertEquals(WebViewActivity.class.getName(), record.getComponent().getClassName());
        // Row 0 is the row whose name was checked above, so the patientId in this route belongs to
        // that row.
        assertEquals("/mypatient/medicalrecords?everJK=wldtdowhma&patientId=p3007&selectType=1", record.getStringExtra("router"));
    }
}
