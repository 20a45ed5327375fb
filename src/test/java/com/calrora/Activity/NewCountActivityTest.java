/*
 * Robolectric tests for the record screen of a single group. open starts the app on an empty
 * database, adds groups on the 帳務 tab and starts NewCountActivity with the first group as its
 * "Group" extra. add and fill drive the record dialog. The assertions read the adapter, the total
 * text, toasts and the static lists that NewMainActivity's listeners refresh whenever posted work
 * is idled.
 */
package com.calrora.Activity;

import static com.calrora.TestSupport.click;
import static com.calrora.TestSupport.dialog;
import static com.calrora.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.TestSupport;
import com.calrora.constants.Settings;
import com.calrora.model.Count;
import com.calrora.model.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewCountActivityTest {
    private NewMainActivity main;

    /** Starts the app, adds the groups by name in the 帳務 tab and opens the first one's records. */
    private NewCountActivity open(String... names) {
        main = TestSupport.launch(1);
        TestSupport.addGroups(names);
        // groupList is filled only by the database listener, so the groups' writes must have been
        // delivered during the add clicks before get(0) works.
        Intent intent = new Intent(main, NewCountActivity.class).putExtra("Group", NewMainActivity.groupList.get(0));
        NewCountActivity activity = Robolectric.buildActivity(NewCountActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** Fills the open record dialog (type 666 when asked, else as it stands) and presses OK. */
    private static void fill(boolean is666, String two, String three, String four) {
        // Without this tap a new record is saved as 539, as the totals in the first test show; an
        // edit dialog keeps the record's current type.
        if (is666) click(dialog().findViewById(R.id.is666TextView));
        ((EditText) dialog().findViewById(R.id.twoEditText)).setText(two);
        ((EditText) dialog().findViewById(R.id.threeEditText)).setText(three);
        ((EditText) dialog().findViewById(R.id.fourEditText)).setText(four);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void add(NewCountActivity activity, boolean is666, String two, String three, String four) {
        click(activity.findViewById(R.id.addButton));
        fill(is666, two, three, four);
    }

    private static View row(int i) {
        return TestSupport.row(NewCountActivity.recyclerView, i);
    }

    private static String total(NewCountActivity activity) {
        return ((TextView) activity.findViewById(R.id.totalTextView)).getText().toString();
    }

    private static void filter(int type) {
        // Position 1 keeps only 666 records and position 2 only 539, as the counts asserted below
        // show. The screen starts unfiltered.
        NewCountActivity.countTypeSpinner.setSelection(type);
        TestSupport.idle();
    }

    @Test
    public void listsTheGroupsRecordsFilteredByTypeWithTotals() {
        NewCountActivity activity = open("甲");
        add(activity, true, "2", "", "1");
        add(activity, false, "3", "1", "");
        add(activity, true, "1.5", "", "");
        assertEquals(3, NewCountActivity.countAdapter.getItemCount());
        // Totals from the three adds: the 666 two count is 2 + 1.5 = 3.5 with four 1, and the 539
        // record has two 3 and three 1.
        assertEquals("666 總計: 二X3.5 三X0 四X1\n539 總計: 二X3 三X1 四X0", total(activity));
        filter(1);
        assertEquals(2, NewCountActivity.countAdapter.getItemCount());
        // The totals follow the filter: with only 666 listed, the 539 line falls to zeros.
        assertEquals("666 總計: 二X3.5 三X0 四X1\n539 總計: 二X0 三X0 四X0", total(activity));
        filter(2);
        assertEquals(1, NewCountActivity.countAdapter.getItemCount());
        assertEquals("類型:539", ((TextView) row(0).findViewById(R.id.typeTextView)).getText().toString());
    }

    @Test
    public void addsARecordToTheGroupAndRefusesAllZeroOrOverTheLimit() {
        NewCountActivity activity = open("甲");
        String group = NewCountActivity.group.getPush();
        // A zero next to a non-zero count is accepted. The record is stored with two as 2.0 under
        // this group's push key.
        add(activity, true, "2", "0", "");
        assertEquals("新增成功!", lastToast());
        Count count = NewMainActivity.groupData.get(0);
        assertEquals(group + " 666 2.0", count.getGroup() + " " + count.getType() + " " + count.getTwo());
        // Saving also raises the group's own count from 0 to 1.
        assertEquals(1, NewMainActivity.groupList.get(0).getCount());

        // All-zero or empty counts are refused and nothing is written, which is why the final size
        // is 2.
        add(activity, false, "0", "", "0");
        assertEquals("至少要輸入一種碰數!", lastToast());
        try {
            // With the limit lowered to 2, the second record sets countLimitReached, so the next
            // tap on add is refused before any dialog opens.
            Settings.largeLimit = 2;
            add(activity, false, "1", "", "");
            click(activity.findViewById(R.id.addButton));
            assertEquals("目前開放2筆帳務儲存\n請刪除後繼續!", lastToast());
        } finally {
            // The limit and the flag are static, so both are put back for the tests that follow.
            Settings.largeLimit = 300;
            NewMainActivity.countLimitReached = false;
        }
        assertEquals(2, NewMainActivity.groupData.size());
        assertEquals(2, NewMainActivity.groupList.get(0).getCount());
    }

    @Test
    public void aRecordRowIsEditedAndShared() {
        NewCountActivity activity = open("甲");
        add(activity, true, "2", "", "");
        click(row(0).findViewById(R.id.editButton));
        click(dialog().findViewById(R.id.is539TextView));
        // Cancelling discards the 539 toggle, so the next edit still starts from 666.
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        click(row(0).findViewById(R.id.editButton));
        fill(false, "2", "", "");
        assertEquals("666", NewMainActivity.groupData.get(0).getType());
        click(row(0).findViewById(R.id.editButton));
        // An edit to all zeros is refused and leaves the stored record unchanged, as the prefilled
        // "2" below shows.
        fill(false, "0", "0", "");
        assertEquals("至少要輸入一種碰數!", lastToast());
        click(row(0).findViewById(R.id.editButton));
        // The stored 2.0 appears trimmed to "2" in the edit field.
        assertEquals("2", ((EditText) dialog().findViewById(R.id.twoEditText)).getText().toString());
        click(dialog().findViewById(R.id.is539TextView));
        fill(false, "5", "1", "0");
        assertEquals("修改成功!", lastToast());
        Count count = NewMainActivity.groupData.get(0);
        assertEquals("539 5.0 1.0", count.getType() + " " + count.getTwo() + " " + count.getThree());

        click(row(0).findViewById(R.id.shareOneButton));
        // The single-record share intent is found among main's started activities, not among the
        // record screen's.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("類型:539\n二X5 三X1 四X0", share.getStringExtra(Intent.EXTRA_TEXT));

        String group = NewCountActivity.group.getPush();
        // A record written straight to the database with a null type appears as row 1 after
        // idling.
        NewMainActivity.databaseRef.child(Settings.accountingLabel + "/" + NewMainActivity.userId + "/" + group + "/z")
                .setValue(new Count("z", group, null, 1, 0, 0, "0"));
        TestSupport.idle();
        click(row(1).findViewById(R.id.editButton));
        fill(false, "3", "", "");
        assertEquals("修改成功!", lastToast());
        // The edited null-type record is saved but stays out of both totals, which still show only
        // the 539 record.
        assertEquals("666 總計: 二X0 三X0 四X0\n539 總計: 二X5 三X1 四X0", total(activity));
    }

    @Test
    public void deletingARecordLowersItsOwnGroupsCountWhileAnotherIsSelected() {
        NewCountActivity activity = open("甲", "乙");
        add(activity, true, "2", "", "");
        add(activity, true, "3", "", "");
        // Selecting 乙 before deleting checks that the delete lowers the count of the record's own
        // group, 甲, from 2 to 1 and leaves 乙 at 0.
        NewMainActivity.databaseRef.child(Settings.selectedLabel + "/" + NewMainActivity.userId)
                .setValue(NewMainActivity.groupList.get(1).getPush());
        click(row(0).findViewById(R.id.delButton));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("刪除成功!", lastToast());
        assertEquals(1, NewMainActivity.groupData.size());
        assertEquals(1, NewMainActivity.groupList.get(0).getCount());
        assertEquals(0, NewMainActivity.groupList.get(1).getCount());
        assertEquals(1, NewCountActivity.countAdapter.getItemCount());
    }

    @Test
    public void shareAllSendsTheReportOfTheListedRecords() {
        NewCountActivity activity = open("甲");
        add(activity, true, "2", "", "");
        add(activity, false, "3", "", "");
        // With 666 filtered, the 539 record drops out of the report, so only one numbered line
        // appears and the 539 total is zeros.
        filter(1);
        click(activity.findViewById(R.id.shareButton));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("甲\n編號:1 類型:666\n二X2 三X0 四X0\n666 總計: 二X2 三X0 四X0\n539 總計: 二X0 三X0 四X0",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
