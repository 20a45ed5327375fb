/*
 * Edits fourteen string settings stored in the private SharedPreferences file "preFile": seven
 * keys named s2, s3, s4, b2, b3, b4 and bc, and the same seven with a "539" suffix. loadSettings
 * reads every key with a built-in default and fills the inputs. The save button accepts only when
 * all fourteen inputs are non-empty. It then commits them, has CalculatorFragment and
 * Lotto539Fragment reload their settings and labels, and shows the full-screen ad. Reset writes
 * the defaults, refreshes those two fragments the same way, and refills this screen's inputs. The
 * defaults are written out twice, in the reset branch and in loadSettings, and both copies must
 * agree.
 */
package com.calrora.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.Utils.TitledFragment;

public class SettingFragment extends TitledFragment {

    /**
     * One listener serves both buttons and dispatches on the clicked view's id; ids other than
     * setting and reset fall through and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting:
                    // Only emptiness is checked: text is stored exactly as typed, with no parsing
                    // here. If any of the fourteen fields is empty, nothing is saved and the
                    // warning toast below is shown.
                    if (s2Input.getText().toString().length() != 0 &&
                            s3Input.getText().toString().length() != 0 &&
                            s4Input.getText().toString().length() != 0 &&
                            b2Input.getText().toString().length() != 0 &&
                            b3Input.getText().toString().length() != 0 &&
                            b4Input.getText().toString().length() != 0 &&
                            s2539Input.getText().toString().length() != 0 &&
                            s3539Input.getText().toString().length() != 0 &&
                            s4539Input.getText().toString().length() != 0 &&
                            b2539Input.getText().toString().length() != 0 &&
                            b3539Input.getText().toString().length() != 0 &&
                            b4539Input.getText().toString().length() != 0 &&
                            bcInput.getText().toString().length() != 0 &&
                            bc539Input.getText().toString().length() != 0
                    ) {
                        // Same file name and keys that loadSettings reads, so a saved value
                        // reappears the next time this screen is built.
                        SharedPreferences settings = getActivity().getSharedPreferences("preFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putString("s2",s2Input.getText().toString());
                        editor.putString("s3",s3Input.getText().toString());
                        editor.putString("s4",s4Input.getText().toString());
                        editor.putString("b2",b2Input.getText().toString());
                        editor.putString("b3",b3Input.getText().toString());
                        editor.putString("b4",b4Input.getText().toString());
                        editor.putString("bc",bcInput.getText().toString());

                        editor.putString("s2539",s2539Input.getText().toString());
                        editor.putString("s3539",s3539Input.getText().toString());
                        editor.putString("s4539",s4539Input.getText().toString());
                        editor.putString("b2539",b2539Input.getText().toString());
                        editor.putString("b3539",b3539Input.getText().toString());
                        editor.putString("b4539",b4539Input.getText().toString());
                        editor.putString("bc539",bc539Input.getText().toString());

                        // commit writes before returning, so the loadSettings calls that follow
                        // read the values just saved.
                        editor.commit();
                        // The two calculator screens reload through static calls and relabel right
                        // away, so they show the new values without being recreated.
                        CalculatorFragment.loadSettings(getActivity());
                        CalculatorFragment.refreshPriceLabels();
                        Lotto539Fragment.loadSettings(getActivity());
                        Lotto539Fragment.updatePriceLabels();
                        showToast(getActivity(), "設定成功", Toast.LENGTH_SHORT);
                        // The full-screen ad follows a successful save only; reset and a failed
                        // check show none.
                        showAd(getActivity());
                    } else {
                        showToast(getActivity(),"234星234中都需要輸入",Toast.LENGTH_SHORT);
                    }
                    break;

                case R.id.reset:
                    SharedPreferences settings = getActivity().getSharedPreferences("preFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // These defaults must match the fallbacks in loadSettings, or a reset and a
                    // first run would show different values. For example, both give "80" for s2
                    // and "5700" for b2.
                    editor.putString("s2","80");
                    editor.putString("s3","80");
                    editor.putString("s4","80");
                    editor.putString("b2","5700");
                    editor.putString("b3","57000");
                    editor.putString("b4","700000");
                    editor.putString("bc","28500");

                    editor.putString("s2539","80");
                    editor.putString("s3539","80");
                    editor.putString("s4539","80");
                    editor.putString("b2539","5300");
                    editor.putString("b3539","57000");
                    editor.putString("b4539","750000");
                    editor.putString("bc539","21200");

                    // Committed before the other fragments reload, for the same ordering reason as
                    // in the save branch.
                    editor.commit();
                    CalculatorFragment.loadSettings(getActivity());
                    CalculatorFragment.refreshPriceLabels();
                    Lotto539Fragment.loadSettings(getActivity());
                    Lotto539Fragment.updatePriceLabels();
                    showToast(getActivity(), "回復預設值成功", Toast.LENGTH_SHORT);
                    // Reset changes storage but not the inputs, so this refills the fields with
                    // the values just committed.
                    loadSettings();
                    break;
            }

        }
    };

    /**
     * Needs setupViews to have bound every input first, or setText fails. On a first run nothing
     * is stored, so each input shows its default; for example, s2539 shows "80" and bc539 shows
     * "21200".
     */
    private void loadSettings() {
        SharedPreferences settings = getActivity().getSharedPreferences("preFile", Context.MODE_PRIVATE);
        s2Value = settings.getString("s2", "80");
        s3Value = settings.getString("s3", "80");
        s4Value = settings.getString("s4", "80");
        b2Value = settings.getString("b2", "5700");
        b3Value = settings.getString("b3", "57000");
        b4Value = settings.getString("b4", "700000");
        bcValue = settings.getString("bc", "28500");
        s2539Value = settings.getString("s2539", "80");
        s3539Value = settings.getString("s3539", "80");
        s4539Value = settings.getString("s4539", "80");
        b2539Value = settings.getString("b2539", "5300");
        b3539Value = settings.getString("b3539", "57000");
        b4539Value = settings.getString("b4539", "750000");
        bc539Value = settings.getString("bc539", "21200");

        s2Input.setText(s2Value);
        s3Input.setText(s3Value);
        s4Input.setText(s4Value);
        b2Input.setText(b2Value);
        b3Input.setText(b3Value);
        b4Input.setText(b4Value);
        bcInput.setText(bcValue);
        s2539Input.setText(s2539Value);
        s3539Input.setText(s3539Value);
        s4539Input.setText(s4539Value);
        b2539Input.setText(b2539Value);
        b3539Input.setText(b3539Value);
        b4539Input.setText(b4539Value);
        bc539Input.setText(bc539Value);
    }

    private Button settingButton;
    private Button resetButton;
    private EditText s2Input;
    private EditText s3Input;
    private EditText s4Input;
    private EditText b2Input;
    private EditText b3Input;
    private EditText b4Input;
    private EditText bcInput;

    private EditText s2539Input;
    private EditText s3539Input;
    private EditText s4539Input;
    private EditText b2539Input;
    private EditText b3539Input;
    private EditText b4539Input;
    private EditText bc539Input;

    /**
     * Filled by loadSettings from storage, then copied into the matching inputs.
     */
    String s2Value;
    String s3Value;
    String s4Value;
    String b2Value;
    String b3Value;
    String b4Value;
    String bcValue;
    String s2539Value;
    String s3539Value;
    String s4539Value;
    String b2539Value;
    String b3539Value;
    String b4539Value;
    String bc539Value;

    /**
     * Separate from GroupFragment's static toast, so a toast shown here cancels only a previous
     * one from this screen.
     */
    public static Toast toast;

    private AdView adView;
    private ScrollView scrollView;

    private void setupViews(View v) {
        scrollView = v.findViewById(R.id.scrollView);
        // Posted so the scroll to the top runs after layout, when the ScrollView has its content
        // size; calling it immediately could be overridden by the first layout pass.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        // 廣告
        adView = v.findViewById(R.id.mAdView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        resetButton = v.findViewById(R.id.reset);

        settingButton = v.findViewById(R.id.setting);
        // Both buttons share clickListener, which tells them apart by view id.
        settingButton.setOnClickListener(clickListener);

        resetButton.setOnClickListener(clickListener);

        s2Input = v.findViewById(R.id.set2);
        s3Input = v.findViewById(R.id.set3);
        s4Input = v.findViewById(R.id.set4);
        b2Input = v.findViewById(R.id.set2b);
        b3Input = v.findViewById(R.id.set3b);
        b4Input = v.findViewById(R.id.set4b);
        bcInput = v.findViewById(R.id.setcb);
        s2539Input = v.findViewById(R.id.set2539);
        s3539Input = v.findViewById(R.id.set3539);
        s4539Input = v.findViewById(R.id.set4539);
        b2539Input = v.findViewById(R.id.set2b539);
        b3539Input = v.findViewById(R.id.set3b539);
        b4539Input = v.findViewById(R.id.set4b539);
        bc539Input = v.findViewById(R.id.setcb539);
        // Must come after every findViewById above, since it writes into the inputs.
        loadSettings();

        // Moves each cursor past the loaded text; for example, after "5700" the selection index is
        // 4, so typing appends.
        s2Input.setSelection(s2Input.getText().toString().length());
        s3Input.setSelection(s3Input.getText().toString().length());
        s4Input.setSelection(s4Input.getText().toString().length());
        b2Input.setSelection(b2Input.getText().toString().length());
        b3Input.setSelection(b3Input.getText().toString().length());
        b4Input.setSelection(b4Input.getText().toString().length());
        s2539Input.setSelection(s2539Input.getText().toString().length());
        s3539Input.setSelection(s3539Input.getText().toString().length());
        s4539Input.setSelection(s4539Input.getText().toString().length());
        b2539Input.setSelection(b2539Input.getText().toString().length());
        b3539Input.setSelection(b3539Input.getText().toString().length());
        b4539Input.setSelection(b4539Input.getText().toString().length());
    }

    /**
     * Stores the index as a string under "name" in the arguments; this class does not read it
     * back.
     */
    public static SettingFragment newInstance(int index) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString("name", String.valueOf(index));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the custom setting toast layout, shown centred vertically, and cancels any earlier
     * toast from this screen first. The activity must be non-null.
     */
    public static void showToast(Activity activity, String text, int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.custom_setting_toast,
                (ViewGroup)activity.findViewById(R.id.toast_setting_layout));
        TextView textView = toastView.findViewById(R.id.text);
        textView.setText(text);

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
     * Does nothing when NewMainActivity holds no loaded interstitial.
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

        // Resumes the banner paused in onPause; the null check covers a resume before setupViews
        // has bound adView.
        if (adView != null)
            adView.resume();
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
        // Registers the fragment for options-menu callbacks; onPrepareOptionsMenu below is empty,
        // so the menu is left as the activity built it.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_setting, container, false);

        setupViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // Destroys the banner before super so its resources are released with the fragment.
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
        // Pauses the banner before super so it stops refreshing while this tab is hidden.
        if (adView != null)
            adView.pause();

        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }
}
