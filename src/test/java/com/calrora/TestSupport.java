/*
 * Every helper drains the main looper after acting, because the database listeners' callbacks
 * arrive as posted work, so assertions read state only after that. launch wipes the database
 * before creating the activity, and page finds a fragment's view by type. keys maps characters to
 * calculator buttons, and row forces a layout so RecyclerView rows are bound.
 */
package com.calrora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrora.calculator.GroupFragment;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its launcher does, on an empty database, taps through it and reads what it shows.
 */
public final class TestSupport {
    /**
     * Character i of KEYS presses IDS[i], so L is lp, P is lg and C is car; the two must keep the
     * same length and order. A character missing from KEYS gives index -1 and an
     * ArrayIndexOutOfBoundsException.
     */
    private static final String KEYS = "0123456789.+-*/=<cLPC";
    private static final int[] IDS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
            R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnd, R.id.add, R.id.min, R.id.mul, R.id.div,
            R.id.enter, R.id.back, R.id.clear, R.id.lp, R.id.lg, R.id.car};

    private TestSupport() {
    }

    public static NewMainActivity launch() {
        // Clearing the whole database first means the activity's listeners start from an empty
        // ledger, whatever earlier tests wrote.
        FirebaseDatabase.getInstance().getReference().removeValue();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Launches and shows the tab at index. */
    public static NewMainActivity launch(int index) {
        NewMainActivity activity = launch();
        showPage(activity, index);
        return activity;
    }

    /** Turns the ViewPager to the tab at index (0: 666, 1: 帳務, 2: 539, 3: 設定). */
    public static void showPage(NewMainActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        // The pager turns without smooth scrolling, and idling then lets the target page attach
        // before the caller reads it.
        idle();
    }

    /** The view of the tab's fragment of that type. */
    public static View page(NewMainActivity activity, Class<?> type) {
        // Returns the first fragment of that type. If none is attached yet, it fails with an
        // AssertionError naming the type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type);
    }

    /** Taps the keys of the 666 or 539 page: digits . + - * / = < (back) c (clear) L (連) P (柱) C (車). */
    public static void keys(NewMainActivity activity, Class<?> type, String typed) {
        for (char k : typed.toCharArray()) click(page(activity, type).findViewById(IDS[KEYS.indexOf(k)]));
    }

    /** Opens the page's number pad (price2) and taps the rate id on it. */
    public static Dialog padTap(View page, int id) {
        click(page.findViewById(R.id.price2));
        Dialog pad = ShadowDialog.getLatestDialog();
        click(pad.findViewById(id));
        return pad;
    }

    /** Adds groups by name on the shown 帳務 tab. */
    public static void addGroups(String... names) {
        for (String name : names) {
            GroupFragment.groupNameInput.setText(name);
            // Each click idles, so the write and the listener's refresh finish before the next
            // name is entered.
            click(GroupFragment.addButton);
        }
    }

    /** Adds a group by name on the 帳務 tab and selects it. */
    public static void selectNewGroup(NewMainActivity activity, String name) {
        showPage(activity, 1);
        addGroups(name);
        click(row(GroupFragment.recyclerView, 0).findViewById(R.id.selectedButton));
    }

    /** Row i of the list, laid out so that it is bound. */
    public static View row(RecyclerView list, int i) {
        // Without an explicit measure and layout, no view holders exist and
        // findViewHolderForAdapterPosition returns null. A row beyond the 5000 px height stays
        // unbound as well.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static AlertDialog dialog() {
        // Casts the latest dialog, so it fails if that dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs what is posted to the main thread, such as the database Tasks' listeners. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The text of the latest toast: every screen shows its own layout with a TextView text. */
    public static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
