/*
 * Runs a keypad calculator: digit keys build a number in the display, operator and special keys
 * arm mode flags, and calculate() uses the armed mode to write one of two results. It either
 * writes an arithmetic result back to the display or writes two-, three- and four-way combination
 * counts into three combo fields. Selected combo fields can be multiplied by a typed number,
 * priced with one of two price sets read from SharedPreferences, and saved as a Firebase database
 * record under the selected group. Views, modes, selections and prices are static fields shared by
 * static and instance handlers, so bindViews must assign them before any handler runs.
 */
package com.calrora.calculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ServerValue;
import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.Utils.PreciseMath;
import com.calrora.Utils.TicketSummary;
import com.calrora.Utils.TitledFragment;
import com.calrora.constants.Settings;
import com.calrora.dialog.NumberPadDialog;
import com.calrora.model.Count;

import java.sql.Timestamp;

public class CalculatorFragment extends TitledFragment {

    /**
     * Main entry line. Digit keys append to it, operator keys read the left operand from it, and
     * calculate() reads the right operand from it and writes results back. In pillar mode it holds
     * column sizes joined by X separators, such as 3X4X2.
     */
    public static TextView display;
    /**
     * Price panels for the A and B price sets. refreshPriceLabels shows " $ " on a panel only when
     * its prices are all set, and a click reaches priceClickListener through the ids price and
     * price2.
     */
    private static TextView pricePanelA;
    private static TextView pricePanelB;
    public static ImageView saveButton;
    /**
     * Combo fields for the two-, three- and four-way counts. Their text is always read as a
     * two-character prefix followed by a number, so every parse does substring(2); for example,
     * 二X26 gives 26.
     */
    private static TextView combo2Field;
    private static TextView combo3Field;
    private static TextView combo4Field;
    /**
     * Shows the armed operator or special-mode symbol on an orange background, and is emptied on
     * white whenever that mode ends.
     */
    private static TextView mathDisplay;

    private Button pillarButton;
    private Button linkButton;
    private Button carButton;
    private Button enterButton;
    private Button backButton;
    private Button clearButton;
    /**
     * Price strings read by loadSettings from the keys s2–s4 (set A) and b2–b4 (set B). An empty
     * string means unset. They are parsed as doubles only when a price panel is tapped, so a
     * malformed value surfaces there as an input-error toast.
     */
    public static String priceA2;
    public static String priceA3;
    public static String priceA4;
    public static String priceB2;
    public static String priceB3;
    public static String priceB4;
    /**
     * Read along with the B prices, and used here only as an extra condition for showing the B
     * price panel.
     */
    public static String bookCode;
    /**
     * Selection flags toggled by tapping a combo field. A selection makes a following number
     * multiply that field in calculate(), limits which fields a price panel totals, and limits
     * which counts saveRecord keeps.
     */
    public static boolean combo2Selected = false;
    public static boolean combo3Selected =false;
    public static boolean combo4Selected =false;
    private Button addButton;
    private Button subtractButton;
    private Button multiplyButton;
    private Button divideButton;
    private Button digit0Button;
    private Button digit1Button;
    private Button digit2Button;
    private Button digit3Button;
    private Button digit4Button;
    private Button digit5Button;
    private Button digit6Button;
    private Button digit7Button;
    private Button digit8Button;
    private Button digit9Button;
    private Button decimalButton;
    /**
     * Special modes for the car, pillar and link keys (with pillarMode and linkMode below).
     * specialListener clears all three before arming one, and calculate() checks them only after
     * the four arithmetic modes.
     */
    private boolean carMode = false;
    /**
     * Set by the first digit typed after an arithmetic mode is armed, so only that digit clears
     * the display and later digits append. calculate() resets it for the next operation.
     */
    private boolean inputCleared = false;
    /**
     * Raised while splitting pillar input when a column token is longer than two characters.
     * calculate() sets it back to false before returning.
     */
    public static boolean inputError = false ;
    /**
     * Arithmetic modes. The operator listener clears all four before arming the pressed one, and
     * selecting a combo field also sets multiplyMode.
     */
    public static boolean addMode = false;
    public static boolean subtractMode = false;
    public static boolean multiplyMode = false;
    public static boolean divideMode = false;
    private boolean pillarMode = false;
    private boolean linkMode = false;
    private AdView adView ;
    /**
     * leftOperand is captured from the display when an operator key is pressed, or set to 0 when
     * the display is empty. rightOperand is parsed from the display inside calculate(). Both
     * return to 0 at the end of every calculate().
     */
    private double leftOperand = 0;
    private double rightOperand = 0;
    /**
     * Numeric part of each combo field, captured when the field is selected. It is the
     * multiplicand when a number is entered in multiply mode, and is set back to 0 on deselect or
     * clear.
     */
    public static double selected2Value = 0;
    public static double selected3Value = 0;
    public static double selected4Value = 0;
    /**
     * Scratch products of count times price for one pricing click. They are zeroed after every
     * use, so unselected fields add 0 to the total.
     */
    public static double priceResult2 = 0;
    public static double priceResult3 = 0;
    public static double priceResult4 = 0;
    public static double pendingTotal = 0;
    /**
     * Most recently shown toast, kept so showToast can cancel it before showing the next one.
     */
    public static Toast toast ;



    /**
     * Compares one character at a time, so a needle longer than one character never matches and
     * the result is 0. Example: countOccurrences("3X4X", "X") returns 2.
     */
    public static int countOccurrences(String haystack, String needle) {
        int count = 0;
        for (int i = 0; i < haystack.length(); i++) {
            if (String.valueOf(haystack.charAt(i)).equals(needle))
                count++;
        }
        return count;
    }

    /**
     * Reads both price sets and bookCode from the preferences file "preFile", first creating the
     * shared NewMainActivity.preferences handle if it is null. Missing keys read as empty strings.
     * Any exception is logged to Crashlytics and swallowed, leaving the fields as they were before
     * the call.
     */
    public static void loadSettings( Activity activity){
        try{
        if (NewMainActivity.preferences == null) {
            Log.d("測試1015", "666 prefernce==null");
            NewMainActivity.preferences = activity.getSharedPreferences("preFile", Context.MODE_PRIVATE);

        } else
            Log.d("測試1015", "666 prefernce!=null");

        priceA2 = NewMainActivity.preferences.getString("s2", "");
        priceA3 = NewMainActivity.preferences.getString("s3", "");
        priceA4 = NewMainActivity.preferences.getString("s4", "");
        priceB2 = NewMainActivity.preferences.getString("b2", "");
        priceB3 = NewMainActivity.preferences.getString("b3", "");
        priceB4 = NewMainActivity.preferences.getString("b4", "");
        bookCode = NewMainActivity.preferences.getString("bc", "");}
        catch (Exception e){
            FirebaseCrashlytics.getInstance().log("666 getSetting e="+e.toString());
        }
    }

    /**
     * Assigns every view from the freshly inflated root to the fields, including the static ones
     * that the static listeners and helpers read. Each new view tree therefore replaces the views
     * those shared handlers act on.
     */
    private void bindViews(View mRoot) {

        // An ad request starts as soon as the view is bound; the lifecycle methods below pause,
        // resume and destroy this same adView.
        adView =mRoot.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        pricePanelA = mRoot.findViewById(R.id.price);
        pricePanelB = mRoot.findViewById(R.id.price2);
        mathDisplay = mRoot.findViewById(R.id.textViewmath);
        saveButton = mRoot.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            // Saving is refused while the activity's count-limit flag is set or
            // TicketSummary.exceedsLimit reports the record count over its limit. The toast quotes
            // Settings.largeLimit as the number of records allowed.
            if(NewMainActivity.countLimitReached||TicketSummary.exceedsLimit(NewMainActivity.recordCount)) {
                showToast(NewMainActivity.activity, "目前開放" + Settings.largeLimit + "筆帳務儲存\n請刪除後繼續!",Toast.LENGTH_LONG);
            }else saveRecord(getActivity());
            }
        });
        combo2Field = mRoot.findViewById(R.id.star2);
        combo3Field = mRoot.findViewById(R.id.star3);
        combo4Field = mRoot.findViewById(R.id.star4);
        display = mRoot.findViewById(R.id.textView2);
        digit0Button = mRoot.findViewById(R.id.btn0);
        digit1Button = mRoot.findViewById(R.id.btn1);
        digit2Button = mRoot.findViewById(R.id.btn2);
        digit3Button = mRoot.findViewById(R.id.btn3);
        digit4Button = mRoot.findViewById(R.id.btn4);
        digit5Button = mRoot.findViewById(R.id.btn5);
        digit6Button = mRoot.findViewById(R.id.btn6);
        digit7Button = mRoot.findViewById(R.id.btn7);
        digit8Button = mRoot.findViewById(R.id.btn8);
        digit9Button = mRoot.findViewById(R.id.btn9);
        decimalButton = mRoot.findViewById(R.id.btnd);
        // The ten digits and the decimal point share one listener, which tells them apart by view
        // id.
        digit0Button.setOnClickListener(digitListener);
        digit1Button.setOnClickListener(digitListener);
        digit2Button.setOnClickListener(digitListener);
        digit3Button.setOnClickListener(digitListener);
        digit4Button.setOnClickListener(digitListener);
        digit5Button.setOnClickListener(digitListener);
        digit6Button.setOnClickListener(digitListener);
        digit7Button.setOnClickListener(digitListener);
        digit8Button.setOnClickListener(digitListener);
        digit9Button.setOnClickListener(digitListener);
        decimalButton.setOnClickListener(digitListener);

        pillarButton = mRoot.findViewById(R.id.lg);
        carButton = mRoot.findViewById(R.id.car);
        linkButton = mRoot.findViewById(R.id.lp);
        pillarButton.setOnClickListener(specialListener);
        carButton.setOnClickListener(specialListener);
        linkButton.setOnClickListener(specialListener);
        enterButton = mRoot.findViewById(R.id.enter);
        backButton = mRoot.findViewById(R.id.back);
        clearButton = mRoot.findViewById(R.id.clear);
        enterButton.setOnClickListener(editListener);
        backButton.setOnClickListener(editListener);
        clearButton.setOnClickListener(editListener);
        addButton = mRoot.findViewById(R.id.add);
        subtractButton = mRoot.findViewById(R.id.min);
        multiplyButton = mRoot.findViewById(R.id.mul);
        divideButton = mRoot.findViewById(R.id.div);
        addButton.setOnClickListener(operatorListener);
        subtractButton.setOnClickListener(operatorListener);
        multiplyButton.setOnClickListener(operatorListener);
        divideButton.setOnClickListener(operatorListener);
        // The combo fields use the same static listener as the price panels; for these ids its
        // switch toggles selection instead of pricing.
        combo2Field.setOnClickListener(priceClickListener);
        combo3Field.setOnClickListener(priceClickListener);
        combo4Field.setOnClickListener(priceClickListener);
        // Order matters here. refreshPriceLabels calls equals on the price strings, which
        // loadSettings must read first, and it writes to the panels bound above.
        loadSettings(getActivity());
        refreshPriceLabels();
    }

    /**
     * Creates the fragment with the page number stored as a string under the "name" argument.
     */
    public static CalculatorFragment newInstance(int page) {
        Log.d("測試Tab", "NewMain666Fragment newInstance");
        CalculatorFragment fragment = new CalculatorFragment();
        Bundle args = new Bundle();
        args.putString("name", String.valueOf(page));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the three combo counts as one record for the selected group. It needs a selected group
     * and combo text that TicketSummary recognises. The database writes run asynchronously and
     * report back only through toasts on the given activity.
     */
    public static void saveRecord(final Activity activity) {
    Log.d("測試選取", "selectedGroupPush=" + NewMainActivity.selectedGroupPush);
    Log.d("測試選取", "selectedGroupPush=null " + (NewMainActivity.selectedGroupPush.equals("null")));
    // A group key that is empty or the literal text "null" counts as no selection. The message
    // then depends on the user id: without one it asks the user to go online and enable
    // accounting, and with one it asks them to pick a customer.
    if (NewMainActivity.selectedGroupPush.equals("null") || NewMainActivity.selectedGroupPush.equals("")) {
        if (NewMainActivity.userId.equals("")) {
            Log.d("測試超出", "currentUserID=" + NewMainActivity.userId);
            showToast(activity, "請先連上網路\n啟用[帳務]功能!", Toast.LENGTH_LONG);

        } else {
            showToast(activity, "請先連上網路\n[帳務]->[選取]客戶名稱!", Toast.LENGTH_LONG);
        }

    } else {
        // hasTicketMarkers and parseTicketNumbers both read the three combo fields; the save goes
        // ahead only when the marker check passes.
        if (TicketSummary.hasTicketMarkers(combo2Field, combo3Field, combo4Field)) {
            double[] ticketValues = TicketSummary.parseTicketNumbers(combo2Field, combo3Field, combo4Field);
            // With at least one field selected, only the selected counts are kept and the rest are
            // zeroed; with no selection, all three are saved. Example: with only the three-way
            // field selected, entries 0 and 2 become 0 and entry 1 is kept.
            if (combo2Selected || combo3Selected || combo4Selected) {
                if (!combo2Selected) {
                    ticketValues[0] = 0;
                }
                if (!combo3Selected) {
                    ticketValues[1] = 0;
                }
                if (!combo4Selected) {
                    ticketValues[2] = 0;
                }
            }
            // push() creates a new unique child key locally. It serves both as the id passed into
            // Count and as the record's key under the accounting path.
            final String recordPush = NewMainActivity.databaseRef.push().getKey();
            // Seconds since the epoch as a string, truncated by integer division; 12345678 ms
            // becomes "12345".
            String recordTime = String.valueOf(new Timestamp(System.currentTimeMillis()).getTime() / 1000);
            // Built from the new key, the selected group, the text "666", the three counts in
            // field order, and the time string.
            final Count recordToSave = new Count(recordPush, NewMainActivity.selectedGroupPush, "666", ticketValues[0], ticketValues[1], ticketValues[2], recordTime);
            // The group counter is incremented first, and the record is written only after that
            // succeeds. A failed write takes the one back off the counter; either failure shows
            // a message.
            NewMainActivity.databaseRef.child(Settings.groupLabel).child(NewMainActivity.userId).child(NewMainActivity.selectedGroupPush).child("count")
                    .setValue(ServerValue.increment(1L)).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The record goes under accountingLabel / user id / group / new key, alongside
                    // the counter kept under groupLabel. ServerValue.increment is applied on the
                    // server, so counts saved from several clients add up rather than overwrite
                    // each other.
                    Task<Void> operation = NewMainActivity.databaseRef.child(Settings.accountingLabel).child(NewMainActivity.userId).child(NewMainActivity.selectedGroupPush).child(recordPush).setValue(recordToSave);
                    operation.addOnSuccessListener( new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("測試新增", "新增成功=" + recordToSave.toString());
                            showToast(activity, "新增成功!", Toast.LENGTH_SHORT);
                        }
                    });

                    operation.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            Log.d("測試新增", "新增失敗=" + e.toString());
                            NewMainActivity.databaseRef.child(Settings.groupLabel).child(NewMainActivity.userId).child(recordToSave.getGroup()).child("count").setValue(ServerValue.increment(-1L));
                            showToast(activity, "新增失敗!", Toast.LENGTH_SHORT);
                        }
                    });

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showToast(activity, "新增失敗!", Toast.LENGTH_SHORT);
                }
            });
        } else {
            // None of the combo fields holds recognisable count text, so the user is asked to
            // compute the counts first.
            showToast(activity, "請先計算碰數!", Toast.LENGTH_SHORT);
        }
    }

}
    /**
     * Static listener shared by both price panels and the three combo fields, dispatching on view
     * id. Settings are reloaded on every click, so changed prices take effect on the next tap.
     */
    public static View.OnClickListener priceClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            loadSettings(NewMainActivity.activity);

            switch (v.getId()) {

                //第一組價格設定(A)計算
                case R.id.price:
                    // Pricing needs at least one selected field. Each selected count, taken from
                    // the text after its prefix, is multiplied by its A price, and the products
                    // are summed into the display. Example: 二X10 selected with s2 = "1.5" gives
                    // 15.0 before TicketSummary.trimTrailingZero formats it.
                    if (combo2Selected || combo3Selected || combo4Selected) {
                      try {
                        if (combo2Selected) {
                            priceResult2 = PreciseMath.multiply2(Double.parseDouble(combo2Field.getText().toString().substring(2, combo2Field.getText().toString().length())), Double.parseDouble(priceA2));
                        }
                        if (combo3Selected) {
                            priceResult3 = PreciseMath.multiply2(Double.parseDouble(combo3Field.getText().toString().substring(2, combo3Field.getText().toString().length())), Double.parseDouble(priceA3));

                        }
                        if (combo4Selected) {
                            priceResult4 = PreciseMath.multiply2(Double.parseDouble(combo4Field.getText().toString().substring(2, combo4Field.getText().toString().length())), Double.parseDouble(priceA4));
                        }
                        display.setText(TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.add2(PreciseMath.add2(priceResult2, priceResult3), priceResult4))));
                        // After a successful total, the pricing state is used up: the products are
                        // zeroed, multiply mode and all selections are dropped, and the highlights
                        // and operator symbol are cleared.
                        priceResult2 = 0;
                        priceResult3 = 0;
                        priceResult4 = 0;
                        multiplyMode = false;
                        combo2Selected = false;
                        combo3Selected = false;
                        combo4Selected = false;
                        inputError = false;
                        combo2Field.setBackgroundColor(Color.WHITE);
                        combo3Field.setBackgroundColor(Color.WHITE);
                        combo4Field.setBackgroundColor(Color.WHITE);
                        mathDisplay.setText("");
                        mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                      } catch (Exception e) {
                        priceResult2 = 0;
                        priceResult3 = 0;
                        priceResult4 = 0;
                        showToast(NewMainActivity.activity, "數值輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                      }
                    } else {
                        showToast(NewMainActivity.activity, "請先計算並點擊碰數部分", Toast.LENGTH_SHORT);

                    }
                    break;

//第二組價格設定(B)計算
                case R.id.price2:
                        if (combo2Selected || combo3Selected || combo4Selected) {
                          // Parse failures of the B prices or combo text are caught here and shown
                          // as an input error. The partial results are cleared, and the selection
                          // is left as it was.
                          try {
                            if (combo2Selected) {
                                priceResult2 = PreciseMath.multiply2(Double.parseDouble(combo2Field.getText().toString().substring(2, combo2Field.getText().toString().length())), Double.parseDouble(priceB2));
                            }
                            if (combo3Selected) {
                                priceResult3 = PreciseMath.multiply2(Double.parseDouble(combo3Field.getText().toString().substring(2, combo3Field.getText().toString().length())), Double.parseDouble(priceB3));

                            }
                            if (combo4Selected) {
                                priceResult4 = PreciseMath.multiply2(Double.parseDouble(combo4Field.getText().toString().substring(2, combo4Field.getText().toString().length())), Double.parseDouble(priceB4));
                            }
                            display.setText(TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.add2(PreciseMath.add2(priceResult2, priceResult3), priceResult4))));
                            priceResult2 = 0;
                            priceResult3 = 0;
                            priceResult4 = 0;
                            multiplyMode = false;
                            combo2Selected = false;
                            combo3Selected = false;
                            combo4Selected = false;
                            inputError = false;
                            combo2Field.setBackgroundColor(Color.WHITE);
                            combo3Field.setBackgroundColor(Color.WHITE);
                            combo4Field.setBackgroundColor(Color.WHITE);
                            mathDisplay.setText("");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                          } catch (Exception e) {
                            priceResult2 = 0;
                            priceResult3 = 0;
                            priceResult4 = 0;
                            showToast(NewMainActivity.activity, "數值輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                          }
                        } else {
                            // Unlike the A panel, tapping B with nothing selected opens a
                            // NumberPadDialog tagged "666". It also resets multiply mode,
                            // selections and highlights, where the A panel only shows a toast.
                            Log.d("測試menu", "0415 in");
                                 new NumberPadDialog(NewMainActivity.activity, "666").show();
                            priceResult2 = 0;
                            priceResult3 = 0;
                            priceResult4 = 0;
                            multiplyMode = false;
                            combo2Selected = false;
                            combo3Selected = false;
                            combo4Selected = false;
                            inputError = false;
                            combo2Field.setBackgroundColor(Color.WHITE);
                            combo3Field.setBackgroundColor(Color.WHITE);
                            combo4Field.setBackgroundColor(Color.WHITE);
                            mathDisplay.setText("");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));


                        }
                    break;
//二碰選取
                case R.id.star2:
                    // An empty field cannot be selected. A second tap deselects the field, and
                    // when nothing is left selected, multiply mode and the operator symbol are
                    // dropped so a later number is not applied to any field.
                    if (combo2Field.getText().toString().length() != 0) {
                        if (combo2Selected == true) {
                            combo2Selected = false;
                            combo2Field.setBackgroundColor(Color.WHITE);
                            selected2Value = 0;
                            if (!combo2Selected && !combo3Selected && !combo4Selected) {
                                multiplyMode = false;
                                mathDisplay.setText("");
                                mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                        } else {
                            // Selecting arms multiply mode and stores the field's number; for
                            // example, 二X26 stores 26. The next digit clears the display because
                            // multiplyMode is set, and the typed number then multiplies this field
                            // in calculate().
                            combo2Selected = true;
                            combo2Field.setBackgroundColor(Color.parseColor("#ffd2e9ff"));
                            mathDisplay.setText("X");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                            multiplyMode = true;
                            selected2Value = Double.parseDouble(combo2Field.getText().toString().substring(2, combo2Field.getText().toString().length()));
                        }
                    }
                    break;
//三碰選取
                case R.id.star3:
                    // Same toggle as the two-way field, here using the three-way field and
                    // selected3Value.
                    if (combo3Field.getText().toString().length() != 0) {
                        if (combo3Selected == true) {
                            combo3Selected = false;
                            combo3Field.setBackgroundColor(Color.WHITE);
                            selected3Value = 0;
                            if (!combo2Selected && !combo3Selected && !combo4Selected) {
                                multiplyMode = false;
                                mathDisplay.setText("");
                                mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                        } else {
                            combo3Selected = true;
                            combo3Field.setBackgroundColor(Color.parseColor("#ffd2e9ff"));
                            mathDisplay.setText("X");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                            multiplyMode = true;

                            selected3Value = Double.parseDouble(combo3Field.getText().toString().substring(2, combo3Field.getText().toString().length()));
                        }
                    }
                    break;
//四碰選取
                case R.id.star4:
                    // Same toggle again, for the four-way field and selected4Value.
                    if (combo4Field.getText().toString().length() != 0) {
                        if (combo4Selected == true) {
                            combo4Selected = false;
                            combo4Field.setBackgroundColor(Color.WHITE);
                            selected4Value = 0;
                            if (!combo2Selected && !combo3Selected && !combo4Selected) {
                                multiplyMode = false;
                                mathDisplay.setText("");
                                mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                        } else {
                            combo4Selected = true;
                            combo4Field.setBackgroundColor(Color.parseColor("#ffd2e9ff"));
                            mathDisplay.setText("X");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                            multiplyMode = true;
                            selected4Value = Double.parseDouble(combo4Field.getText().toString().substring(2, combo4Field.getText().toString().length()));
                        }

                    }
                    break;
            }
        }

    };
    /**
     * The first digit after an arithmetic mode is armed clears the display, so the shown left
     * operand is replaced rather than extended. Example: display 12, press +, press 3 shows 3.
     * Special modes do not clear it, which lets pillar input keep growing after an X.
     */
    private View.OnClickListener digitListener = new View.OnClickListener() {
        public void onClick(View v) {
            if ((addMode || subtractMode || multiplyMode || divideMode) && !inputCleared) {
                display.setText("");

                inputCleared = true;
            }
                switch (v.getId()) {
                    case R.id.btn0:
                        Log.d("測試","0");
                        display.setText(display.getText().toString() + "0");
                        Log.d("測試 getText",display.getText().toString());
                        break;
                    case R.id.btn1:
                        display.setText(display.getText().toString() + "1");
                        break;
                    case R.id.btn2:
                        display.setText(display.getText().toString() + "2");
                        break;
                    case R.id.btn3:
                        display.setText(display.getText().toString() + "3");
                        break;
                    case R.id.btn4:
                        display.setText(display.getText().toString() + "4");
                        break;
                    case R.id.btn5:
                        display.setText(display.getText().toString() + "5");
                        break;
                    case R.id.btn6:
                        display.setText(display.getText().toString() + "6");
                        break;
                    case R.id.btn7:
                        display.setText(display.getText().toString() + "7");
                        break;
                    case R.id.btn8:
                        display.setText(display.getText().toString() + "8");
                        break;
                    case R.id.btn9:
                        display.setText(display.getText().toString() + "9");
                        break;
                    case R.id.btnd:
                        // Only one decimal point is allowed anywhere in the display text,
                        // including text that already holds X separators.
                        if (countOccurrences(display.getText().toString(), ".") != 0)
                            showToast(getActivity(), "已有小數點", Toast.LENGTH_SHORT);
                        else
                            display.setText(display.getText().toString() + ".");
                        break;
                }

            }


    };

    private View.OnClickListener editListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enter:
                    calculate();
                    break;
                // Backspace depends on which fields hold text. With the display and all combo
                // fields empty, it performs a full reset of modes, operands and selections. Any
                // display text loses its last character. Only when the display is empty are the
                // combo texts cleared, all three at once, leaving their selection flags as they
                // were.
                case R.id.back:
                    if ((display.getText().toString()).length() == 0 && combo2Field.getText().toString().length() == 0 && combo3Field.getText().toString().length() == 0 && combo4Field.getText().toString().length() == 0) {
                        mathDisplay.setText("");
                        mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        showToast(getActivity(), getResources().getString(R.string.allclear), Toast.LENGTH_SHORT);

                                leftOperand = 0;
                                rightOperand = 0;
                                selected2Value = 0;
                                selected3Value = 0;
                                selected4Value = 0;
                                mathDisplay.setText("");
                                mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                addMode = false;
                                subtractMode = false;
                                multiplyMode = false;
                                divideMode = false;
                                pillarMode = false;
                                carMode = false;
                                linkMode = false;
                                combo2Selected = false;
                                combo3Selected = false;
                                combo4Selected = false;
                                inputError = false ;


                    } else if ((display.getText().toString()).length() != 0 && combo2Field.getText().toString().length() == 0 && combo3Field.getText().toString().length() == 0 && combo4Field.getText().toString().length() == 0) {


                        display.setText(display.getText().toString().substring(0, display.getText().toString().length() - 1));
                    } else if ((display.getText().toString()).length() == 0 && ((combo2Field.getText().toString().length() != 0 || combo3Field.getText().toString().length() != 0) || combo4Field.getText().toString().length() != 0)) {
                        combo2Field.setText("");
                        combo3Field.setText("");
                        combo4Field.setText("");
                        combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    } else {
                        display.setText(display.getText().toString().substring(0, display.getText().toString().length() - 1));
                    }
                    break;
                // Every clear first drops all modes, operands, selections and highlights, then
                // removes display text before combo text. With both the display and a combo field
                // holding text, only the display is emptied on this press. When no text branch
                // applies, the all-clear message is shown.
                case R.id.clear:
                        leftOperand = 0;
                        rightOperand = 0;
                        selected2Value = 0;
                        selected3Value = 0;
                        selected4Value = 0;
                        mathDisplay.setText("");
                        mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        combo2Selected = false;
                        combo3Selected = false;
                        combo4Selected = false;
                        inputError = false;
                        addMode = false;
                        subtractMode = false;
                        multiplyMode = false;
                        divideMode = false;
                        pillarMode = false;
                        carMode = false;
                        linkMode = false;
                    if (display.getText().toString().length() != 0 && combo2Field.getText().toString().length() == 0 && combo3Field.getText().toString().length() == 0 && combo4Field.getText().toString().length() == 0) {
                        display.setText("");
                    } else if (display.getText().toString().length() == 0 && (combo2Field.getText().toString().length() != 0 || combo3Field.getText().toString().length() != 0 && combo4Field.getText().toString().length() != 0)) {
                        combo2Field.setText("");
                        combo3Field.setText("");
                        combo4Field.setText("");
                    } else if ((display.getText().toString()).length() != 0 && (combo2Field.getText().toString().length() != 0 || combo3Field.getText().toString().length() != 0 || combo4Field.getText().toString().length() != 0)) {
                        display.setText("");
                    } else {
                        showToast(getActivity(), getResources().getString(R.string.allclear), Toast.LENGTH_SHORT);


                    }
                    break;
            }
        }
    };

    /**
     * A pending operation of any kind is evaluated first, so keys chain. Example: 2 + 3 × computes
     * 5 into the display, then captures 5 as the left operand of the multiplication. Because
     * calculate() reset inputCleared, the next digit replaces the 5.
     */
    private View.OnClickListener operatorListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (addMode || subtractMode || multiplyMode || divideMode || pillarMode || carMode || linkMode) {
                calculate();
            }
            // All arithmetic modes are cleared before the pressed one is armed; if any mode was
            // set, calculate() above has already cleared the special modes as well.
            mathDisplay.setText("");
                        addMode = false;
                        subtractMode = false;
                        multiplyMode = false;
                        divideMode = false;
            switch (v.getId()) {
                case R.id.add:
                    // The left operand is the display value, or 0 when the display is empty. Text
                    // that does not parse, such as pillar text kept after a rejected calculation,
                    // shows an error, clears the display and disarms the mode again.
                    try {
                        mathDisplay.setText("+");
                        mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                                addMode = true;
                                Log.d("測試中", String.valueOf(countOccurrences(display.getText().toString(), "X")));
                                if (display.getText().toString().length() != 0) {
                                    leftOperand = Double.parseDouble(display.getText().toString());
                                } else {
                                    leftOperand = 0;
                                }
                            } catch (Exception e) {
                                showToast(NewMainActivity.activity, "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                                display.setText("");
                                mathDisplay.setText("");
                                mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                addMode = false;
                            }

                    break;
                case R.id.min:
                    try {
                        mathDisplay.setText("-");
                        mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                                subtractMode = true;
                                if (display.getText().toString().length() != 0)
                                    leftOperand = Double.parseDouble(display.getText().toString());
                                else
                                    leftOperand = 0;

                                break;
                            } catch (Exception e) {
                                showToast(NewMainActivity.activity, "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                                display.setText("");
                                mathDisplay.setText("");
                                mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                subtractMode = false;
                            }
                        break;
                    case R.id.mul:
                        try {
                            mathDisplay.setText("X");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                            multiplyMode = true;
                            if (display.getText().toString().length() != 0)
                                leftOperand = Double.parseDouble(display.getText().toString());
                            else
                                leftOperand = 0;

                        } catch (Exception e) {
                            showToast(NewMainActivity.activity, "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                            display.setText("");
                            mathDisplay.setText("");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            multiplyMode = false;
                        }
                        break;
                    case R.id.div:
                        try {
                            mathDisplay.setText("÷");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                            divideMode = true;
                            if (display.getText().toString().length() != 0)
                                leftOperand = Double.parseDouble(display.getText().toString());
                            else
                                leftOperand = 0;

                        } catch (Exception e) {
                            showToast(NewMainActivity.activity, "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                            display.setText("");
                            mathDisplay.setText("");
                            mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            divideMode = false;
                        }
                        break;
                }
            }

    };

    /**
     * Only a pending arithmetic operation is evaluated first; then all three special modes are
     * cleared before the pressed key decides whether to arm one.
     */
    private View.OnClickListener specialListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (addMode || subtractMode || multiplyMode || divideMode) {
                calculate();
            }
            pillarMode = false;
            carMode = false;
            linkMode = false;
            switch (v.getId()) {
                //車
                case R.id.car:
                    // Car mode needs a non-empty display with no X and no minus sign. Text that
                    // already contains X separators is treated as pillar input and computed at
                    // once instead.
                    if (countOccurrences(display.getText().toString(), "X") + countOccurrences(display.getText().toString(), "-") == 0 && display.getText().toString().length() != 0) {
                        mathDisplay.setText("車");
                        mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                        carMode = true;
                    } else if (countOccurrences(display.getText().toString(), "-") != 0) {
                        showToast(NewMainActivity.activity, "必須為正數", Toast.LENGTH_SHORT);
                    } else if (countOccurrences(display.getText().toString(), "X") != 0) {
                        pillarMode = true;
                        calculate();
                    } else if (display.getText().toString().length() == 0) {
                        showToast(NewMainActivity.activity, "請先輸入號碼", Toast.LENGTH_SHORT);
                    } else {
                        showToast(NewMainActivity.activity, "輸入錯誤", Toast.LENGTH_SHORT);
                    }
                    break;
                //立柱
                case R.id.lg:
                    // Appends an X column separator and arms pillar mode, refusing an empty
                    // display or a second X in a row. lastIndexOf returns -1 when there is no X,
                    // which never equals length - 1 for non-empty text. Example: 3 becomes 3X, and
                    // typing 4 then gives 3X4.
                    if (display.getText().toString().length() != 0 && display.getText().toString().lastIndexOf("X") != display.getText().toString().length() - 1) {
                        display.setText(display.getText().toString() + "X");
                        mathDisplay.setText("柱");
                        mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                        pillarMode = true;
                    } else if (display.getText().toString().length() == 0) {
                        showToast(NewMainActivity.activity, "請先輸入號碼!", Toast.LENGTH_SHORT);
                    } else if (display.getText().toString().lastIndexOf("X") == display.getText().toString().length() - 1) {
                        // Pillar mode is armed again after the doubled separator is refused,
                        // because it was cleared above and the display still holds pillar input.
                        showToast(NewMainActivity.activity, "立柱符號不能連續!", Toast.LENGTH_SHORT);
                        pillarMode = true;
                    } else {
                        showToast(NewMainActivity.activity, "輸入錯誤!", Toast.LENGTH_SHORT);
                    }
                    break;
                //連碰
                case R.id.lp:
                    // Link mode needs a plain positive whole number with no X, minus sign or
                    // decimal point. Text with X separators is computed as pillar input instead.
                    if (countOccurrences(display.getText().toString(), "X") == 0 && countOccurrences(display.getText().toString(), "-") == 0 && countOccurrences(display.getText().toString(), ".") == 0 && display.getText().toString().length() != 0) {
                        mathDisplay.setText("連");
                        mathDisplay.setBackgroundColor(Color.parseColor("#FF8800"));
                        linkMode = true;
                    } else if (countOccurrences(display.getText().toString(), "-") != 0) {
                        showToast(NewMainActivity.activity, "必須為正整數", Toast.LENGTH_SHORT);
                    } else if (countOccurrences(display.getText().toString(), ".") != 0) {
                        showToast(NewMainActivity.activity, "連碰不能為小數", Toast.LENGTH_SHORT);
                    } else if (countOccurrences(display.getText().toString(), "X") != 0) {
                        pillarMode = true;
                        calculate();
                    } else {
                        showToast(NewMainActivity.activity, "輸入錯誤!", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * Treats the nine tokens as column sizes and writes the two-, three- and four-way counts that
     * take each number from a different column. code[0] is never used and code[10] stays 0, so the
     * scan below stops even when all nine columns are non-zero. Integer.parseInt throws on an
     * empty or non-numeric token.
     */
    public void setCombinationsFromCodes(String token1, String token2, String token3, String token4, String token5, String token6, String token7, String token8, String token9) {
        int s1 = 0;
        int s2 = 0;
        int s3 = 0;
        int[] code = new int[11];
        code[1] = Integer.parseInt(token1);
        code[2] = Integer.parseInt(token2);
        code[3] = Integer.parseInt(token3);
        code[4] = Integer.parseInt(token4);
        code[5] = Integer.parseInt(token5);
        code[6] = Integer.parseInt(token6);
        code[7] = Integer.parseInt(token7);
        code[8] = Integer.parseInt(token8);
        code[9] = Integer.parseInt(token9);


        // Column sizes are summed up to the first zero, and columns after a zero are ignored;
        // index then equals the number of counted columns. Example: 3X4X2 gives count 9 and index
        // 3, while 3X0X4 gives count 3 and index 1.
        int index = 1;
        int count = 0;

            while (code[index] != 0) {
                count += code[index];
                index++;
            }
            index--;
            // A total of zero (first column empty) or more than 49 numbers is refused and the
            // display cleared; the combo fields keep their previous text.
            if (count > 49 || count < 1) {
                Log.d("erro", "輸入範1-49");
                showToast(NewMainActivity.activity, "立柱最多49個號碼", Toast.LENGTH_SHORT);
                display.setText("");


            } else {

                // 各柱號碼數兩兩、三三、四四相乘之和
                for (int i = 1; i <= index - 1; i++) {
                    for (int j = i + 1; j <= index; j++) {
                        s1 += code[i] * code[j];
                    }
                }

                // With at most 49 numbers in total, even the four-way sum stays below C(49,4) =
                // 211,876, far from int overflow.
                for (int i = 1; i <= index - 2; i++) {
                    for (int j = i + 1; j <= index - 1; j++) {
                        for (int k = j + 1; k <= index; k++) {
                            s2 += code[i] * code[j] * code[k];
                        }
                    }
                }
                for (int i = 1; i <= index - 3; i++) {
                    for (int j = i + 1; j <= index - 2; j++) {
                        for (int k = j + 1; k <= index - 1; k++) {
                            for (int l = k + 1; l <= index; l++) {
                                s3 += code[i] * code[j] * code[k] * code[l];
                            }
                        }
                    }
                }
                // Example: sizes 3, 4 and 2 give s1 = 3·4 + 3·2 + 4·2 = 26, s2 = 3·4·2 = 24, and
                // s3 = 0, since a four-way product needs four columns.
                combo2Field.setText("二X" + s1);
                combo3Field.setText("三X" + s2);
                combo4Field.setText("四X" + s3);
                display.setText("");

            }
        }


    /**
     * Writes the number of ways to choose 2, 3 and 4 of n numbers into the combo fields, leaving a
     * count at 0 when n is too small for it. Example: n = 5 gives 10, 10 and 5. Integer.parseInt
     * throws on text that is not a whole number, so the caller checks the text first.
     */
    public void computeSingleCount(String singleDigit){
        int b = 0, c = 0, s1 = 0, s2 = 0;
        b = Integer.parseInt(singleDigit);

        // Outside 1 to 49, only a toast appears; both the display and the combo fields keep their
        // text.
        if (b < 1 || b > 49)
            showToast(getActivity(), "連碰範圍1-49", Toast.LENGTH_SHORT);
        else {
            // 組合數 C(n,2)、C(n,3)、C(n,4)
            if (b >= 2) {
                c = (b) * (b - 1) / 2;
            }
            if (b >= 3) {
                s1 = (b - 2) * (b - 1) * (b) / 6;
            }
            if (b >= 4) {
                // Each product of consecutive integers divides exactly by its divisor, so integer
                // division loses nothing. For n = 49 the largest product, 46·47·48·49 = 5,085,024,
                // fits easily in an int.
                s2 = (b - 3) * (b - 2) * (b - 1) * (b) / 24;
            }
            combo2Field.setText("二X" + c);
            combo3Field.setText("三X" + s1);
            combo4Field.setText("四X" + s2);
            display.setText("");

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("測試Tab", "NewMain666Fragment onViewCreated");
    }

    /**
     * Evaluates the first armed mode in the order add, subtract, multiply, divide, link, car,
     * pillar, writing the result to the display or to the combo fields. In the arithmetic
     * branches, a display holding only "." is treated as an error that also drops the selections.
     */
    public void calculate() {

        mathDisplay.setText("");
        mathDisplay.setBackgroundColor(Color.parseColor("#FFFFFF"));

            if (addMode == true) {
                Log.d("in1:", String.valueOf(leftOperand));
                Log.d("in2:", display.getText().toString());
                // Example: left 2 with display 3 shows 5. An empty display or a lone minus sign
                // only asks for a number, and the final reset still drops the pending addition.
                String check = display.getText().toString();
                if (check.equals(".")) {
                    display.setText("");
                    showToast(NewMainActivity.activity, "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                    leftOperand = 0;
                    rightOperand = 0;
                    combo2Selected = false;
                    combo3Selected = false;
                    combo4Selected = false;
                    inputError = false;
                            combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));

                } else if (check.length() == 0 || check.equals("-"))
                    showToast(NewMainActivity.activity, "請先輸入號碼", Toast.LENGTH_SHORT);
                else {
                    rightOperand = Double.parseDouble(display.getText().toString());
                    display.setText(TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.add2(leftOperand, rightOperand))));

                }


    } else if (subtractMode == true) {
        // Same checks as addition; PreciseMath.subtract2 gives left minus right, so 5 and 8 show
        // -3.
        String check = display.getText().toString();
                if (check.equals(".")) {
                    display.setText("");
                    showToast(NewMainActivity.activity, "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                    leftOperand = 0;
                    rightOperand = 0;
                    combo2Selected = false;
                    combo3Selected = false;
                    combo4Selected = false;
                    inputError = false;
                    combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));

                } else if (check.length() == 0 || check.equals("-"))
                    showToast(NewMainActivity.activity, "請先輸入號碼", Toast.LENGTH_SHORT);
                else {
                    rightOperand = Double.parseDouble(display.getText().toString());
                    display.setText(TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.subtract2(leftOperand, rightOperand))));
                }
            } else if (multiplyMode == true) {
                String check = display.getText().toString();

                if (check.equals(".")) {
                    display.setText("");
                    showToast(NewMainActivity.activity, "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                    leftOperand = 0;
                    rightOperand = 0;
                    combo2Selected = false;
                    combo3Selected = false;
                    combo4Selected = false;
                    inputError = false;

                    combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else if (check.length() == 0 || combo2Selected || combo3Selected || combo4Selected) {
                    if (check.length() == 0 || !combo2Selected && !combo3Selected && !combo4Selected) {
                        showToast(NewMainActivity.activity, "請先輸入倍數", Toast.LENGTH_SHORT);
                        combo2Selected = false;
                        combo3Selected = false;
                        combo4Selected = false;
                        inputError = false;
                        combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    } else {
                        // A number containing X separators cannot multiply a count, so it is
                        // refused and the fields keep their values.
                        if (check.contains("X")) {
                            showToast(NewMainActivity.activity, "無法與立柱符號一起計算! 請重新輸入", Toast.LENGTH_SHORT);
                        } else {
                            // Each selected field's stored value, not its current text, is the
                            // multiplicand, and the one typed number multiplies every selected
                            // field.
                            rightOperand = Double.parseDouble(display.getText().toString());
                            if (combo2Selected) {
                                combo2Field.setText("二X" + TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.multiply2(selected2Value, rightOperand))));
                                combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));

                            }
                            if (combo3Selected) {
                                combo3Field.setText("三X" + TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.multiply2(selected3Value, rightOperand))));

                                combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                            if (combo4Selected) {
                                combo4Field.setText("四X" + TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.multiply2(selected4Value, rightOperand))));

                                combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                            display.setText("");
                        }
                    }
                } else {
                    // No field is selected, so this is ordinary multiplication of the left operand
                    // by the display value.
                    rightOperand = Double.parseDouble(display.getText().toString());
                    display.setText(TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.multiply2(leftOperand, rightOperand))));
                }
            } else if (divideMode == true) {
                // A zero divisor clears the display with a message, a lone minus sign asks for a
                // number, and an empty display shows a general input error. Otherwise the quotient
                // comes from PreciseMath.divideDefault.
                if (display.getText().toString().equals(".")) {
                    display.setText("");
                    showToast(NewMainActivity.activity, "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                    leftOperand = 0;
                    rightOperand = 0;
                    combo2Selected = false;
                    combo3Selected = false;
                    combo4Selected = false;
                    inputError = false;
                    combo2Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    combo3Field.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    combo4Field.setBackgroundColor(Color.parseColor("#FFFFFF"));

                } else if (display.getText().toString().length() != 0 && !display.getText().toString().equals("-")) {
                    rightOperand = Double.parseDouble(display.getText().toString());
                    if (rightOperand == 0) {
                        showToast(NewMainActivity.activity, "被除數不能為0", Toast.LENGTH_SHORT);
                        display.setText("");
                    } else {


                        display.setText(TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.divideDefault(leftOperand, rightOperand))));
                    }
                } else if (display.getText().toString().length() != 0) {
                    showToast(NewMainActivity.activity, "請先輸入號碼", Toast.LENGTH_SHORT);
                    display.setText("");
                } else {
                    showToast(NewMainActivity.activity, "輸入錯誤", Toast.LENGTH_SHORT);
                }
            } else if (linkMode == true) {
                // Valid link input is a whole number no greater than 49 with no X, minus sign or
                // decimal point. Double.valueOf is reached only after those checks, so it sees
                // digits only. A 0 passes here and is then refused by computeSingleCount's 1–49
                // range check.
                if (countOccurrences(display.getText().toString(), "X") == 0 && countOccurrences(display.getText().toString(), "-") == 0 && countOccurrences(display.getText().toString(), ".") == 0 && display.getText().toString().length() != 0 && Double.valueOf(display.getText().toString()) <= 49) {
                    computeSingleCount(display.getText().toString());
                } else {
                    // The first failing rule picks the message; for example, 50 passes the
                    // character checks and gets the 49-number limit message.
                    if (countOccurrences(display.getText().toString(), "-") != 0) {
                        showToast(NewMainActivity.activity, "必須為正數", Toast.LENGTH_SHORT);
                    }

                    else if (countOccurrences(display.getText().toString(), ".") != 0) {
                        showToast(NewMainActivity.activity, "不能有小數點", Toast.LENGTH_SHORT);
                    }

                    else if (countOccurrences(display.getText().toString(), "X") != 0) {
                        showToast(NewMainActivity.activity, "請先刪除立柱符號", Toast.LENGTH_SHORT);
                    }

                    else {
                        if (display.getText().toString().length() == 0) {
                            showToast(NewMainActivity.activity, "請先輸入號碼", Toast.LENGTH_SHORT);
                        } else if (Double.valueOf(display.getText().toString()) > 49) {
                            showToast(NewMainActivity.activity, "最多49個號碼", Toast.LENGTH_SHORT);
                        } else {
                            showToast(NewMainActivity.activity, "輸入錯誤", Toast.LENGTH_SHORT);
                        }
                    }

                }
            } else if (carMode == true) {
                // A positive number without X becomes the two-way count multiplied by 48; for
                // example, 2 gives 二X96. The three- and four-way fields are left unchanged.
                if (countOccurrences(display.getText().toString(), "X") == 0 && countOccurrences(display.getText().toString(), "-") == 0 && display.getText().toString().length() != 0 && !display.getText().toString().equals(".")) {
                    combo2Field.setText("二X" + TicketSummary.trimTrailingZero(String.valueOf(PreciseMath.multiply2(Double.parseDouble(display.getText().toString()), 48))));
                    display.setText("");
                } else if (countOccurrences(display.getText().toString(), "-") != 0) {
                    showToast(NewMainActivity.activity, "必須為正數", Toast.LENGTH_SHORT);
                    display.setText("");
                } else if (countOccurrences(display.getText().toString(), "X") != 0) {
                            showToast(NewMainActivity.activity, "請先刪除立柱符號", Toast.LENGTH_SHORT);
                    display.setText("");
                } else {
                    if(display.getText().toString().length() ==0){
                        showToast(NewMainActivity.activity, "請先輸入號碼", Toast.LENGTH_SHORT);
                    }else{
                        showToast(NewMainActivity.activity, "輸入錯誤", Toast.LENGTH_SHORT);
                    }

                }
            } else if (pillarMode == true) {

                if (display.getText().toString().length() > 0) {
                    // More than eight separators, not counting a trailing one, means more than
                    // nine columns, which setCombinationsFromCodes cannot hold.
                    if (countOccurrences(display.getText().toString().replaceAll("X$", ""), "X") > 8) {
                        if (countOccurrences(display.getText().toString(), "X") > 8) {
                            showToast(NewMainActivity.activity, "最多支援九柱", Toast.LENGTH_SHORT);
                            display.setText("");
                        }
                    } else if (countOccurrences(display.getText().toString(), "-") != 0) {
                        showToast(NewMainActivity.activity, "必須為正整數", Toast.LENGTH_SHORT);
                    }
                    else if (countOccurrences(display.getText().toString(), ".") != 0) {
                        showToast(NewMainActivity.activity, "不能有小數點", Toast.LENGTH_SHORT);
                    }

                    else {
                        // A trailing X is dropped, then X0 is appended until the text holds nine
                        // separators, giving exactly ten tokens of which at least the last is
                        // padding. Example: 3X4 becomes 3X4X0X0X0X0X0X0X0X0, which splits into 3,
                        // 4 and eight zeros.
                        String copy;
                        if ((display.getText().toString()).substring(display.getText().toString().length() - 1).equals("X")) {

                            copy = display.getText().toString().substring(0, display.getText().toString().length() - 1);
                        } else {
                            copy = display.getText().toString();
                        }


                        do {
                            copy = copy + "X0";

                        } while (countOccurrences(copy, "X") < 9);
                        String string_part[] = copy.split("X");

                        // A token longer than two characters, such as 111, rejects the whole input
                        // with an example-bearing message and resets all state. Otherwise only the
                        // first nine tokens are passed on, because the tenth is always padding.
                        for (int i = 0; i <= 9; i++) {
                            if (string_part[i].length() > 2)
                                inputError = true;
                        }
                        if (inputError) {
                            showToast(NewMainActivity.activity, "請輸入號碼個數\n例如:號碼(11)(12)(15)請輸入3", Toast.LENGTH_SHORT);
                            display.setText("");
                            leftOperand = 0;
                            rightOperand = 0;
                            pillarMode = false;
                            linkMode = false;
                            carMode = false;
                            inputCleared = false;
                            addMode = false;
                            subtractMode = false;
                            multiplyMode = false;
                            divideMode = false;
                            combo2Selected = false;
                            combo3Selected = false;
                            combo4Selected = false;
                            inputError = false;

                        } else {
                            setCombinationsFromCodes(string_part[0], string_part[1], string_part[2], string_part[3], string_part[4], string_part[5], string_part[6], string_part[7], string_part[8]);
                        }

                    }
                }
                else if(display.getText().toString().length() == 0) {
                    showToast(NewMainActivity.activity, "請先輸入號碼", Toast.LENGTH_SHORT);

                }
            } else {
                // No mode is armed, so pressing enter only shows an input error.
                showToast(NewMainActivity.activity, "輸入錯誤", Toast.LENGTH_SHORT);

            }

            // This reset runs after every branch, including the error branches above, so no mode,
            // selection or operand outlives a single calculate() call.
            leftOperand = 0;
            rightOperand = 0;
            pillarMode = false;
            linkMode = false;
            carMode = false;
            inputCleared = false;
            addMode = false;
            subtractMode = false;
            multiplyMode = false;
            divideMode = false;
            combo2Selected = false;
            combo3Selected = false;
            combo4Selected = false;
            inputError = false;
        }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("測試Tab", "NewMain666Fragment onActivityCreated");


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the fragment take part in the host's options menu; onPrepareOptionsMenu below
        // leaves that menu unchanged.
        setHasOptionsMenu(true);
        Log.d("測試Tab", "NewMain666Fragment onCreate");


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself. bindViews then points the static view fields at this new tree.
        View mRoot = inflater.inflate(R.layout.frg_main,container, false);
        this.bindViews(mRoot);
        Log.d("測試Tab", "NewMain666Fragment onCreateView");
        return mRoot;
    }
    /**
     * Shows " $ " and a click handler on panel A only when all three A prices are non-empty, and
     * on panel B only when the B prices and bookCode all are; otherwise the panel text is emptied.
     * loadSettings must have run first, since equals is called on each string.
     */
    public static void refreshPriceLabels() {

        if (!priceA2.equals("") && !priceA3.equals("") && !priceA4.equals(""))
        {
            Log.d("測試", "已有設定碰數價錢部分");
            pricePanelA.setTextColor(Color.parseColor("#644D9B"));
            pricePanelA.setText(" $ ");
            pricePanelA.setOnClickListener(priceClickListener);
        }
            else{
            pricePanelA.setText("");
            Log.d("測試", "尚未設定碰數價錢部分");
        }

        if (!priceB2.equals("") && !priceB3.equals("") && !priceB4.equals("") && !bookCode.equals("")) {
            pricePanelB.setTextColor(Color.parseColor("#048B7D"));
            pricePanelB.setText(" $ ");
            pricePanelB.setOnClickListener(priceClickListener);
        } else
            pricePanelB.setText("");

    }

        @Override
    public void onPause() {
        // adView is assigned only in bindViews, so this null check and those in the later
        // lifecycle methods cover calls made before any view has been created.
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
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Each view's ad view is destroyed with that view in onDestroyView, and the last one again
     * with the fragment, after it was paused in onPause and resumed in onResume.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Any toast still showing is cancelled, so rapid messages replace each other instead of
     * queueing.
     */
    public static void showToast(Activity activity, String message, int duration) {

        // Needs a non-null activity for its inflater and for the Toast; callers here pass either
        // the fragment's activity or NewMainActivity.activity.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_666_toast, (ViewGroup) activity.findViewById(R.id.toast_666_layout));

        TextView text = layout.findViewById(R.id.text);


        text.setText(message);
        if (toast !=null) {
            toast.cancel();
        }
        toast= new Toast(activity);

        // Centred vertically with no offsets; setView makes the inflated layout, with the message
        // text set above, the toast's whole content.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }


}
