/*
 * Robolectric tests for setting the consultation price: the doctor's general price, reached from
 * the business settings, and one patient's price, opened through an EventBus event. The helpers
 * walk Mine, then business settings, then the price screen, and each waits for the shown price to
 * load before it returns; a test then picks a grid preset or types a custom value and saves. Each
 * test checks the toast, whether the price screen finishes, and the price the business settings
 * show afterwards. The last test checks that a refused request still closes the loading dialog.
 */
package cn.elbefen.core.Activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job H10: the consultation price, for all patients from the business settings and for one patient. */
@RunWith(RobolectricTestRunner.class)
public class TeletextPriceActivityTest {

    @After
    public void closeScreens() {
        // Runs after each test, so screens one test opened do not carry over into the next.
        Screens.closeAll();
    }

    private static BusinessSettingsActivity business(MainActivity main) {
        Screens.tap(main.findViewById(R.id.view_mine_business_settings));
        BusinessSettingsActivity business = Screens.next(BusinessSettingsActivity.class);
        // The settings fill this text asynchronously, so this waits until it has content. The
        // waitUntil result is not asserted here, so a timeout shows only in the caller's later
        // assertions.
        App.waitUntil(() -> business.<TextView>findViewById(R.id.tv_price).length() > 0, 10000);
        return business;
    }

    private static TeletextPriceActivity priceScreen(BusinessSettingsActivity business) {
        Screens.tap(business.findViewById(R.id.layout_root));
        TeletextPriceActivity price = Screens.next(TeletextPriceActivity.class);
        EditText custom = price.findViewById(R.id.et_price_custom);
        // The doctor's price of 30 is not a preset, so it appears in the custom field; a non-empty
        // field means the screen has loaded.
        App.waitUntil(() -> custom.length() > 0, 10000);
        return price;
    }

    private static void choosePreset(TeletextPriceActivity price, int position) {
        GridView grid = price.findViewById(R.id.gv_price);
        // Passes position as both the position and the id. getChildAt only returns cells that are
        // already laid out, so position must be on screen.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String priceOf(BusinessSettingsActivity business) {
        return business.<TextView>findViewById(R.id.tv_price).getText().toString();
    }

    @Test
    public void chosenPriceIsSavedAndShownInTheBusinessSettings() {
        MainActivity main = Screens.launch();
        BusinessSettingsActivity business = business(main);
        assertEquals("30", priceOf(business));
        TeletextPriceActivity price = priceScreen(business);
        // 30 is no preset: it shows in the custom field
        assertEquals("30", price.<EditText>findViewById(R.id.et_price_custom).getText().toString());

        // Preset index 3 is the one the last assertion expects to be stored as 100.
        choosePreset(price, 3);
        Screens.tap(price.findViewById(R.id.btn_save));
        assertTrue(App.waitUntil(price::isFinishing, 10000));
        assertEquals("价格设置成功", Screens.toast());
        assertTrue(App.waitUntil(() -> "100".equals(priceOf(business)), 10000));
    }

    @Test
    public void pricesAboveTheMaximumAreRefusedAndTheMaximumItselfIsTaken() {
        MainActivity main = Screens.launch();
        BusinessSettingsActivity business = business(main);
        TeletextPriceActivity price = priceScreen(business);
        EditText custom = price.findViewById(R.id.et_price_custom);

        // 201 is one over the 200 maximum that the toast names, so the save is refused and the
        // screen stays open. 200 itself is accepted below.
        custom.setText("201");
        Screens.tap(price.findViewById(R.id.btn_save));
        assertEquals("定价高于系统要求价格:200.0元", Screens.toast());
        assertFalse(price.isFinishing());

        custom.setText("200");
        Screens.tap(price.findViewById(R.id.btn_save));
        assertTrue(App.waitUntil(price::isFinishing, 10000));
        assertTrue(App.waitUntil(() -> "200".equals(priceOf(business)), 10000));
    }

    @Test
    public void aPatientsOwnPriceLeavesTheDoctorsPrice() {
        MainActivity main = Screens.launch();
        // the patient record web page asks for this patient's price
        EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_TELETEXT_PRICE_ACTIVITY", "p3005"));
        TeletextPriceActivity price = Screens.next(TeletextPriceActivity.class);
        EditText custom = price.findViewById(R.id.et_price_custom);
        // This patient starts at 10, a non-preset value, so it shows in the custom field. Preset 1
        // is then saved.
        assertTrue(App.waitUntil(() -> "10".contentEquals(custom.getText()), 10000));
        choosePreset(price, 1);
        Screens.tap(price.findViewById(R.id.btn_save));
        assertTrue(App.waitUntil(price::isFinishing, 10000));

        EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_TELETEXT_PRICE_ACTIVITY", "p3005"));
        TeletextPriceActivity again = Screens.next(TeletextPriceActivity.class);
        // The latest dialog is the loading one for the second open. The test waits for it to close
        // before it reads the field, because the field is empty both before and after the load.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(App.waitUntil(() -> !loading.isShowing(), 10000));
        // 19 is a preset now, so the custom field stays empty
        assertEquals("", again.<EditText>findViewById(R.id.et_price_custom).getText().toString());
        // The doctor's own price is still 30, so a per-patient price does not overwrite the
        // general one.
        assertEquals("30", priceOf(business(main)));
    }

    @Test
    public void doctorWithoutPatientPricingIsToldSo() {
        // Launches with a different login argument. For this account, saving a price for patient
        // p3004 is refused with a toast and the screen stays open.
        Screens.launch("13800000002");
        EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_TELETEXT_PRICE_ACTIVITY", "p3004"));
        TeletextPriceActivity price = Screens.next(TeletextPriceActivity.class);
        App.waitUntil(() -> price.<EditText>findViewById(R.id.et_price_custom).length() > 0, 10000);
        choosePreset(price, 0);
        Screens.tap(price.findViewById(R.id.btn_save));
        assertEquals("未开通给患者定价权限", Screens.toast());
        assertFalse(price.isFinishing());
    }

    @Test
    public void businessSettingsCloseTheirLoadingDialogWhenTheRequestFails() {
        MainActivity main = Screens.launch();
        UserInfo user = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        // Replacing the stored token makes the settings request fail. That failure path must still
        // dismiss the loading dialog.
        user.token = "expired";
        ApplicationImpl.getIApplication().getLoginService().setUserInfo(user);
        Screens.tap(main.findViewById(R.id.view_mine_business_settings));
        Screens.next(BusinessSettingsActivity.class);
        // the screen showed its loading dialog; the refused request closes it
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        // Every dialog that was shown must end up closed, not just the latest one.
        assertTrue(App.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000));
    }
}
