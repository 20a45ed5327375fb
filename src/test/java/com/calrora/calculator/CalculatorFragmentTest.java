/*
 * Robolectric tests of the 666 calculator page, driven by key strings through TestSupport.keys.
 * They cover arithmetic, the link, pillar and car count operations, and selecting counts for
 * multiplying. They also cover price labels from the settings page, the number pad, and saving
 * counts as a record of the selected group. Each test starts on tab 0 with the display cleared.
 */
package com.calrora.calculator;

import static com.calrora.TestSupport.click;
import static com.calrora.TestSupport.lastToast;
import static com.calrora.TestSupport.padTap;
import static com.calrora.TestSupport.selectNewGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.TestSupport;
import com.calrora.constants.Settings;
import com.calrora.dialog.NumberPadDialog;
import com.calrora.model.Count;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {
    private NewMainActivity activity;

    @Before
    public void start() {
        activity = TestSupport.launch(0);
        keys("c");
    }

    private View page() {
        return TestSupport.page(activity, CalculatorFragment.class);
    }

    private void keys(String typed) {
        TestSupport.keys(activity, CalculatorFragment.class, typed);
    }

    private String text(int id) {
        return TestSupport.text(page(), id);
    }

    private String counts() {
        // Joins the three count labels, for example "二X15 三X20 四X15" after 6L=.
        return text(R.id.star2) + " " + text(R.id.star3) + " " + text(R.id.star4);
    }

    /**
     * Saves the 設定 page as shown (defaults) with 三星 set to 2 and the fields given set to ".",
     * then comes back to 666.
     */
    private void savePrices(int... notNumbers) {
        TestSupport.showPage(activity, 3);
        View settings = TestSupport.page(activity, SettingFragment.class);
        ((EditText) settings.findViewById(R.id.set3)).setText("2");
        for (int id : notNumbers) ((EditText) settings.findViewById(id)).setText(".");
        click(settings.findViewById(R.id.setting));
        TestSupport.showPage(activity, 0);
    }

    @Test
    public void arithmeticThroughTheButtons() {
        keys("12+3=");
        assertEquals("15", text(R.id.textView2));
        // Operators apply left to right: 5-7 is -2, times 3.5 is -7, and divided by 2 is -3.5.
        keys("c5-7*3.5/2=");
        assertEquals("-3.5", text(R.id.textView2));
        // < deletes the last character, leaving 12.
        keys("c123<");
        assertEquals("12", text(R.id.textView2));
    }

    @Test
    public void arithmeticErrorsToast() {
        // A lone decimal point as an operand is refused and the display is cleared.
        keys("1+.=");
        assertEquals("輸入錯誤 請重新輸入!", lastToast());
        assertEquals("", text(R.id.textView2));
        // Division by zero is refused with its own toast.
        keys("8/0=");
        assertEquals("被除數不能為0", lastToast());
        keys("c1-3=/<=");
        assertEquals("請先輸入號碼", lastToast());
        // A second decimal point is refused and the first is kept.
        keys("c1..");
        assertEquals("已有小數點", lastToast());
        assertEquals("1.", text(R.id.textView2));
        // = on an empty display is refused.
        keys("c=");
        assertEquals("輸入錯誤", lastToast());
    }

    @Test
    public void linkGivesPairTripleAndQuadCountsAndRefusesOver49() {
        // Six linked numbers give C(6,2) = 15 pairs, C(6,3) = 20 triples and C(6,4) = 15 quads.
        keys("6L=");
        assertEquals("二X15 三X20 四X15", counts());
        // Fifty numbers exceed the 49 allowed.
        keys("50L=");
        assertEquals("最多49個號碼", lastToast());
    }

    @Test
    public void pillarSumsTheColumnProducts() {
        // Columns of 3, 4 and 5 give pairs 3x4 + 3x5 + 4x5 = 47 and triples 3x4x5 = 60, and three
        // columns give no quads.
        keys("3P4P5=");
        assertEquals("二X47 三X60 四X0", counts());
        // Ten columns exceed the nine supported.
        keys("1P1P1P1P1P1P1P1P1P1=");
        assertEquals("最多支援九柱", lastToast());
        keys("100P2=");
        assertEquals("請輸入號碼個數\n例如:號碼(11)(12)(15)請輸入3", lastToast());
        // 1-5= leaves -4, which is refused as a column size.
        keys("1-5=P5=");
        assertEquals("必須為正整數", lastToast());
        keys("c1.5P2=");
        assertEquals("不能有小數點", lastToast());
        // The refused inputs leave the earlier counts in place.
        assertEquals("二X47 三X60 四X0", counts());
    }

    @Test
    public void carIsTheAmountTimes48() {
        // 2 x 48 = 96.
        keys("2C=");
        assertEquals("二X96", text(R.id.star2));
        keys(".C=");
        assertEquals("輸入錯誤", lastToast());
    }

    @Test
    public void tappingCountsSelectsThemForMultiplying() {
        keys("6L=");
        // Tapping star2 and star4 selects them and switches the operator to X. 2= then doubles
        // only those: 15 becomes 30 and 20 stays.
        click(page().findViewById(R.id.star2));
        click(page().findViewById(R.id.star4));
        assertEquals("X", text(R.id.textViewmath));
        keys("2=");
        assertEquals("二X30 三X20 四X30", counts());
    }

    @Test
    public void priceLabelsTotalTheSelectedCounts() {
        // The price label stays empty until the settings page has been saved once.
        assertEquals("", text(R.id.price));
        savePrices();
        assertEquals(" $ ", text(R.id.price));
        assertEquals(" $ ", text(R.id.price2));
        keys("6L=");
        click(page().findViewById(R.id.star2));
        click(page().findViewById(R.id.star3));
        click(page().findViewById(R.id.price));
        assertEquals("1240", text(R.id.textView2)); // 15 x 80 + 20 x 2

        keys("c");
        click(page().findViewById(R.id.price2));
        // price2 opens the number pad as a showing dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NumberPadDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPriceThatIsNotANumberToasts() {
        // A "." in the four-count price makes the total fail with a toast instead of giving a
        // number.
        savePrices(R.id.set4);
        keys("6L=");
        click(page().findViewById(R.id.star4));
        click(page().findViewById(R.id.price));
        assertEquals("數值輸入錯誤 請重新輸入!", lastToast());
    }

    @Test
    public void numberPadMultipliesTheDisplayByARate() {
        savePrices();
        keys("2");
        // The pad closes after a rate is tapped.
        assertFalse(padTap(page(), R.id.star2).isShowing());
        assertEquals("11400", text(R.id.textView2)); // 2 x b2 5700
        keys("c3");
        padTap(page(), R.id.car);
        assertEquals("85500", text(R.id.textView2)); // 3 x bc 28500

        keys("c");
        // With an empty display, the pad refuses the rate with a toast.
        padTap(page(), R.id.star2);
        assertEquals("請先輸入數值", ShadowToast.getTextOfLatestToast());
        // A pillar expression is refused and the display cleared, as the last assertion shows.
        keys("3P4");
        padTap(page(), R.id.star3);
        assertEquals("不能有立柱符號", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.textView2));
    }

    @Test
    public void saveWritesTheCountsForTheSelectedGroup() {
        keys("6L=");
        click(page().findViewById(R.id.save));
        // Without a selected group, saving is refused.
        assertEquals("請先連上網路\n[帳務]->[選取]客戶名稱!", lastToast());

        selectNewGroup(activity, "A");
        String group = NewMainActivity.groupList.get(0).getPush();
        // Selecting writes the group's key, which the listener copies into selectedGroupPush.
        assertEquals(group, NewMainActivity.selectedGroupPush);
        TestSupport.showPage(activity, 0);

        keys("c");
        click(page().findViewById(R.id.save));
        // Cleared counts are refused.
        assertEquals("請先計算碰數!", lastToast());

        keys("6L=");
        click(page().findViewById(R.id.save));
        assertEquals("新增成功!", lastToast());
        // The 6L counts 15, 20 and 15 are stored as a 666 record of the group, whose count becomes
        // 1.
        assertEquals(1, NewMainActivity.groupList.get(0).getCount());
        Count saved = NewMainActivity.groupData.get(0);
        assertEquals("666 " + group + " 15.0 20.0 15.0", saved.getType() + " " + saved.getGroup() + " "
                + saved.getTwo() + " " + saved.getThree() + " " + saved.getFour());

        // With the limit at 1 and one record saved, another save is refused and nothing is added.
        // The limit is restored for later tests.
        Settings.largeLimit = 1;
        try {
            click(page().findViewById(R.id.save));
            assertEquals("目前開放1筆帳務儲存\n請刪除後繼續!", lastToast());
            assertEquals(1, NewMainActivity.groupData.size());
        } finally {
            Settings.largeLimit = 300;
        }
    }
}
