/*
 * Shows five tappable choices in an untitled dialog. On a tap it turns the number shown on a
 * calculator screen into a price by multiplying it by a rate from that screen's settings. gameType
 * picks the static state used: "666" works on CalculatorFragment's display and rate fields, "539"
 * works on Lotto539Fragment's textView2 and rate fields, and any other value only closes the
 * dialog. Each tap reloads settings, checks the shown text, stores the product in a static field
 * of the fragment and writes it back to the same view. The fragment and the dialog share state
 * only through those static members.
 */
package com.calrora.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calrora.R;
import com.calrora.Utils.PreciseMath;
import com.calrora.Utils.TicketSummary;
import com.calrora.calculator.CalculatorFragment;
import com.calrora.calculator.Lotto539Fragment;

/**
 * Acts as its own click listener, so one onClick serves all five views and tells them apart by
 * view id.
 */
public class NumberPadDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    /**
     * Compared with equals in onClick, so it has to be non-null by the time a view is tapped.
     */
    public String gameType;
    public TextView star2View, star3View, star4View ,carView,cancelView;
    /**
     * Stores only the activity and game type; the views are looked up in onCreate, after the
     * layout is set.
     */
    public NumberPadDialog(Activity activity, String gameType) {
        super(activity);
        this.activity = activity;
        this.gameType = gameType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bingo_dialog);
        star2View = findViewById(R.id.star2);
        star3View = findViewById(R.id.star3);
        star4View = findViewById(R.id.star4);
        carView = findViewById(R.id.car);
        cancelView = findViewById(R.id.cancel);
        // All five views share this dialog as their listener; the dispatch happens in onClick.
        star2View.setOnClickListener(this);
        star3View.setOnClickListener(this);
        star4View.setOnClickListener(this);
        carView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(gameType.equals("666")){
            Log.d("測試1015" , "bingo 666 getSetting");
            // Runs on every tap, before any rate field below is parsed.
            CalculatorFragment.loadSettings(activity);
            switch (v.getId()) {
                case R.id.star2:
                    // Any "X" in the display blocks the calculation: a toast is shown, the display
                    // is cleared and nothing is stored. For example, "12X3" counts one occurrence
                    // and is rejected.
                    if(CalculatorFragment.countOccurrences(CalculatorFragment.display.getText().toString(), "X")!=0){
                        Toast.makeText(activity, "不能有立柱符號", Toast.LENGTH_SHORT).show();
                        CalculatorFragment.display.setText("");
                    }else{
                        // An empty display only shows a prompt. Otherwise both the text and the
                        // rate string priceB2 go through Double.parseDouble, which throws
                        // NumberFormatException if either is not a number.
                        if(CalculatorFragment.display.getText().toString().length() != 0){
                            // The product is kept in the static priceResult2, where
                            // CalculatorFragment can read it, and also replaces the display text
                            // after trimTrailingZero formats it.
                            CalculatorFragment.priceResult2 = PreciseMath.multiply2(Double.parseDouble(CalculatorFragment.display.getText().toString()),
                                    Double.parseDouble(CalculatorFragment.priceB2));
                            CalculatorFragment.display.setText(TicketSummary.trimTrailingZero(String.valueOf(CalculatorFragment.priceResult2)));
                        }else{
                            Toast.makeText(activity, "請先輸入數值", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.star3:
                    if(CalculatorFragment.countOccurrences(CalculatorFragment.display.getText().toString(), "X")!=0){
                        Toast.makeText(activity, "不能有立柱符號", Toast.LENGTH_SHORT).show();
                        CalculatorFragment.display.setText("");
                    }else{
                        if(CalculatorFragment.display.getText().toString().length() != 0){
                            // star3 repeats the star2 steps, with priceB3 as the rate and
                            // priceResult3 as the target.
                            CalculatorFragment.priceResult3 = PreciseMath.multiply2(Double.parseDouble(CalculatorFragment.display.getText().toString()),
                                    Double.parseDouble(CalculatorFragment.priceB3));
                            CalculatorFragment.display.setText(TicketSummary.trimTrailingZero(String.valueOf(CalculatorFragment.priceResult3)));
                        }else{
                            Toast.makeText(activity, "請先輸入數值", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.star4:
                    if(CalculatorFragment.countOccurrences(CalculatorFragment.display.getText().toString(), "X")!=0){
                        Toast.makeText(activity, "不能有立柱符號", Toast.LENGTH_SHORT).show();
                        CalculatorFragment.display.setText("");
                    }else{
                        if(CalculatorFragment.display.getText().toString().length() != 0){
                            // star4 repeats the same steps, with priceB4 and priceResult4.
                            CalculatorFragment.priceResult4 = PreciseMath.multiply2(Double.parseDouble(CalculatorFragment.display.getText().toString()),
                                    Double.parseDouble(CalculatorFragment.priceB4));
                            CalculatorFragment.display.setText(TicketSummary.trimTrailingZero(String.valueOf(CalculatorFragment.priceResult4)));
                        }else{
                            Toast.makeText(activity, "請先輸入數值", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.car:
                    // The "X" check and the empty check work the same way for car as for the star
                    // choices.
                    if(CalculatorFragment.countOccurrences(CalculatorFragment.display.getText().toString(), "X")!=0){
                        Toast.makeText(activity, "不能有立柱符號", Toast.LENGTH_SHORT).show();
                        CalculatorFragment.display.setText("");
                    }else{
                        if(CalculatorFragment.display.getText().toString().length() != 0){
                            // car uses bookCode as its rate and keeps the product in pendingTotal
                            // rather than in a priceResult field.
                            CalculatorFragment.pendingTotal = PreciseMath.multiply2(Double.parseDouble(CalculatorFragment.display.getText().toString()),
                                    Double.parseDouble(CalculatorFragment.bookCode));
                            CalculatorFragment.display.setText(TicketSummary.trimTrailingZero(String.valueOf(CalculatorFragment.pendingTotal)));
                        }else{
                            Toast.makeText(activity, "請先輸入數值", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // cancel only closes; the dismiss calls after the switch run as well.
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
            // Closes after every tap in this branch, including rejected or empty input, and the
            // dismiss at the end of onClick then runs too.
            dismiss();
        }else if(gameType.equals("539")){
            Log.d("測試1015" , "bingo 539 getSetting");
            // This branch mirrors the 666 one, using Lotto539Fragment's textView2, countChar
            // and trimTrailingZero.
            Lotto539Fragment.loadSettings(activity);
            // Unlike the 666 branch, there is no dismiss inside this branch; closing relies on the
            // dismiss at the end of onClick.
            switch (v.getId()) {
                case R.id.star2:
                    // The same "X" rule applies here: any occurrence clears textView2, shows a
                    // toast and skips the calculation.
                    if(Lotto539Fragment.countChar(Lotto539Fragment.textView2.getText().toString(), "X")!=0){
                        Toast.makeText(activity, "不能有立柱符號", Toast.LENGTH_SHORT).show();
                        Lotto539Fragment.textView2.setText("");
                    }else{
                        // An empty textView2 only shows the prompt. Otherwise both the text and
                        // the rate string are parsed with Double.parseDouble, as in the 666
                        // branch.
                        if(Lotto539Fragment.textView2.getText().toString().length() != 0){
                            // Here star2 stores into result_test1 with price5. star3 and
                            // star4 follow with result_test2/price6 and
                            // result_test3/price7.
                            Lotto539Fragment.result_test1 = PreciseMath.multiply2(Double.parseDouble(Lotto539Fragment.textView2.getText().toString()),
                                    Double.parseDouble(Lotto539Fragment.price5));
                            Lotto539Fragment.textView2.setText(Lotto539Fragment.trimTrailingZero(String.valueOf(Lotto539Fragment.result_test1)));
                        }else{
                            Toast.makeText(activity, "請先輸入數值", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.star3:
                    if(Lotto539Fragment.countChar(Lotto539Fragment.textView2.getText().toString(), "X")!=0){
                        Toast.makeText(activity, "不能有立柱符號", Toast.LENGTH_SHORT).show();
                        Lotto539Fragment.textView2.setText("");
                    }else{
                        if(Lotto539Fragment.textView2.getText().toString().length() != 0){
                            Lotto539Fragment.result_test2 = PreciseMath.multiply2(Double.parseDouble(Lotto539Fragment.textView2.getText().toString()),
                                    Double.parseDouble(Lotto539Fragment.price6));
                            Lotto539Fragment.textView2.setText(Lotto539Fragment.trimTrailingZero(String.valueOf(Lotto539Fragment.result_test2)));
                        }else{
                            Toast.makeText(activity, "請先輸入數值", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.star4:
                    if(Lotto539Fragment.countChar(Lotto539Fragment.textView2.getText().toString(), "X")!=0){
                        Toast.makeText(activity, "不能有立柱符號", Toast.LENGTH_SHORT).show();
                        Lotto539Fragment.textView2.setText("");
                    }else{
                        if(Lotto539Fragment.textView2.getText().toString().length() != 0){
                            Lotto539Fragment.result_test3 = PreciseMath.multiply2(Double.parseDouble(Lotto539Fragment.textView2.getText().toString()),
                                    Double.parseDouble(Lotto539Fragment.price7));
                            Lotto539Fragment.textView2.setText(Lotto539Fragment.trimTrailingZero(String.valueOf(Lotto539Fragment.result_test3)));
                        }else{
                            Toast.makeText(activity, "請先輸入數值", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.car:
                    // car follows the same "X" and empty checks as the star choices in this
                    // branch.
                    if(Lotto539Fragment.countChar(Lotto539Fragment.textView2.getText().toString(), "X")!=0){
                        Toast.makeText(activity, "不能有立柱符號", Toast.LENGTH_SHORT).show();
                        Lotto539Fragment.textView2.setText("");
                    }else{
                        if(Lotto539Fragment.textView2.getText().toString().length() != 0){
                            // car uses number as its rate and stores into result_test4.
                            Lotto539Fragment.result_test4 = PreciseMath.multiply2(Double.parseDouble(Lotto539Fragment.textView2.getText().toString()),
                                    Double.parseDouble(Lotto539Fragment.number));
                            Lotto539Fragment.textView2.setText(Lotto539Fragment.trimTrailingZero(String.valueOf(Lotto539Fragment.result_test4)));
                        }else{
                            Toast.makeText(activity, "請先輸入數值", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // cancel closes here, and the dismiss at the end of onClick follows.
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        // Runs for every game type, so with any value other than "666" or "539" a tap just closes
        // the dialog.
        dismiss();
    }
}
