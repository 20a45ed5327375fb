/*
 * Shows one row per Group in a RecyclerView and turns the row's buttons into writes on
 * NewMainActivity.databaseRef. Each write goes to a path built from a label in Settings,
 * NewMainActivity.userId and the group's push value. Which row looks selected is decided from the
 * static NewMainActivity.selectedGroupPush on every bind. The select button only writes the new
 * choice to the database and then redraws. Deleting runs as a chain of callbacks: first the
 * group's accounting node, then its group node, then, if it was the selected group, the selection
 * node.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.calrora.Activity.NewCountActivity;
import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.Utils.TicketSummary;
import com.calrora.calculator.GroupFragment;
import com.calrora.constants.Settings;
import com.calrora.model.Count;
import com.calrora.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the references passed to the constructor as they are, and no method here adds or removes
 * groups. Changes to the data reach the rows only through the caller's lists plus a notify call,
 * or through the notifyDataSetChanged that follows a select.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    private List<Group> groups;
    /**
     * Records of every group together; they are filtered per row only when sharing, so a record
     * appears in a row's report only if its group value equals that row's push value.
     */
    private List<Count> records;
    /**
     * Used to build dialogs, inflate the edit layout, start activities and show ads, while toasts
     * go to NewMainActivity.activity instead.
     */
    private Activity activity;

    public GroupAdapter(List<Group> groups, List<Count> records, Activity activity) {
        this.groups = groups;
        this.records = records;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count follows the groups list alone; the records list may be of any length.
        return groups.size();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, final int position) {
        // The group is captured as final so each listener set below acts on the group bound at
        // this position, even when the click comes later; a rebind replaces all these listeners.
        final Group group = groups.get(position);
        // Debug logging only; nothing below depends on Settings.groupDebugMode.
        if (Settings.groupDebugMode) {
            Log.d("測試adapter", "onBindViewHolder pos=" + position);
            Log.d("測試adapter", "onBindViewHolder count=" + groups.toString());
            Log.d("測試adapter", "selectedGroupPush=" + NewMainActivity.selectedGroupPush);
            Log.d("測試adapter", "group.getPush()=" + group.getPush());
            Log.d("測試adapter", "group.getCount()=" + group.getCount());
        }

        // A row counts as unselected when no selection exists (empty string) or when its push
        // value differs from the selection; for example, selection "a1" with push "a1" takes the
        // else branch and gets the selected colours.
        if (NewMainActivity.selectedGroupPush.equals("") || !NewMainActivity.selectedGroupPush.equals(group.getPush())) {
            // 未選取
            holder.selectedButton.setText("選取");
            holder.selectedButton.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.selectedButton.setTextColor(Color.parseColor("#f4a261"));
            holder.selectedButton.setVisibility(View.VISIBLE);
        } else {
            // 已選取
            holder.selectedButton.setText("已選取");
            holder.selectedButton.setBackgroundColor(Color.parseColor("#e76f51"));
            holder.selectedButton.setTextColor(Color.parseColor("#ffffff"));
        }

        holder.nameText.setText(group.getName());
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the text the row shows at click time, not from a fresh
                // read of the group object.
                String name = holder.nameText.getText().toString();
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                alert.setTitle("編輯客戶名稱");
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_edit_group, null);
                EditText text = view.findViewById(R.id.groupNameEditText);
                text.setText(name);
                // Puts the cursor after the last character so that typing appends to the current
                // name.
                text.setSelection(name.length());
                alert.setView(view);
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String groupName = text.getText().toString();
                        // An empty entry closes the dialog with no write. Only the name child is
                        // set, so the group's other fields stay as they are; a failed write shows
                        // nothing because only a success listener is attached.
                        if (groupName.length() != 0)
                            NewMainActivity.databaseRef.child(Settings.groupLabel)
                                    .child(NewMainActivity.userId)
                                    .child(group.getPush())
                                    .child("name").setValue(groupName)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            GroupFragment.showToast(NewMainActivity.activity, "修改成功!", Toast.LENGTH_SHORT);
                                        }
                                    });
                    }
                })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                alert.show();
            }
        });

        // If setting the count text throws, the exception is caught and logged, and the view keeps
        // whatever text it had from an earlier bind.
        try {
            holder.countsText.setText("數量:" + group.getCount());
        } catch (Exception e) {
            Log.d("測試adapter", "group.getCount()=" + group.getCount());
        }

        holder.selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores this row's push value as the user's selected group and redraws every row
                // once the write succeeds; each row still takes its selected look from
                // NewMainActivity.selectedGroupPush, not from the value written here.
                NewMainActivity.databaseRef.child(Settings.selectedLabel).child(NewMainActivity.userId).setValue(group.getPush()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        notifyDataSetChanged();
                    }
                });
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder deleteDialog = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                deleteDialog.setTitle("功能選單");
                // The number in the warning is the same group.getCount() value that the row's
                // count text shows.
                deleteDialog.setMessage("確定要刪除" + group.getName() +
                        "?\n注意:相關的 " + group.getCount() +
                        "筆 單據也會一併刪除!");
                deleteDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ad is shown as soon as the user confirms, before any removal starts.
                        GroupFragment.showAd(activity);
                        Log.d("刪除group", "selectedGroupPush=" + NewMainActivity.selectedGroupPush);
                        Log.d("刪除group", "group.getPush()=" + group.getPush());
                        // The accounting data under this group goes first. The group node is
                        // removed only inside this task's success listener, so if this step fails
                        // the group stays in place and the failure listener further down shows its
                        // toast.
                        Task<Void> task = NewMainActivity.databaseRef.child(Settings.accountingLabel)
                                .child(NewMainActivity.userId)
                                .child(group.getPush())
                                .removeValue();
                        task.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Task<Void> task = NewMainActivity.databaseRef.child(Settings.groupLabel)
                                        .child(NewMainActivity.userId)
                                        .child(group.getPush())
                                        .removeValue();
                                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Checks the selection as it stands when the second
                                        // removal succeeds; on a match, the selection node is
                                        // overwritten with the literal string "null" and the user
                                        // is asked to pick a group again.
                                        if (NewMainActivity.selectedGroupPush.equals(group.getPush())) {
                                            NewMainActivity.databaseRef.child(Settings.selectedLabel).child(NewMainActivity.userId).setValue("null").
                                                    addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            GroupFragment.showToast(NewMainActivity.activity, "刪除成功! 請重新選取群組", Toast.LENGTH_SHORT);
                                                        }
                                                    });
                                        } else {
                                            GroupFragment.showToast(NewMainActivity.activity, "刪除成功!", Toast.LENGTH_SHORT);
                                        }

                                    }
                                });
                                // Reached when the accounting data is already gone but removing
                                // the group node failed.
                                task.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        GroupFragment.showToast(NewMainActivity.activity, "刪除失敗 請再試一次!", Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        });
                        task.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                GroupFragment.showToast(NewMainActivity.activity, "刪除失敗 請再試一次!", Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
                deleteDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                deleteDialog.create().show();
            }
        });
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, NewCountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Sends the whole Group under the key "Group", which compiles only because Group
                // is Serializable or Parcelable.
                intent.putExtra("Group", group);
                activity.startActivity(intent);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown before the send intent is built.
                GroupFragment.showAd(activity);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The report receives only this row's records from the list given to the
                // adapter, together with this row's name.
                List<Count> groupRecords = new ArrayList<>();
                for (Count record : records)
                    if (group.getPush().equals(record.getGroup())) groupRecords.add(record);
                // Sent as plain text with ACTION_SEND, started directly rather than through
                // Intent.createChooser, so the system resolves which app receives it.
                intent.putExtra(Intent.EXTRA_TEXT, TicketSummary.buildTicketReport(activity, group.getName(), groupRecords));
                intent.setType("text/plain");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing the parent
        // still lets the layout's own size params apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_item, viewGroup, false);
        return new GroupViewHolder(view);
    }

    /**
     * Looks up the seven child views once per created row, so that each bind only sets text,
     * colours and listeners.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView countsText;
        Button selectedButton;
        Button editButton;
        Button deleteButton;
        Button infoButton;
        Button shareButton;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameTextView);
            countsText = itemView.findViewById(R.id.countsTextView);
            editButton = itemView.findViewById(R.id.editButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            infoButton = itemView.findViewById(R.id.infoButton);
            selectedButton = itemView.findViewById(R.id.selectedButton);
            shareButton = itemView.findViewById(R.id.shareButton);
        }
    }
}
