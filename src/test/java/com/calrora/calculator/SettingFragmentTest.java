/*
 * Drives the settings page (page 3). Fourteen price fields are saved, all or none, to the
 * "preFile" SharedPreferences, and saving or resetting turns on the " $ " price labels of both
 * calculator pages. FIELDS, KEYS and DEFAULTS are parallel arrays indexed together.
 */
package com.calrora.calculator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Index i pairs a view, its preference key and its reset value; for example, index 4 is set3b,
     * "b3", "57000".
     */
    private static final int[] FIELDS = {R.id.set2, R.id.set3, R.id.set4, R.id.set2b, R.id.set3b,
            R.id.set4b, R.id.setcb, R.id.set2539, R.id.set3539, R.id.set4539, R.id.set2b539,
            R.id.set3b539, R.id.set4b539, R.id.setcb539};
    private static final String[] KEYS = {"s2", "s3", "s4", "b2", "b3", "b4", "bc",
            "s2539", "s3539", "s4539", "b2539", "b3539", "b4539", "bc539"};
    private static final String[] DEFAULTS = {"80", "80", "80", "5700", "57000", "700000", "28500",
            "80", "80", "80", "5300", "57000", "750000", "21200"};

    private static TextView view(NewMainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static TextView label(NewMainActivity activity, Class<?> tab, int id) {
        return TestSupport.page(activity, tab).findViewById(id);
    }

    private static SharedPreferences prefs(NewMainActivity activity) {
        // The empty-field test shows this file already holds "uuid" after launch.
        return activity.getSharedPreferences("preFile", Context.MODE_PRIVATE);
    }

    @Test
    public void savingStoresEachPriceAndTurnsOnThePriceLabels() {
        NewMainActivity activity = TestSupport.launch(3);
        // Before any save, the 539 price label is blank.
        assertEquals("", label(activity, Lotto539Fragment.class, R.id.price).getText().toString());
        // The values "10" to "113" are all distinct, so a field saved under the wrong key would
        // fail.
        for (int i = 0; i < FIELDS.length; i++) view(activity, FIELDS[i]).setText("1" + i);
        TestSupport.click(activity.findViewById(R.id.setting));

        assertEquals("設定成功", TestSupport.lastToast());
        for (int i = 0; i < KEYS.length; i++) assertEquals(KEYS[i], "1" + i, prefs(activity).getString(KEYS[i], null));
        assertEquals(" $ ", label(activity, Lotto539Fragment.class, R.id.price).getText().toString());
        assertEquals(" $ ", label(activity, Lotto539Fragment.class, R.id.price2).getText().toString());
        TestSupport.showPage(activity, 0);
        assertEquals(" $ ", label(activity, CalculatorFragment.class, R.id.price).getText().toString());
        assertEquals(" $ ", label(activity, CalculatorFragment.class, R.id.price2).getText().toString());
    }

    @Test
    public void anEmptyFieldIsRefusedAndResetRestoresTheDefaults() {
        NewMainActivity activity = TestSupport.launch(3);
        // Each pass blanks one field; the save is refused and preferences still hold only "uuid",
        // so none of the other thirteen values was written.
        for (int empty = 0; empty < FIELDS.length; empty++) {
            for (int i = 0; i < FIELDS.length; i++) view(activity, FIELDS[i]).setText(i == empty ? "" : "7");
            TestSupport.click(activity.findViewById(R.id.setting));
            assertEquals("234星234中都需要輸入", TestSupport.lastToast());
            assertEquals(KEYS[empty], Collections.singleton("uuid"), prefs(activity).getAll().keySet());
        }

        // Reset writes the defaults to both the fields and preferences, and it also turns on the
        // price labels.
        TestSupport.click(activity.findViewById(R.id.reset));
        assertEquals("回復預設值成功", TestSupport.lastToast());
        assertEquals(" $ ", label(activity, Lotto539Fragment.class, R.id.price).getText().toString());
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(KEYS[i], DEFAULTS[i], view(activity, FIELDS[i]).getText().toString());
            assertEquals(KEYS[i], DEFAULTS[i], prefs(activity).getString(KEYS[i], null));
        }
    }
}
