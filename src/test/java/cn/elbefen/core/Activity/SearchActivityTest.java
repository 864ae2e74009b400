/*
 * Exercises the search screen from two entry points. From Home, typing a name searches members.
 * From My patients, the same screen opens marked with SEARCH_FROM_TEXLETEXT and searches that
 * doctor's patients. The patient-search tests start the search with the keyboard's search action
 * or the search icon, then read the HomeListItemAdapter's data to check paging and empty results.
 */
package cn.elbefen.core.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.Adapter.HomeListItemAdapter;
import cn.elbefen.core.R;
import cn.elbefen.core.View.search.SearchLayout;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job H3: searching members from Home and the doctor's own patients from My patients. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static RecyclerView list(SearchActivity search) {
        return search.findViewById(R.id.serch_item_list);
    }

    /** The patient search, as My patients opens it. */
    private static SearchActivity patientSearch() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_my_patients_item));
        MyPatientsActivity patients = Screens.next(MyPatientsActivity.class);
        Screens.tap(patients.findViewById(R.id.view_search));
        SearchActivity search = Screens.next(SearchActivity.class);
        // This extra marks the screen as opened from My patients; the patient-search tests rely on
        // it.
        assertEquals(SearchLayout.SEARCH_FROM_TEXLETEXT, search.getIntent().getStringExtra(SearchActivity.OPEN_FROM));
        return search;
    }

    @Test
    public void typedNameFindsMembersAndAnUnknownNameShowsNothing() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_search));
        SearchActivity search = Screens.next(SearchActivity.class);
        EditText input = search.findViewById(R.id.txt_search_input);

        // Only text is set and no key is pressed, so the wait below needs the typed text alone to
        // start the search.
        input.setText("王");
        // At least three rather than exactly three; the names checked next are what matter.
        assertTrue(App.waitUntil(() -> list(search).getAdapter().getItemCount() >= 3, 10000));
        String rows = Screens.screen(search);
        assertTrue(rows, rows.contains("王建国") && rows.contains("王秀英") && rows.contains("王磊"));
        // A name without the typed character must not show up among the results.
        assertFalse(rows.contains("刘洋"));

        Screens.tap(Screens.row(list(search), 0));
        // Only the route's path prefix is checked, since the query depends on which member sits in
        // row 0.
        assertTrue(Screens.nextIntent().getStringExtra("router").startsWith("/mypatient/medicalrecords?"));

        input.setText("查无此人");
        assertTrue(Screens.shows(search, "暂无数据"));
        // Zero data items confirm that the empty message is not covering rows left from the
        // previous search.
        assertEquals(0, ((HomeListItemAdapter) list(search).getAdapter()).getData().size());
    }

    @Test
    public void patientSearchPagesByPageNumberUntilTheLastPatient() {
        SearchActivity search = patientSearch();
        EditText input = search.findViewById(R.id.txt_search_input);
        // The search action is sent with the input still empty, which here lists the doctor's
        // patients ten per page.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeListItemAdapter adapter = (HomeListItemAdapter) list(search).getAdapter();
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 10, 10000));

        Screens.scrollToEnd(list(search));
        // the doctor has 11 patients with finished consultations: page 2 holds the last one
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 11, 10000));
        Screens.scrollToEnd(list(search));
        assertTrue(Screens.shows(search, "没有更多了"));
        // Still 11 after the second scroll, so reaching the end fetched nothing more.
        assertEquals(11, adapter.getData().size());
    }

    @Test
    public void searchIconInPatientSearchLooksAmongTheDoctorsPatients() {
        SearchActivity search = patientSearch();
        // 周敏 is a member of the hospital but has no finished consultation with this doctor
        ((EditText) search.findViewById(R.id.txt_search_input)).setText("周敏");
        // Typing alone already shows no data; the icon tap below checks that an explicit search
        // still finds nothing among the doctor's patients.
        assertTrue(Screens.shows(search, "暂无数据"));
        Screens.tap(search.findViewById(R.id.iv_search));
        HomeListItemAdapter adapter = (HomeListItemAdapter) list(search).getAdapter();
        // assertFalse on the wait: three seconds with no rows is the passing case, so this test
        // always takes at least that long.
        assertFalse(App.waitUntil(() -> adapter.getData().size() > 0, 3000));
    }
}
