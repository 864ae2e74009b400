/*
 * Launches the main screen, then opens the history screen directly with an explicit intent that
 * carries one patient id, as the chat room's history entry does. It checks that the list keeps
 * only that patient's finished consultation. The @After hook closes every screen opened, so the
 * next test starts from its own launch.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.R;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job H14: one patient's finished consultations, as the chat room's "查看历史" opens them. */
@RunWith(RobolectricTestRunner.class)
public class DesignatedPatientsTeletextHistoryActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void listsOnlyThisPatientsFinishedConsultations() {
        Screens.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignatedPatientsTeletextHistoryActivity.class)
                .putExtra(DesignatedPatientsTeletextHistoryActivity.DesignatedPatientsTeletextHistory_PatientId, "p3001");
        DesignatedPatientsTeletextHistoryActivity history = Screens.open(DesignatedPatientsTeletextHistoryActivity.class, intent);
        RecyclerView list = history.findViewById(R.id.view_teletext_list);
        CardListItemAdapter adapter = (CardListItemAdapter) list.getAdapter();
        // 刘洋 has T0001 waiting and T0005 finished: only the finished one is history
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 1, 10000));
        // The condition is never true, so this only lets 300 ms pass. A late load that added the
        // waiting consultation would then show up in the next assert, which a wait for size one
        // alone could miss.
        App.waitUntil(() -> false, 300);
        assertEquals(1, adapter.getData().size());
        // Checks the single row by its complaint text, not just that some row exists.
        assertTrue(Screens.texts(Screens.row(list, 0)).contains("心悸，夜间明显。"));
    }
}
