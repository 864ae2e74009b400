/*
 * Opens the questionnaire picker straight from an intent that carries a chat's consultation id,
 * patient and visit number, after a doctor logs in. It checks that each level tab loads its own
 * list and that a tapped questionnaire starts a web page for a result. That page's route is built
 * from the chat fields and the form's ids. A result with code 34 must finish the picker, and the
 * group list must page past its first ten forms.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.elbefen.core.R;
import cn.elbefen.framework.webview.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job H13: choosing a pre-consultation questionnaire for the patient of a chat. */
@RunWith(RobolectricTestRunner.class)
public class PreConsultatioinActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The picker as the chat room of consultation T0001 (刘洋, 心血管内科) opens it. */
    private static PreConsultatioinActivity open() {
        // The picker is started straight from an intent instead of through Home's launch, so the
        // doctor is logged in here first.
        App.loginDoctor();
        ChatInfo chat = new ChatInfo();
        chat.setId("T0001");
        chat.setPatientId("p3001");
        chat.setVisitNumber("VT0001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreConsultatioinActivity.class)
                .putExtra("chatInfo", chat).putExtra("deptId", "XNK");
        return Screens.open(PreConsultatioinActivity.class, intent);
    }

    /**
     * A depth-first walk that collects every RecyclerView with id recycle_list in view-tree order;
     * it does not descend into a list it has matched.
     */
    private static List<RecyclerView> lists(View v, List<RecyclerView> found) {
        if (v instanceof RecyclerView && v.getId() == R.id.recycle_list) {
            found.add((RecyclerView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The tab list holding this many questionnaires. */
    private static RecyclerView listOf(PreConsultatioinActivity picker, int size) {
        for (RecyclerView list : lists(picker.getWindow().getDecorView(), new ArrayList<>())) {
            // Returns the first list with at least size items, so when several lists qualify,
            // view-tree order decides.
            if (list.getAdapter().getItemCount() >= size) {
                return list;
            }
        }
        throw new AssertionError("no list of " + size);
    }

    @Test
    public void questionnaireOfEachLevelOpensItsPageAndTheAnswerClosesThePicker() {
        PreConsultatioinActivity picker = open();
        // each level's list loads on its own
        assertTrue(Screens.shows(picker, "张明的复诊随访单") && Screens.shows(picker, "医院初诊问诊单")
                && Screens.shows(picker, "心内科高血压问诊单"));
        String screen = Screens.screen(picker);
        // The newline-separated run checks that the four tab titles appear together in this order.
        assertTrue(screen.contains("集团\n机构\n科室\n个人\n"));
        // another department's form and a form switched off are not offered
        assertFalse(screen.contains("儿科咳嗽问诊单") || screen.contains("停用的问诊单"));

        Screens.tapText(picker.getWindow().getDecorView(), "心内科高血压问诊单");
        Intent page = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The route takes groupId, toAccount and visitNumber from the chat info, and questionId,
        // questionName and templateId from the tapped form; isView is left empty.
        assertEquals("/h5/preconsultation?groupId=T0001&questionId=q103&questionName=心内科高血压问诊单&toAccount=p3001&visitNumber=VT0001&isView=&templateId=pc3",
                page.getStringExtra("router"));

        // the page was answered and sent
        shadowOf(picker).receiveResult(page, 34, new Intent());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void groupFormsLoadPastAFullFirstPage() {
        PreConsultatioinActivity picker = open();
        // Waits until the group form shows, so the group list already has its first page when
        // listOf picks a list by size.
        assertTrue(App.waitUntil(() -> Screens.screen(picker).contains("集团通用问诊单"), 10000));
        // A threshold of ten picks out the list holding a full first page, which is the group list
        // here.
        RecyclerView group = listOf(picker, 10);
        Screens.scrollToEnd(group);
        // eleven group forms: the second page holds the last
        assertTrue(App.waitUntil(() -> ((cn.elbefen.core.Adapter.PreConsultationListItemAdapter) group.getAdapter()).getData().size() == 11, 10000));
        Screens.scrollToEnd(group);
        // At eleven items a second scroll to the end loads nothing more and shows the end-of-list
        // footer.
        assertTrue(Screens.texts(group).contains("没有更多了"));
    }
}
