/*
 * Runs when the add dialog's confirm button is pressed. It parses three amounts and rejects input
 * whose amounts sum to zero; otherwise it fills the shared Count with the amounts, a new database
 * key, the current group key and a timestamp in seconds. It then increments the group's record
 * counter on the server. Only after that increment succeeds does AddCountSuccessListener write the
 * record itself.
 */
package com.calrora.Activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.ServerValue;
import com.calrora.NewMainActivity;
import com.calrora.Utils.TicketSummary;
import com.calrora.model.Count;

import java.sql.Timestamp;

//只要按下確定即為回呼本函
class AddCountDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The fields and the Count come from the dialog built in AddCountClickListener, and the Count
     * already carries the chosen type.
     */
    final EditText twoEditText, threeEditText, fourEditText;
    final Count count;

    AddCountDialogClickListener(AddCountClickListener clickListener, EditText twoEditText, EditText threeEditText, EditText fourEditText, Count count) {
        this.twoEditText = twoEditText;
        this.threeEditText = threeEditText;
        this.fourEditText = fourEditText;
        this.count = count;
    }

    public void onClick(final DialogInterface dialog,
                        final int which) {
        //有任一欄要有值
        if((TicketSummary.parseAmount(this.twoEditText) +

                TicketSummary.parseAmount(this.threeEditText) +

                TicketSummary.parseAmount(this.fourEditText)
        ) != 0) {

            // Each field is parsed again for storage. For example, amounts of 0, 5 and 0 sum to 5,
            // pass the check above, and are stored as two 0, three 5 and four 0.
            count.setTwo(TicketSummary.parseAmount(this.twoEditText));
            count.setThree(TicketSummary.parseAmount(this.threeEditText));
            count.setFour(TicketSummary.parseAmount(this.fourEditText));

            //獲取firebase資料庫唯一索引值
            final String push = NewMainActivity.databaseRef.push().getKey();

            //獲取時間戳記
            long time = new Timestamp(System.currentTimeMillis()).getTime();
            // Milliseconds are divided by 1000 to get whole seconds, so 12345 ms becomes "12".
            String timeStamp = String.valueOf(time / 1000);

            //加入該筆唯一索引值、群組、時間戳記
            count.setPush(push);
            // Takes the group held statically by NewCountActivity. Its push key is also part of
            // the counter path below and of the record's path when it is written.
            count.setGroup(NewCountActivity.group.getPush());
            count.setTimeStamp(timeStamp);
            //群組的count計數加一，完成後再呼叫寫入單一資料之本函
            NewMainActivity.databaseRef
                    .child(com.calrora.constants.Settings.groupLabel)
                    .child(NewMainActivity.userId)
                    .child(NewCountActivity.group.getPush())
                    .child("count")
                    .setValue(ServerValue.increment(1))
                    .addOnSuccessListener(new AddCountSuccessListener(AddCountDialogClickListener.this));

        } else {
            // Nothing is written when the sum is zero; only this toast is shown.
            NewCountActivity.showToast(NewMainActivity.activity,"至少要輸入一種碰數!",Toast.LENGTH_SHORT);
        }
    }
}
