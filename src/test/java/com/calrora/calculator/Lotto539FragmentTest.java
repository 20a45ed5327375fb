/*
 * Each test opens NewMainActivity on page 2 with the entry cleared by "c", types key strings
 * through TestSupport.keys, and reads the page's result views or the latest toast. Prices and
 * saving depend on setup done first, either on the settings page (page 3) or by selecting a group.
 */
package com.calrora.calculator;

import static com.calrora.TestSupport.click;
import static com.calrora.TestSupport.lastToast;
import static com.calrora.TestSupport.padTap;
import static com.calrora.TestSupport.selectNewGroup;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.TestSupport;
import com.calrora.constants.Settings;
import com.calrora.model.Count;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Where the 539 page has its own code: the link range, 車 x 38, ÷, its prices, its save and its number pad. */
@RunWith(RobolectricTestRunner.class)
public class Lotto539FragmentTest {
    private NewMainActivity activity;

    @Before
    public void start() {
        activity = TestSupport.launch(2);
        keys("c");
    }

    private View page() {
        return TestSupport.page(activity, Lotto539Fragment.class);
    }

    private void keys(String typed) {
        TestSupport.keys(activity, Lotto539Fragment.class, typed);
    }

    private String text(int id) {
        return TestSupport.text(page(), id);
    }

    @Test
    public void linkAllowsUpTo39Numbers() {
        // 39 numbers give C(39,2)=741, C(39,3)=9139 and C(39,4)=82251; 40 numbers are refused.
        keys("39L=");
        assertEquals("二X741 三X9139 四X82251", text(R.id.star2) + " " + text(R.id.star3) + " " + text(R.id.star4));
        keys("40L=");
        assertEquals("最多39個號碼", lastToast());
    }

    @Test
    public void carIsTheAmountTimes38() {
        // 2 × 38 = 76, while a lone "." cannot be an amount.
        keys("2C=");
        assertEquals("二X76", text(R.id.star2));
        keys(".C=");
        assertEquals("輸入錯誤", lastToast());
    }

    @Test
    public void aPriceThatIsNotANumberToastsOnBothPanels() {
        TestSupport.showPage(activity, 3);
        View settings = TestSupport.page(activity, SettingFragment.class);
        ((EditText) settings.findViewById(R.id.set4539)).setText(".");
        ((EditText) settings.findViewById(R.id.set4b539)).setText(".");
        click(settings.findViewById(R.id.setting));
        TestSupport.showPage(activity, 2);
        keys("6L=");
        click(page().findViewById(R.id.star4));
        click(page().findViewById(R.id.price));
        assertEquals("數值輸入錯誤 請重新輸入!", lastToast());
        click(page().findViewById(R.id.price2));
        assertEquals("數值輸入錯誤 請重新輸入!", lastToast());
    }

    @Test
    public void divisionRefusesALoneMinus() {
        // Following the computed 1-3 with "/" and "<" makes = toast rather than divide.
        keys("1-3=/<=");
        assertEquals("請先輸入號碼", lastToast());
    }

    @Test
    public void numberPadUsesThe539Rates() {
        TestSupport.showPage(activity, 3);
        click(TestSupport.page(activity, SettingFragment.class).findViewById(R.id.setting)); // the defaults as shown
        TestSupport.showPage(activity, 2);
        keys("2");
        padTap(page(), R.id.star2);
        assertEquals("10600", text(R.id.textView2)); // 2 x b2539 5300
        keys("c3");
        padTap(page(), R.id.car);
        assertEquals("63600", text(R.id.textView2)); // 3 x bc539 21200

        // An empty entry and an entry holding the P mark are both refused, and the result view
        // stays empty.
        keys("c");
        padTap(page(), R.id.star2);
        assertEquals("請先輸入數值", ShadowToast.getTextOfLatestToast());
        keys("3P4");
        padTap(page(), R.id.star4);
        assertEquals("不能有立柱符號", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.textView2));
    }

    @Test
    public void saveBetWritesA539Count() {
        keys("2C=");
        click(page().findViewById(R.id.save));
        // Saving needs a selected group first; selectNewGroup leaves page 2, so the page is shown
        // again.
        assertEquals("請先連上網路\n[帳務]->[選取]客戶名稱!", lastToast());

        selectNewGroup(activity, "B");
        String group = NewMainActivity.selectedGroupPush;
        TestSupport.showPage(activity, 2);

        keys("c");
        click(page().findViewById(R.id.save));
        // With the entry cleared there is no count to save.
        assertEquals("請先計算碰數!", lastToast());

        keys("2C=");
        click(page().findViewById(R.id.save));
        assertEquals("新增成功!", lastToast());
        assertEquals(1, NewMainActivity.groupList.get(0).getCount());
        Count saved = NewMainActivity.groupData.get(0);
        // The record is saved as type 539 for the selected group, with the 76 from 2C as the
        // two-star stake and all three stakes as doubles.
        assertEquals("539 " + group + " 76.0 0.0 0.0", saved.getType() + " " + saved.getGroup() + " "
                + saved.getTwo() + " " + saved.getThree() + " " + saved.getFour());

        // largeLimit 1 with one record stored refuses the next save, and groupData keeps one
        // entry; the limit is static, so finally puts back 300.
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
