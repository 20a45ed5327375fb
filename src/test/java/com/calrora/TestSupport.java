package com.calrora;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its launcher does, on an empty database, and reads what it shows.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static NewMainActivity launch() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Turns the ViewPager to the tab at index (0: 666, 1: 帳務, 2: 539, 3: 設定). */
    public static void showPage(NewMainActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        idle();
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
