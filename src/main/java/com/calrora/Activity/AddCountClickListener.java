/*
 * Handles a tap on the add button of the records screen. Unless the shared record-limit flag is
 * set, it builds a dialog where the user picks one of two record types and enters three amounts. A
 * fresh Count is created for each tap and shared by the two type toggles and the confirm handler,
 * so the type tapped last is the one saved. Confirming passes the three fields and that Count to
 * AddCountDialogClickListener, which checks and stores it. Cancelling just closes the dialog and
 * keeps nothing.
 */
package com.calrora.Activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.constants.Settings;
import com.calrora.model.Count;

class AddCountClickListener implements View.OnClickListener {
    /**
     * The owning screen, used as the dialog's context and as the source of its layout inflater.
     */
    final NewCountActivity activity;

    AddCountClickListener(
            NewCountActivity activity) { this.activity = activity; }

    public void onClick(
            final View view) {
        // When the shared limit flag is set, no dialog opens. The toast text includes
        // Settings.largeLimit and goes to NewMainActivity.activity rather than to this screen.
        if (NewMainActivity.countLimitReached)
            NewCountActivity.showToast(NewMainActivity.activity,
                    "目前開放" + Settings.largeLimit + "筆帳務儲存\n請刪除後繼續!",
                    Toast.LENGTH_SHORT);
        else {
            //新增帳務，使用模板確認畫面
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(
                            this.activity,
                            R.style.MyAlertDialogStyle);
            // Inflated with no parent because the builder takes this view as the dialog's whole
            // content.
            final View dialogView =
                    this.activity.getLayoutInflater().inflate(
                            R.layout.dialog_add_count,
                            null);
            final TextView type666View =
                    dialogView.findViewById(R.id.is666TextView);
            final TextView type539View =
                    dialogView.findViewById(R.id.is539TextView);

            // Created anew on each tap, so a cancelled dialog leaves nothing behind and the next
            // tap starts from the default type.
            final Count count = new Count();

            //加入類型
            count.setType("539");
            // The default type is set just above, so the first branch below always runs; the "666"
            // branch matters only if that default changes.
            final String type = count.getType();

            //更新顏色
            if (type.equals("539")) {
                // A selected label is drawn with its colours swapped: white text on its own
                // colour, while the other label shows its colour as text on white.
                type666View.setTextColor(Color.parseColor("#644D9B"));
                type666View.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type539View.setTextColor(Color.parseColor("#FFFFFF"));
                type539View.setBackgroundColor(Color.parseColor("#FF9300"));
            } else if (type.equals("666")) {
                type666View.setTextColor(Color.parseColor("#FFFFFF"));
                type666View.setBackgroundColor(Color.parseColor("#644D9B"));
                type539View.setTextColor(Color.parseColor("#FF9300"));
                type539View.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Each toggle writes its type into the shared Count and repaints both labels, so
            // exactly one label looks selected and it matches count.getType().
            type666View.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   count.setType("666");
                                                   type666View.setTextColor(Color.parseColor("#FFFFFF"));
                                                   type666View
                                                           .setBackgroundColor(Color.parseColor("#644D9B"));
                                                   type539View.setTextColor(Color.parseColor("#FF9300"));
                                                   type539View
                                                           .setBackgroundColor(Color.parseColor("#FFFFFF"));
                                               }
                                           }
            );
            type539View.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   count.setType("539");
                                                   type666View.setTextColor(Color.parseColor("#644D9B"));
                                                   type666View
                                                           .setBackgroundColor(Color.parseColor("#FFFFFF"));
                                                   type539View.setTextColor(Color.parseColor("#FFFFFF"));
                                                   type539View
                                                           .setBackgroundColor(Color.parseColor("#FF9300"));
                                               }
                                           }
            );

            final EditText twoEditText =
                    dialogView.findViewById(R.id.twoEditText);
            final EditText threeEditText =
                    dialogView.findViewById(R.id.threeEditText);
            final EditText fourEditText =
                    dialogView.findViewById(R.id.fourEditText);

            // The fields are blanked before the dialog is shown, so each dialog starts empty.
            twoEditText.setText("");
            threeEditText.setText("");
            fourEditText.setText("");

            builder.setView(
                    dialogView);
            //加入確認按鈕
            builder.setPositiveButton(R.string.ok,
                    new AddCountDialogClickListener(AddCountClickListener.this,
                            twoEditText,
                            threeEditText,
                            fourEditText,
                            count)
            );
            // The handler has an empty body; the dialog closes and the unsaved Count is dropped
            // with it.
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        public void onClick(
                                final DialogInterface dialog,
                                final int which) {
                            //取消就斃命
                        }
                    });
            builder.create();
            // show() builds the dialog from this builder and displays it.
            builder.show();
        }
    }
}
