/*
 * Sets up the app on launch. It first makes sure a per-install id exists, then attaches three
 * database listeners under that id, builds the four tab pages and starts loading a full-screen ad.
 * The listeners copy the group list, the selected group key and every accounting record into
 * public static fields, which the tests read directly. Those fields hold only the latest snapshot,
 * so readers see new data once the listener has run on the main thread.
 */
package com.calrora;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calrora.Utils.SlidingTabLayout;
import com.calrora.Utils.TabPagerAdapter;
import com.calrora.Utils.TicketSummary;
import com.calrora.Utils.TitledFragment;
import com.calrora.calculator.CalculatorFragment;
import com.calrora.calculator.GroupFragment;
import com.calrora.calculator.Lotto539Fragment;
import com.calrora.calculator.SettingFragment;
import com.calrora.constants.Settings;
import com.calrora.model.Count;
import com.calrora.model.Group;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The launcher: the four tabs of Settings.menuItems, and the state that the screens share. The
 * ledger of this user (userId, stored as preferences "uuid") is kept current from the database.
 */
public class NewMainActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the most recently created instance, and null before any instance exists.
     */
    public static NewMainActivity activity;
    public static SharedPreferences preferences;
    public static FirebaseDatabase database;
    public static DatabaseReference databaseRef;
    public static String userId = "";
    /**
     * Push key of the group chosen on the 帳務 tab, or "" when the database holds none. The
     * calculator test checks it against the selected group's key.
     */
    public static String selectedGroupPush = "";
    /**
     * groupList and groupData are cleared and refilled in place and never reassigned, so a
     * reference taken earlier keeps seeing the latest snapshot.
     */
    public static List<Group> groupList = new ArrayList<>();
    public static List<Count> groupData = new ArrayList<>();
    public static List<Count> countList = new ArrayList<>();
    /**
     * Sum of every group's count, recomputed on each group snapshot. For example, groups with
     * counts 2 and 3 give 5.
     */
    public static int recordCount = 0;
    /**
     * Turns true once recordCount reaches Settings.largeLimit. With the limit at 2, two saved
     * records are enough.
     */
    public static boolean countLimitReached = false;
    /**
     * Turns true once the number of groups reaches Settings.smallLimit.
     */
    public static boolean limitReached = false;
    /**
     * Stays null until a load succeeds, because only the success callback assigns it; readers must
     * check for null.
     */
    public static InterstitialAd fullScreenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        preferences = getSharedPreferences("preFile", MODE_PRIVATE);
        userId = preferences.getString("uuid", "");
        // On first launch no id is stored, so a random one is created. commit writes it
        // synchronously, before any listener path is built from it.
        if (userId.equals("")) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", userId).commit();
        }
        // userId must be final before listenToLedger runs, because every listener path ends in it.
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        listenToLedger();

        // Pages go in Settings.menuItems order, since each newInstance index is the one
        // TitledFragment uses to look up its title.
        LinkedList<TitledFragment> items = new LinkedList<>();
        items.add(CalculatorFragment.newInstance(0));
        items.add(GroupFragment.newInstance(1));
        items.add(Lotto539Fragment.newInstance(2));
        items.add(SettingFragment.newInstance(3));
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setViewPager, which reads the adapter's count and titles.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), items));
        ((SlidingTabLayout) findViewById(R.id.sliding_tabs)).setViewPager(viewPager);

        InterstitialAd.load(this, "fullScreenAd", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        fullScreenAd = ad;
                    }
                });
    }

    private void listenToLedger() {
        // Each snapshot is this user's whole group list and is rebuilt from scratch. The totals
        // and both limit flags are recomputed from it before GroupFragment.initAdapter runs, so
        // that call sees consistent values.
        databaseRef.child(Settings.groupLabel).child(userId).addValueEventListener(new LedgerListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                groupList.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    groupList.add(child.getValue(Group.class));
                }
                recordCount = TicketSummary.sumCounts(groupList);
                countLimitReached = TicketSummary.exceedsLimit(recordCount);
                limitReached = TicketSummary.reachedListLimit(groupList);
                GroupFragment.initAdapter(NewMainActivity.this);
            }
        });
        // A missing value arrives as null and is stored as "", so the field is never null.
        databaseRef.child(Settings.selectedLabel).child(userId).addValueEventListener(new LedgerListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String selected = dataSnapshot.getValue(String.class);
                selectedGroupPush = selected == null ? "" : selected;
            }
        });
        // Records sit two levels down, under a group key and then a record key. They are flattened
        // into one list across all groups, in snapshot order.
        databaseRef.child(Settings.accountingLabel).child(userId).addValueEventListener(new LedgerListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                groupData.clear();
                for (DataSnapshot group : dataSnapshot.getChildren()) {
                    for (DataSnapshot record : group.getChildren()) {
                        groupData.add(record.getValue(Count.class));
                    }
                }
            }
        });
    }

    /**
     * Supplies an empty onCancelled so each listener above only has to write onDataChange.
     */
    private abstract static class LedgerListener implements ValueEventListener {
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }
}
