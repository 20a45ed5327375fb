/*
 * Drives the customer-group page of NewMainActivity under Robolectric: tests add groups, use each
 * row's buttons and dialogs, and check the static lists NewMainActivity keeps, the toasts and the
 * started intents. Groups and records are also written straight into databaseRef, and the page is
 * expected to pick them up. userId and the Settings limits are static and shared across tests, so
 * tests that change them restore them in finally blocks.
 */
package com.calrora.calculator;

import static com.calrora.TestSupport.addGroups;
import static com.calrora.TestSupport.click;
import static com.calrora.TestSupport.dialog;
import static com.calrora.TestSupport.lastToast;
import static com.calrora.TestSupport.launch;
import static com.calrora.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calrora.Activity.NewCountActivity;
import com.calrora.Activity.ReadMeActivity;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

    /**
     * Rows follow groupList order, so row(1) is the second group added.
     */
    private static View row(int i) {
        return TestSupport.row(GroupFragment.recyclerView, i);
    }

    /**
     * Writes one Count under accountingLabel/userId/group/push with the three-star stake always 0,
     * so record(g, "r1", "666", 2, 1) appears in the share text as 二X2 三X0 四X1.
     */
    private static void record(String group, String push, String type, double two, double four) {
        NewMainActivity.databaseRef.child(Settings.accountingLabel + "/" + NewMainActivity.userId + "/" + group + "/" + push)
                .setValue(new Count(push, group, type, two, 0, four, "0"));
    }

    @Test
    public void addsAGroupByNameAndTheLabelCountsGroupsAndRecords() {
        launch();
        String push = NewMainActivity.databaseRef.push().getKey();
        NewMainActivity.databaseRef.child(Settings.groupLabel + "/" + NewMainActivity.userId + "/" + push)
                .setValue(new Group(push, "甲", 3));
        // Built after the group is written, so its setup loads that group from the database.
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        TestSupport.showPage(controller.get(), 1);
        // Groups over Settings.smallLimit and counts over Settings.largeLimit, the 50 and 300 that
        // other tests restore; 數量:3 is the group's own count, since no records exist.
        assertEquals("客戶:1/50\n數量:3/300", GroupFragment.countTextView.getText().toString());

        addGroups("乙");
        assertEquals("新增成功!", lastToast());
        assertEquals("", GroupFragment.groupNameInput.getText().toString());
        assertEquals(2, NewMainActivity.groupList.size());
        assertEquals("乙", text(row(1), R.id.nameTextView));

        GroupFragment.groupNameInput.setText("丙");
        GroupFragment.addButton.performClick();
        // The activity is torn down before queued work runs, yet the third group still reaches
        // groupList.
        controller.pause().stop().destroy();
        TestSupport.idle();
        assertEquals(3, NewMainActivity.groupList.size());
    }

    @Test
    public void refusesAnEmptyOrDuplicateNameWithoutUserIdOrAtTheLimit() {
        launch(1);
        addGroups("");
        assertEquals("請輸入客戶名稱!", lastToast());
        addGroups("甲");
        addGroups("甲");
        assertEquals("已有相同名稱", lastToast());
        String userId = NewMainActivity.userId;
        try {
            // An empty userId makes the add refuse with a prompt to go online.
            NewMainActivity.userId = "";
            addGroups("乙");
            assertEquals("請先連接網路進行初始化!", lastToast());
            NewMainActivity.userId = userId;
            // With one group already stored, a limit of 1 refuses the next add, and the toast
            // carries the limit.
            Settings.smallLimit = 1;
            addGroups("乙");
            assertEquals("目前開放1組客戶\n請刪除後繼續!", lastToast());
        } finally {
            NewMainActivity.userId = userId;
            Settings.smallLimit = 50;
        }
        assertEquals(1, NewMainActivity.groupList.size());
    }

    @Test
    public void aRowSelectsRenamesSharesAndOpensItsRecords() {
        NewMainActivity activity = launch(1);
        addGroups("甲", "乙");
        Group group = NewMainActivity.groupList.get(0);
        // Selecting stores the row's push key as selectedGroupPush, and only that row reads 已選取.
        click(row(0).findViewById(R.id.selectedButton));
        assertEquals(group.getPush(), NewMainActivity.selectedGroupPush);
        assertEquals("已選取", text(row(0), R.id.selectedButton));
        assertEquals("選取", text(row(1), R.id.selectedButton));

        click(row(0).findViewById(R.id.editButton));
        ((EditText) dialog().findViewById(R.id.groupNameEditText)).setText("丙");
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("修改成功!", lastToast());
        assertEquals("丙", NewMainActivity.groupList.get(0).getName());

        record(group.getPush(), "r1", "666", 2, 1);
        record(NewMainActivity.groupList.get(1).getPush(), "r2", "539", 5, 0);
        click(row(0).findViewById(R.id.shareButton));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The group name, then each of its records as a 編號/類型 line and a stake line, then per-type
        // totals; r2 is in the other group, so the 539 total is zero, and whole doubles print
        // without ".0".
        assertEquals("丙\n編號:1 類型:666\n二X2 三X0 四X1\n666 總計: 二X2 三X0 四X1\n539 總計: 二X0 三X0 四X0",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(row(0).findViewById(R.id.infoButton));
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewCountActivity.class.getName(), info.getComponent().getClassName());
        // The Group travels as the serializable extra "Group".
        assertEquals(group.getPush(), ((Group) info.getSerializableExtra("Group")).getPush());
    }

    @Test
    public void deletingAGroupRemovesItsRecordsAndTheGroup() {
        launch(1);
        addGroups("甲", "乙");
        String gone = NewMainActivity.groupList.get(0).getPush();
        String kept = NewMainActivity.groupList.get(1).getPush();
        record(gone, "r1", "666", 2, 0);
        record(kept, "r2", "539", 3, 0);

        // After the confirm dialog, the group and its record r1 are gone, while the other group
        // and r2 remain.
        click(row(0).findViewById(R.id.deleteButton));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("刪除成功!", lastToast());
        assertEquals(1, NewMainActivity.groupList.size());
        assertEquals(kept, NewMainActivity.groupList.get(0).getPush());
        assertEquals(1, NewMainActivity.groupData.size());
        assertEquals("r2", NewMainActivity.groupData.get(0).getPush());
    }

    @Test
    public void theReadmeButtonOpensReadMe() {
        NewMainActivity activity = launch(1);
        click(GroupFragment.readmeButton);
        assertEquals(ReadMeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
