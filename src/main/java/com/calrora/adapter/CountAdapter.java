/*
 * Binds a list of Count records to RecyclerView rows that show the type, time, row number and
 * three amounts, and wires three buttons on each row. Share sends a plain-text summary through an
 * ACTION_SEND intent. Edit opens a dialog to change the type and amounts, then overwrites the
 * record in the Firebase Realtime Database. Delete asks for confirmation, removes the record, then
 * decrements its group's counter on the server. Database paths are built from NewMainActivity's
 * static reference and user id plus the record's group and push key, and outcomes are reported
 * with toasts through NewCountActivity.showToast.
 */
package com.calrora.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ServerValue;
import com.calrora.Activity.NewCountActivity;
import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.Utils.TicketSummary;
import com.calrora.constants.Settings;
import com.calrora.model.Count;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CountAdapter extends RecyclerView.Adapter<CountAdapter.CountViewHolder> {
    /**
     * Replaced by the constructor's list. The adapter reads that list directly, so changes to it
     * show only after the owner notifies the adapter.
     */
    private List<Count> counts = new ArrayList<>();

    private Activity activity;

    public CountAdapter(List<Count> counts, Activity activity) {
        this.counts = counts;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return counts.size();
    }

    @Override
    public void onBindViewHolder(CountViewHolder holder, int pos) {
        // count and type are final so the click listeners created below capture this row's record;
        // a recycled holder gets new listeners on its next bind.
        final Count count = counts.get(pos);

        Log.d("測試adapter", "onBindViewHolder pos=" + pos);
        Log.d("測試adapter", "onBindViewHolder count=" + count.toString());

        final String type = count.getType(); //666 or 539

        try {
            // A null type throws here and is caught and logged, leaving the text colour unchanged.
            // Any type other than 666 gets the 539 colour.
            if (type.equals("666")) {
                holder.typeText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            } else {
                holder.typeText.setTextColor(activity.getResources().getColor(R.color.color539a));
            }
        } catch (Exception e) {
            Log.d("測試", e.toString());
        }


        String dateTime = "";
        try {
            Locale lcl = Locale.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss", lcl);
            // The stored timestamp is in seconds and is multiplied by 1000 for Date. A value that
            // does not parse as a long is caught, and the time shows empty.
            dateTime = sdf.format(new Date(Long.valueOf(count.getTimeStamp()) * 1000));
        } catch (Exception e) {
            Log.d("Erro", "日期轉換錯誤 " + e.toString());
        }

        holder.timeText.setText(dateTime);
        // The number shown is the row position plus one, not a stored field, so it shifts when
        // rows above are added or removed.
        holder.noText.setText("編號:" + (pos + 1));
        holder.typeText.setText("類型:" + count.getType());

        // Formatted once and reused both for the row and as the edit dialog's starting text.
        final String twoValue = TicketSummary.trimTrailingZero(String.valueOf(count.getTwo()));
        final String threeValue = TicketSummary.trimTrailingZero(String.valueOf(count.getThree()));
        final String fourValue = TicketSummary.trimTrailingZero(String.valueOf(count.getFour()));
        holder.twoText.setText(twoValue);
        holder.threeText.setText(threeValue);
        holder.fourText.setText(fourValue);


        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //function 單頁分享
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Uses NewMainActivity.activity, not the adapter's activity, to build and start
                // the share.
                sendIntent.putExtra(Intent.EXTRA_TEXT, TicketSummary.buildShareText(NewMainActivity.activity, count));
                sendIntent.setType("text/plain");
                NewMainActivity.activity.startActivity(sendIntent);

            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new builder and layout are made on each tap, so no dialog state carries over
                // between edits.
                AlertDialog.Builder editDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

                // Get the layout inflater
                LayoutInflater inflater = activity.getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.dialog_edit_count, null);

                final TextView is666View = dialogView.findViewById(R.id.is666TextView);
                final TextView is539View = dialogView.findViewById(R.id.is539TextView);
                // Highlights the current type; any other type, or none, keeps the layout's own
                // colours.
                if ("539".equals(type)) {
                    is666View.setTextColor(Color.parseColor("#644D9B"));
                    is666View.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    is539View.setTextColor(Color.parseColor("#FFFFFF"));
                    is539View.setBackgroundColor(Color.parseColor("#FF9300"));
                } else if ("666".equals(type)) {
                    is666View.setTextColor(Color.parseColor("#FFFFFF"));
                    is666View.setBackgroundColor(Color.parseColor("#644D9B"));
                    is539View.setTextColor(Color.parseColor("#FF9300"));
                    is539View.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }


                // A one-element array lets the inner listeners change the chosen type while the
                // variable stays final. It starts as the record's current type.
                final String[] chosenType = {type};
                is666View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping keeps the type for this dialog. It reaches count and the
                        // database only when OK passes the check below, so cancel drops it.
                        chosenType[0] = "666";
                        is666View.setTextColor(Color.parseColor("#FFFFFF"));
                        is666View.setBackgroundColor(Color.parseColor("#644D9B"));
                        is539View.setTextColor(Color.parseColor("#FF9300"));
                        is539View.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                });
                is539View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        chosenType[0] = "539";
                        is666View.setTextColor(Color.parseColor("#644D9B"));
                        is666View.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        is539View.setTextColor(Color.parseColor("#FFFFFF"));
                        is539View.setBackgroundColor(Color.parseColor("#FF9300"));
                    }
                });


                final EditText twoEditText = dialogView.findViewById(R.id.twoEditText);
                final EditText threeEditText = dialogView.findViewById(R.id.threeEditText);
                final EditText fourEditText = dialogView.findViewById(R.id.fourEditText);
                twoEditText.setText(twoValue);
                threeEditText.setText(threeValue);
                fourEditText.setText(fourValue);
                // Puts the cursor at the end of the first amount.
                twoEditText.setSelection(twoValue.length());


                editDialog.setView(dialogView);

                editDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //確認不可全部只有0
                        if (TicketSummary.parseAmount(twoEditText) + TicketSummary.parseAmount(threeEditText) + TicketSummary.parseAmount(fourEditText) != 0) {

                            // Reached only when the three parsed amounts do not sum to zero, so 0,
                            // 0, 0 is rejected. Each field is parsed again for its setter, and the
                            // in-memory count is changed before the write starts.
                            count.setType(chosenType[0]);
                            count.setTwo(TicketSummary.parseAmount(twoEditText));
                            count.setThree(TicketSummary.parseAmount(threeEditText));
                            count.setFour(TicketSummary.parseAmount(fourEditText));
                            Log.d("測試edit99", "count=" + count.toString());

                            Task<Void> vTask =
                                    NewMainActivity.databaseRef.child(Settings.accountingLabel).child(
                                            NewMainActivity.userId).child(count.getGroup()).child(count.getPush()).setValue(count);
                            // The setValue above replaces the whole node at
                            // accountingLabel/userId/group/push with count, including any type change.
                            vTask.addOnSuccessListener(new OnSuccessListener<Void>() {

                                // The write runs asynchronously; this toast, or the failure toast
                                // below, appears only once it completes.
                                @Override
                                public void onSuccess(Void o) {
                                    NewCountActivity.showToast(activity,
                                            "修改成功!", Toast.LENGTH_SHORT);
                                }
                            });
                            vTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    NewCountActivity.showToast(activity,
                                            "修改失敗 e=" + e.toString(), Toast.LENGTH_SHORT);
                                }
                            });


                        } else {
                            // The positive button still closes the dialog, so on a zero total
                            // nothing is saved and the user has to reopen the edit.
                            NewCountActivity.showToast(activity,
                                    "至少要輸入一種碰數!", Toast.LENGTH_SHORT);
                        }
                    }
                });
                // Cancel only closes the dialog; chosenType and the edited fields are discarded.
                editDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                editDialog.create();

                // Builder.show() builds and shows its own dialog, so the dialog returned by
                // create() above is not the one displayed.
                editDialog.show();

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("功能選單");
                builder.setMessage("確定要刪除此筆紀錄?");
                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Logs NewMainActivity.selectedGroupPush, but the removal below uses the
                        // record's own group and push key.
                        Log.d("刪除單據", "selectedGroupPush=" + NewMainActivity.selectedGroupPush);
                        // The counter decrement is chained on the removal's success, so it never
                        // runs if the removal fails. No failure listener is attached, so a failure
                        // shows no toast.
                        NewMainActivity.databaseRef.child(Settings.accountingLabel)
                                .child(NewMainActivity.userId).child(count.getGroup())
                                .child(count.getPush()).removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void o) {

                                // ServerValue.increment applies -1 on the server, so concurrent
                                // updates to the counter are not lost. The group used is
                                // the deleted record's own group.
                                NewMainActivity.databaseRef.child(Settings.groupLabel)
                                        .child(NewMainActivity.userId).child(count.getGroup()).child("count").setValue(ServerValue.increment(-1L)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void o) {
                                        // Shown only after both the removal and the decrement
                                        // succeed.
                                        NewCountActivity.showToast(activity, "刪除成功!", Toast
                                                .LENGTH_SHORT);
                                    }
                                });

                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //nothing
                    }
                });
                builder.create().show();
            }
        });


    }

    @Override
    public CountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets its layout params, but with attachToRoot false,
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.count_item, parent, false);
        return new CountViewHolder(view);
    }

    public static class CountViewHolder extends RecyclerView.ViewHolder {

        TextView twoText, threeText, fourText, noText, typeText, timeText;
        Button shareButton, editButton, deleteButton;

        public CountViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            twoText = itemView.findViewById(R.id.twoTextView);
            threeText = itemView.findViewById(R.id.threeTextView);
            fourText = itemView.findViewById(R.id.fourTextView);
            noText = itemView.findViewById(R.id.noTextView);
            typeText = itemView.findViewById(R.id.typeTextView);
            timeText = itemView.findViewById(R.id.timeTextView);
            shareButton = itemView.findViewById(R.id.shareOneButton);
            editButton = itemView.findViewById(R.id.editButton);
            deleteButton = itemView.findViewById(R.id.delButton);
        }
    }
}
