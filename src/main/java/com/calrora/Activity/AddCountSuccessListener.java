/*
 * Second step of saving a record. It is called once the group's counter increment succeeds, and
 * writes the Count filled by AddCountDialogClickListener under the accounting label, the user id,
 * the group key and the record's own key. A toast reports the outcome of that write whether it
 * succeeds or fails.
 */
package com.calrora.Activity;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.calrora.NewMainActivity;
import com.calrora.constants.Settings;

//只要寫入成功是關於插入的本函
class AddCountSuccessListener implements OnSuccessListener<Void> {
    /**
     * Gives access to the Count whose group and push key were set before the increment started, so
     * both path parts are present here.
     */
    final AddCountDialogClickListener dialogClickListener;

    AddCountSuccessListener(
            AddCountDialogClickListener dialogClickListener) { this.dialogClickListener = dialogClickListener; }

    @Override
    public void onSuccess(Void avoid) {
        //儲存這筆紀錄
        Task<Void> task = NewMainActivity.databaseRef
                .child(Settings.accountingLabel)
                .child(NewMainActivity.userId)
                .child(this.dialogClickListener.count.getGroup())
                .child(this.dialogClickListener.count.getPush())
                .setValue(this.dialogClickListener.count);
        // Only the record write is reported here; by the time this runs, the counter increment has
        // already succeeded.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //下一個判斷成功失敗的ontask監聽器
                NewCountActivity.showToast(NewMainActivity.activity, "新增成功!",
                        Toast.LENGTH_SHORT);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Both outcomes toast on NewMainActivity.activity. The failure text includes
                // the exception.
                NewCountActivity.showToast(NewMainActivity.activity,
                        "新增失敗 e=" + e.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
