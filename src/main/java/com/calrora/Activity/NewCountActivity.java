/*
 * Shows the records of one group, chosen by the Group in the launching Intent, with a type filter,
 * per-type totals, a share action and a banner ad. Most state is static: onCreate and initViews
 * set the group, the views and the adapter, and then loadCounts and the add and toast helpers in
 * other classes read them. For that reason onCreate must run before any of those helpers. Choosing
 * a spinner entry calls loadCounts, which listens on the group's records, refills
 * NewMainActivity.countList with the entries matching the type, and rebuilds the list and the
 * totals from it.
 */
package com.calrora.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.Utils.PreciseMath;
import com.calrora.Utils.TicketSummary;
import com.calrora.adapter.CountAdapter;
import com.calrora.constants.Settings;
import com.calrora.model.Count;
import com.calrora.model.Group;

import java.util.ArrayList;
import java.util.List;

public class NewCountActivity extends AppCompatActivity {
    private static TextView totalTextView;
    private static Button addButton;
    private static Button shareButton;
    private AdView adView;
    public static Spinner countTypeSpinner;
    public static RecyclerView recyclerView;
    public static CountAdapter countAdapter;
    public static LinearLayoutManager layoutManager;
    /**
     * The last toast shown by showToast, kept so that the next call can cancel it first.
     */
    public static Toast toast;
    /**
     * Set from the Intent extra in onCreate; initViews, loadCounts and the add listeners all read
     * it.
     */
    public static Group group;

    /**
     * Type 0 keeps every record, 1 keeps only "666" records and 2 keeps only "539" records; any
     * other value keeps none. Each call adds a value listener to the path, and the listener fires
     * with the current data and again on each change there, so the list and the totals follow
     * later writes such as a newly added record.
     */
    public static void loadCounts(final Activity activity, final int type) {
        // With no group key there is no path to read, so only a toast is shown.
        if (group.getPush() != null) {
            // Reads the accounting label, user id and group key path, which is the same path
            // AddCountSuccessListener writes to.
            NewMainActivity.database.getReference()
                    .child(Settings.accountingLabel)
                    .child(NewMainActivity.userId)
                    .child(group.getPush())
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read, such as one refused by database rules, is only
                            // logged in debug mode, and the list and totals keep their last state.
                            if (Settings.countDebugMode)
                                Log.d("聊天室c", "databaseError.toException()="
                                        + databaseError.toException());
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The shared list is emptied on each snapshot and rebuilt, so it holds
                            // only the latest data for the current filter.
                            NewMainActivity.countList.clear();

                            for (DataSnapshot tempData : dataSnapshot.getChildren()) {
                                try {
                                    if (Settings.countDebugMode) {
                                        Log.d("聊天室c", "dataSnapshot key="
                                                + tempData.getKey());
                                        Log.d("聊天室c",
                                                "dataSnapshot value="
                                                        + tempData.getValue().toString()
                                        );
                                    }

                                    // A child that fails to convert, or has no type while a type
                                    // filter is set, throws inside this try and is skipped; the
                                    // other records are still read.
                                    Count count = tempData.getValue(Count.class);

                                    if (type == 0) {
                                        if (Settings.countDebugMode)
                                            Log.d("聊天室cc", "All count="
                                                    + count.toString());
                                        NewMainActivity.countList.add(count);
                                    } else if (type == 1) {
                                        if (count.getType().equals("666")) {
                                            if (Settings.countDebugMode)
                                                Log.d("聊天室cc", "666 count="
                                                        + count.toString());
                                            NewMainActivity.countList.add(count);
                                        }
                                    } else if (type == 2) {
                                        if (count.getType().equals("539")) {
                                            if (Settings.countDebugMode)
                                                Log.d("聊天室cc", "539 count="
                                                        + count.toString());
                                            NewMainActivity.countList.add(count);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (Settings.countDebugMode)
                                        Log.d("聊天室c", "songs e="
                                                + e.toString());
                                }
                            }
                            if (Settings.countDebugMode)
                                Log.d("聊天室cc", "countList size="
                                        + NewMainActivity.countList.size());

                            try {
                                // The second pass keeps only records whose group field equals the
                                // current group key, and accumulates each amount per type through
                                // PreciseMath.add2.
                                List<Count> countList = new ArrayList<Count>();
                                double two666 = 0.0, three666 = 0.0, four666 = 0.0, two539 = 0.0, three539 = 0.0, four539 = 0.0;
                                for(Count count : NewMainActivity.countList){
                                    if (Settings.countDebugMode){
                                        Log.d("測試新增",
                                                "group.getPush()="
                                                        + group.getPush());
                                        Log.d("測試新增",
                                                "count.getGroup()="
                                                        + count.getGroup());
                                    }
                                    // A record with no group is not this group's, and one with no
                                    // type adds to no total.
                                    if(group.getPush().equals(count.getGroup())){
                                        countList.add(count);
                                        if("666".equals(count.getType())){
                                            two666 = PreciseMath.add2(two666, count.getTwo());
                                            three666 = PreciseMath.add2(three666, count.getThree());
                                            four666 = PreciseMath.add2(four666, count.getFour());
                                        } else if("539".equals(count.getType())){
                                            two539 = PreciseMath.add2(two539, count.getTwo());
                                            three539 = PreciseMath.add2(three539, count.getThree());
                                            four539 = PreciseMath.add2(four539, count.getFour());
                                        }
                                    }
                                }

                                // The adapter gets this group-filtered copy, while
                                // NewMainActivity.countList keeps the type-filtered list that the
                                // share button reports.
                                countAdapter = new CountAdapter(countList, activity);
                                recyclerView.setAdapter(countAdapter);

                                // Both types' totals are always shown. With a type filter set, the
                                // other type's totals stay 0.0. String.valueOf of a whole value
                                // such as 30.0 gives "30.0", which then passes through
                                // TicketSummary.trimTrailingZero.
                                totalTextView.setText(
                                        "666 總計: " + "二X"
                                                + TicketSummary.trimTrailingZero(String.valueOf(two666)) + " "
                                                + "三X"
                                                + TicketSummary.trimTrailingZero(String.valueOf(three666)) + " "
                                                + "四X"
                                                + TicketSummary.trimTrailingZero(String.valueOf(four666)) + "\n"
                                                + "539 總計: " + "二X"
                                                + TicketSummary.trimTrailingZero(String.valueOf(two539)) + " "
                                                + "三X"
                                                + TicketSummary.trimTrailingZero(String.valueOf(three539)) + " "
                                                + "四X"
                                                + TicketSummary.trimTrailingZero(String.valueOf(four539))

                                );

                            } catch (Exception e){
                                if (Settings.countDebugMode)
                                    Log.d("聊天室", "e="
                                            + e.toString()
                                    );
                            }
                        }
                    })

            ;
        } else {
            // The toast goes to NewMainActivity.activity, not to the activity passed in.
            showToast(NewMainActivity.activity, "請重新選取客戶名稱", Toast.LENGTH_SHORT);
        }
    }

    private void initViews() {
        addButton = findViewById(R.id.addButton);
        // The listener keeps this activity as the context and inflater for its dialog.
        addButton.setOnClickListener(new AddCountClickListener(this));

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // group must be set before initViews runs, as onCreate does, or this line throws.
        actionBar.setTitle(group.getName() + "-帳務紀錄");

        recyclerView = findViewById(R.id.recylerview);
        countTypeSpinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> countList = ArrayAdapter.createFromResource(getApplicationContext(),R.array.count_type,R.layout.custom_spinner_item);
        countList.setDropDownViewResource(R.layout.custom_spinner_item);
        // The listener is attached before the adapter. Once the adapter is in place, the spinner
        // reports its first selection after layout, and that triggers the first loadCounts.
        countTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
                Log.d("測試", "已選取 i=" + i);
                // The position is passed straight through as the filter type, so the order of
                // R.array.count_type must match 0 for all, 1 for "666" and 2 for "539".
                loadCounts(NewCountActivity.this,i);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                /*
                 * 未選擇時會觸發這個事件
                 */
                Log.d("測試", "未選取");
            }
        });
        countTypeSpinner.setAdapter(countList);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        totalTextView = findViewById(R.id.totalTextView);

        shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the interstitial first if one is loaded. It then sends a plain-text report
                // built from the type-filtered records of the latest snapshot.
                showInterstitialAd();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        TicketSummary.buildTicketReport(
                                NewCountActivity.this, group.getName(), NewMainActivity.countList));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        //取得廣告
        adView = findViewById(R.id.adView);
        //建立廣告讀取
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        //讀取廣告
        adView.loadAd(adRequest);
    }

    /**
     * Inflates the custom toast layout with the given activity. Any earlier toast in the static
     * field is cancelled first, so a new message replaces one that is still showing instead of
     * queuing behind it.
     */
    public static void showToast(Activity activity, String text, int duration) {
        View layout = activity.getLayoutInflater().inflate(
                R.layout.custom_count_toast, (ViewGroup) activity.findViewById(R.id.toast_count_layout));
        TextView textView = layout.findViewById(R.id.text);
        textView.setText(text);
        if(toast != null){
            toast.cancel();
        }
        toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Does nothing until NewMainActivity.fullScreenAd has been assigned.
     */
    private void showInterstitialAd(){
        if (NewMainActivity.fullScreenAd != null) {
            NewMainActivity.fullScreenAd.show(NewCountActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counts);
        // A missing extra leaves group null, and initViews then fails on the title.
        group = (Group)getIntent().getSerializableExtra("Group");
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public void onDestroy() {
        // The banner follows the activity lifecycle: it is paused in onPause, resumed in onResume
        // and destroyed here before the superclass call.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Log.d("測試", "id="+id);

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow closes this screen, and the superclass still gets the item afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("測試Tab", "NewMain666Fragment onResume");
        if (adView != null) {
            adView.resume();
        }
    }
}
