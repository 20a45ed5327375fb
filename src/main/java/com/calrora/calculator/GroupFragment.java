/*
 * Runs the tab where the user adds named groups and sees the shared group list in a vertical
 * RecyclerView. The add button checks the group limit, a non-empty userId, name uniqueness and a
 * non-empty name. It then writes a new Group under groupLabel / userId / a fresh key and keeps the
 * button disabled until that write's Task reports success or failure. Views live in static fields
 * so static helpers such as initAdapter and showToast can reach them. onResume rebuilds the
 * adapter from NewMainActivity's shared groupList and groupData each time. A banner AdView follows
 * the fragment's pause, resume and destroy calls.
 */
package com.calrora.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.calrora.Activity.ReadMeActivity;
import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.Utils.TicketSummary;
import com.calrora.Utils.TitledFragment;
import com.calrora.adapter.GroupAdapter;
import com.calrora.constants.Settings;
import com.calrora.model.Group;

public class GroupFragment extends TitledFragment {
    /**
     * Static so static methods such as initAdapter can reach them; setupViews reassigns them on
     * each onCreateView, so they point at the most recently inflated layout.
     */
    public static RecyclerView recyclerView;
    public static GroupAdapter adapter;
    public static LinearLayoutManager layoutManager;
    public static EditText groupNameInput;
    public static Button readmeButton;
    public static Button addButton;
    public static TextView countTextView;
    /**
     * The one toast this screen keeps; showToast cancels it before making the next, so rapid
     * messages replace each other instead of queueing.
     */
    public static Toast toast;

    private AdView adView;

    /**
     * Builds a new adapter over NewMainActivity's shared groupList and groupData and attaches it,
     * so recyclerView must already be set by setupViews. Any exception is printed and logged, not
     * rethrown, and the list keeps whatever adapter it had.
     */
    public static void initAdapter(Activity activity){
        Log.d("測試重整", "initAdapter");
        try {
            adapter = new GroupAdapter(NewMainActivity.groupList, NewMainActivity.groupData,activity);
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("測試group", "e=" + e.toString());
        }
    }

    /**
     * Binds the inflated widgets to the static fields, wires the add and readme buttons, shows the
     * counts and starts the banner ad load; runs once per onCreateView.
     */
    private void setupViews(View view) {
        groupNameInput = view.findViewById(R.id.groupNameEditText);

        addButton = view.findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: group limit, then a non-empty userId, then a
                // duplicate name, then an empty name. Only the first failing check shows its
                // toast.
                if (NewMainActivity.limitReached || TicketSummary.reachedListLimit(NewMainActivity.groupList)){
                    showToast(getActivity(), "目前開放"+ Settings.smallLimit + "組客戶\n請刪除後繼續!", Toast.LENGTH_SHORT);
                } else {
                    // An empty userId blocks every add. The toast asks the user to connect and
                    // initialise first.
                    if (!NewMainActivity.userId.equals("")) {
                        String name = String.valueOf(groupNameInput.getText());
                        Log.d("測試第一次新增", "groupList="+NewMainActivity.groupList.size());
                        if (TicketSummary.containsName(NewMainActivity.groupList, name)){
                            Log.d("測試第一次新增", "已有相同名稱");
                            showToast(getActivity(), "已有相同名稱", Toast.LENGTH_SHORT);
                        } else {
                            if (name.length() > 0) {
                                // Kept disabled until the success or failure listener runs, so a
                                // second tap cannot start another write of the same name while the
                                // first is pending.
                                addButton.setEnabled(false);
                                // The new child key serves both as the group's id and as the last
                                // path segment of the write below, so the stored record and its
                                // location share one key.
                                String ticketID = NewMainActivity.databaseRef.push().getKey();
                                // The group is created with 0 as its third argument.
                                Group group = new Group(ticketID,name, 0);

                                Log.d("測試第一次新增", "group=" + group.toString());
                                // setValue returns a Task; the listeners attached below run once
                                // the write settles, on success or on failure.
                                Task<Void> task = NewMainActivity.databaseRef.child(Settings.groupLabel).
                                        child(NewMainActivity.userId).
                                        child(ticketID).setValue(group);

                                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        addButton.setEnabled(true);
                                        groupNameInput.setText("");
                                        // No toast once the screen is gone before the write settles.
                                        if (getActivity() != null)
                                            showToast(getActivity(),"新增成功!",Toast.LENGTH_SHORT);
                                        // This listener does not add the group to groupList
                                        // itself, so the new row appears only once that shared
                                        // list changes.
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                                task.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // The typed name is left in the input on failure, so the
                                        // user can tap add again after reading the exception text.
                                        addButton.setEnabled(true);
                                        if (getActivity() != null)
                                            showToast(getActivity(), "e=" + e.toString(), Toast.LENGTH_SHORT);
                                    }
                                });
                            } else {
                                showToast(getActivity(), "請輸入客戶名稱!", Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        showToast(getActivity(),"請先連接網路進行初始化!",Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        readmeButton = view.findViewById(R.id.readmeButton);
        readmeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the full-screen ad only if NewMainActivity holds one, then opens the
                // readme screen either way.
                showAd(getActivity());
                Intent intent = new Intent();
                intent.setClass(getActivity(), ReadMeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        countTextView = view.findViewById(R.id.maxCountTextView);
        // Read once when the view is built, and the add listeners do not rewrite it. For example,
        // 3 groups whose counts sum to 120, with smallLimit 10 and largeLimit 500, show "客戶:3/10"
        // on one line and "數量:120/500" on the next.
        countTextView.setText("客戶:" + NewMainActivity.groupList.size() + "/" + Settings.smallLimit + '\n' +
                "數量:" + TicketSummary.sumCounts(NewMainActivity.groupList) + "/" + Settings.largeLimit);
        recyclerView = view.findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 廣告
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Stores the index as a string under "name" in the arguments; nothing in this class reads it
     * back.
     */
    public static GroupFragment newInstance(int index) {
        GroupFragment fragment = new GroupFragment();
        Bundle args = new Bundle();
        args.putString("name", String.valueOf(index));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs a non-null activity, which is why the Task listeners check getActivity() before
     * calling it. The text goes into the custom group toast layout, shown centred vertically.
     */
    public static void showToast(Activity activity, String text, int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.custom_group_toast,
                (ViewGroup)activity.findViewById(R.id.toast_group_layout));
        TextView textView = toastView.findViewById(R.id.text);
        textView.setText(text);

        // Cancelling the old toast before replacing the static reference keeps only the newest
        // message on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Does nothing when no interstitial is loaded, so callers may call it unconditionally.
     */
    public static void showAd(Activity activity){
        Log.d("測試廣告", "分享顯示全頁");
        InterstitialAd fullScreenAd = NewMainActivity.fullScreenAd;
        if (fullScreenAd != null) {
            fullScreenAd.show(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("測試Tab", "NewMain666Fragment onResume");

        if (adView != null)
            adView.resume();

        // 顯示鍵盤並聚焦到名稱輸入框
        groupNameInput.post(new Runnable() {
            @Override
            public void run() {
                groupNameInput.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(groupNameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        Log.d("測試重整", "onResume");
        // Rebuilt on every resume so the list reflects NewMainActivity's current groupList and
        // groupData after the user returns from another tab or screen.
        initAdapter(getActivity());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_group, container, false);

        setupViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super so its resources go with the fragment.
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pausing the banner before super stops it refreshing while the tab is hidden; onResume
        // resumes it.
        if (adView != null)
            adView.pause();

        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

}
