/*
 * Drives a lottery bet-count calculator screen: number keys build text in a main display, operator
 * buttons run plain arithmetic, and the 柱, 車 and 連 buttons turn the entry into counts of two-,
 * three- and four-number combinations on the 二X, 三X and 四X labels. Buttons set mode flags;
 * calculate reads the display, writes a result, then clears every flag, so each result needs a new
 * mode press. Selected labels can be multiplied, priced from shared preferences, or saved as a
 * Firebase Realtime Database record. Views, selections and prices sit in static fields that
 * bindViews refills for each new view.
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

/**
 * 擲注計算機539
 */
public class Lotto539Fragment extends TitledFragment {

    /**
     * Last toast shown by showToast, kept so the next message can cancel it instead of queueing
     * behind it.
     */
    public static Toast toast;
    /**
     * Set by the 車 button after a plain positive number is entered; calculate then multiplies that
     * number by 38 and writes it to the 二X label.
     */
    private boolean carModeon = false;
    /**
     * Becomes true when the first digit after an arithmetic operator wipes the display, so later
     * digits append; calculate sets it back to false.
     */
    private boolean cleared = false;
    /**
     * Set once an X separator is appended, or by 車 and 連 when the display already holds X;
     * calculate then splits the display into up to nine column sizes.
     */
    private boolean columnModeon = false;
    /**
     * Set by the 連 button for a plain whole number; calculate then turns it into combination
     * counts through setCombinations.
     */
    private boolean continuousModeon = false;
    //數值暫存
    private double storednumber1 = 0;
    /**
     * storednumber1 holds the left operand taken from the display when an operator is pressed;
     * storednumber2 holds the right operand parsed inside calculate. Both go back to 0 at the end
     * of every calculate.
     */
    private double storednumber2 = 0;
    //UI控制
    private static TextView startprice1;
    /**
     * The first "$" label prices the selected counts with price2 to price4, the second with price5
     * to price7; updatePriceLabels leaves either blank until its prices are set.
     */
    private static TextView startprice2;
    /**
     * Main display. Digits, the decimal point and X separators are appended here as text, and
     * every mode reads its operand from it, so its exact characters decide which branch of
     * calculate runs.
     */
    public static TextView textView2;
    /**
     * Count labels hold text such as 二X10; every reader drops the first two characters before
     * parsing, so the prefix must stay exactly two characters long.
     */
    private static TextView starnumber2;
    private static TextView starnumber3;
    private static TextView starnumber4;
    /**
     * Operator indicator: shows +, -, X, ÷, 柱, 車 or 連 on an orange background while a mode waits
     * for enter, and is emptied and turned white when it ends.
     */
    private static TextView startmath;
    /**
     * Save icon; its listener in bindViews runs saveBet unless the stored-record limit has been
     * reached.
     */
    public static ImageView save;

    /**
     * Price strings read by loadSettings from shared preferences; each is "" when unset, and the
     * price listeners parse them with Double.parseDouble.
     */
    public static String price2;
    public static String price3;
    public static String price4;
    public static String price5;
    public static String price6;
    public static String price7;
    /**
     * Extra setting read by loadSettings; updatePriceLabels enables the second price label only
     * when this and price5 to price7 are all set.
     */
    public static String number;
    //x星選取狀態
    public static boolean starMode2 = false;
    /**
     * Each starMode flag marks its count label as selected; the flags that are set decide which
     * labels calculate multiplies, which levels the price labels total and which levels saveBet
     * keeps.
     */
    public static boolean starMode3 = false;
    public static boolean starMode4 = false;
    //加法、減法、乘法、除法、
    public static boolean addModeon;
    /**
     * The arithmetic flags pick the branch of calculate; massing clears all four before setting
     * the one it handles, and selecting a count label also sets multiplicationModeon.
     */
    public static boolean subtractionModeon;
    public static boolean multiplicationModeon; 
    public static boolean divisionModeon;
    //x2, x3, x4
    public static double  starnumber2action, starnumber3action, starnumber4action;
    //總價
    public static double result_test1, result_test2, result_test3,result_test4;

    //立柱模式中任一柱超過兩位數時為true
    public static boolean Overflow=false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts into options-menu callbacks; onPrepareOptionsMenu below leaves the menu as it is.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews has to run for every new view because it also rebinds the static view fields
        // to this view.
        View view = inflater.inflate(R.layout.frg_main_539, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy(){
        // The banner is destroyed both here and in onDestroyView; the null check covers a fragment
        // whose view was never created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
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
    public void onPause() {
        // Pauses the banner while the fragment is not in the foreground; onResume resumes it after
        // the super call.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Empty override: no menu items are added, hidden or changed for this screen, and the
     * superclass method is not called.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    /**
     * Fills the three count labels with how many pairs, triples and quadruples can be chosen from
     * nbr numbers, that is n choose 2, 3 and 4. calculate only passes text with no X, minus sign
     * or decimal point.
     */
    public void setCombinations(String howmanynumbers) {    
        int nbr = Integer.parseInt(howmanynumbers);
        int how2 =0;
        int how3 =0;
        int how4 =0;
        // Values outside 1 to 39 only show a toast; the labels and the display keep their text.
        if (nbr<1 || nbr >39) {
            showToast(getActivity(), "連碰範圍1-39", Toast.LENGTH_SHORT);
        }
        else {
            // Each count is an integer product divided by a factorial: for nbr=5, how2=5*4/2=10,
            // how3=5*4*3/6=10, how4=5*4*3*2/24=5. Levels needing more numbers than entered stay 0,
            // so nbr=3 gives 二X3, 三X1, 四X0. The largest product, 39*38*37*36=1,974,024, fits an
            // int.
            if (nbr>=2) {how2 =(nbr*(nbr-1))/(2*1);}
            if (nbr>=3) {how3 =(nbr*(nbr-1)*(nbr-2))/(3*2*1) ;}
            if (nbr>=4) {how4 =(nbr*(nbr-1)*(nbr-2)*(nbr-3))/(4*3*2*1);}    

            starnumber2.setText("二X"+how2); starnumber3.setText("三X"+how3); starnumber4.setText("四X"+how4);
                
            // The display is emptied so the next digits start a new entry, such as a factor or a
            // price.
            textView2.setText("");
        }
    }    

    /**
     * Number-pad listener shared by the keys 0 to 9 and the decimal point; each key appends its
     * character to the display text.
     */
    private View.OnClickListener getting = new View.OnClickListener() {
        public void onClick(View v) {
            // In arithmetic modes the display still shows the first operand, so the first key
            // after an operator replaces it; in 柱, 車 and 連 modes keys append, which lets an entry
            // such as 3X2X4 be built.
            if (addModeon || subtractionModeon || multiplicationModeon || divisionModeon) {
                //正常計算模式要清洗
                    if (!cleared) {textView2.setText("");cleared=true;}
                }
            //加入字串
            switch (v.getId()) {
                case R.id.btn0:
                    textView2.setText(textView2.getText().toString() + "0");
                    break;
                case R.id.btn1:
                    textView2.setText(textView2.getText().toString() + "1");
                    break;
                case R.id.btn2:
                    textView2.setText(textView2.getText().toString() + "2");
                    break;
                case R.id.btn3:
                    textView2.setText(textView2.getText().toString() + "3");
                    break;
                case R.id.btn4:
                    textView2.setText(textView2.getText().toString() + "4");
                    break;
                case R.id.btn5:
                    textView2.setText(textView2.getText().toString() + "5");
                    break;
                case R.id.btn6:
                    textView2.setText(textView2.getText().toString() + "6");
                    break;
                case R.id.btn7:
                    textView2.setText(textView2.getText().toString() + "7");
                    break;
                case R.id.btn8:
                    textView2.setText(textView2.getText().toString() + "8");
                    break;
                case R.id.btn9:
                    textView2.setText(textView2.getText().toString() + "9");
                    break;
                case R.id.btnd:
                    //小數點
                    if (countChar(textView2.getText().toString(),".")!= 0) {
                        showToast(getActivity(), "已有小數點", Toast.LENGTH_SHORT);
                    }
                    else {
                        textView2.setText(textView2.getText().toString() + ".");break;
                    }
            }
        }
    };

    /**
     * Handles enter, backspace and clear, each reading the display and the three count labels to
     * decide what to remove.
     */
    private View.OnClickListener editing = new View.OnClickListener() {  
    @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enter:
                    // Runs whichever mode is active; with none active calculate shows an
                    // input-error toast.
                    calculate();
                    break;
                case R.id.back:
                    // Nothing left on screen: backspace becomes a full reset of operands, factors,
                    // selections, colours and every mode flag.
                    if (textView2.getText().toString().length()==0  && starnumber2.getText().toString().length()==0
                        && starnumber3.getText().toString().length()==0 && starnumber4.getText().toString().length()==0) {  
                        startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        showToast(getActivity(), getResources().getString(R.string.allclear), Toast.LENGTH_SHORT);
                        storednumber1 = 0;
                        storednumber2 = 0;
                        starnumber2action =0;
                        starnumber3action =0;
                        starnumber4action =0;
                        startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        //全部歸零
                        addModeon = false; subtractionModeon = false;
                        multiplicationModeon = false; divisionModeon = false;
                        columnModeon = false; carModeon = false; continuousModeon = false;
                        starMode2 = false; starMode3 = false; starMode4 = false;
                        Overflow= false;
                    }
                    else if (textView2.getText().toString().length()!=0  && starnumber2.getText().toString().length()==0
                        && starnumber3.getText().toString().length()==0 && starnumber4.getText().toString().length()==0) {
                        // Only the display has text: its last character is dropped.
                        textView2.setText(textView2.getText().toString().substring(0, textView2.getText().toString().length()- 1));
                    } 
                    else if (textView2.getText().toString().length()==0  && (starnumber2.getText().toString().length()!=0
                        || starnumber3.getText().toString().length()!=0 || starnumber4.getText().toString().length()!=0)) {
                        // Display empty but a count label has text: backspace clears all three
                        // labels at once rather than one character.
                        starnumber2.setText("");
                        starnumber3.setText("");
                        starnumber4.setText("");
                        starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    else {
                        // Both the display and a label have text: only the display loses a
                        // character, so the labels survive until the display is empty.
                        textView2.setText(textView2.getText().toString().substring(0, textView2.getText().toString().length()- 1)); 
                    }
                    break;
                // Clear always resets operands, factors, selections, highlight colours and all
                // mode flags first, then removes text by the cases below.
                case R.id.clear:
                    storednumber1 = 0; 
                    storednumber2 = 0;
                    starnumber2action =0; starnumber3action =0; starnumber4action =0;
                    startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    starMode2 = false; starMode3 = false; starMode4 = false;
                    Overflow= false;
                    addModeon = false; subtractionModeon = false;
                    multiplicationModeon = false; divisionModeon = false;
                    columnModeon = false; carModeon = false; continuousModeon = false;
                    // When only the display has text it is emptied; when both the display and
                    // labels have text the third case empties the display and keeps the labels, so
                    // a second clear removes them.
                    if (textView2.getText().toString().length()!=0 && starnumber2.getText().toString().length()==0
                        && starnumber3.getText().toString().length()==0 && starnumber4.getText().toString().length()==0) {
                        textView2.setText("");
                    }
                    else if (textView2.getText().toString().length()==0 && (starnumber2.getText().toString().length()!=0
                        || starnumber3.getText().toString().length()!=0 && starnumber4.getText().toString().length()!=0)) {
                        starnumber2.setText("");
                        starnumber3.setText("");
                        starnumber4.setText("");
                    }
                    else if (textView2.getText().toString().length()!=0 && (starnumber2.getText().toString().length()!=0
                        || starnumber3.getText().toString().length()!=0 || starnumber4.getText().toString().length()!=0)) {
                        textView2.setText("");
                    }
                    else {
                        // No case matched, for example an already empty screen: only the all-clear
                        // message is shown.
                        showToast(getActivity(), getResources().getString(R.string.allclear), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * Listener for +, -, X and ÷. A pending mode is finished first, so 2 + 3 followed by X shows 5
     * and stores 5 as the new left operand.
     */
    private View.OnClickListener massing = new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
            if (addModeon || subtractionModeon || multiplicationModeon || divisionModeon || columnModeon || carModeon || continuousModeon) {
                //正常模式要計算！
                calculate();  
            };
            //記得執行完要歸零！
            //flag歸零
            startmath.setText("");

            //這裡要把數值按v.getid 切換
            addModeon = false; subtractionModeon = false;
            multiplicationModeon = false; divisionModeon = false;
            // All four cases follow one pattern: show the operator, set its flag, and take the
            // display as the left operand, using 0 when the display is empty.
            switch (v.getId()) {    
                case R.id.add:
                    try {
                        startmath.setText("+"); startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                        addModeon = true;
                        if (textView2.getText().toString().length()!=0 ) {                    
                            storednumber1 = Double.parseDouble(textView2.getText().toString());
                        }
                        else {storednumber1 = 0;}
                    } catch (Exception e) {
                        // A display that does not parse as a double, such as text holding X, lands
                        // here: the display, the indicator and the new flag are reset.
                        showToast(getActivity(), "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                        textView2.setText("");startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        addModeon = false;
                    }
                    break;
                case R.id.min:
                    try {
                        startmath.setText("-"); startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                        subtractionModeon = true;
                        if (textView2.getText().toString().length()!=0 ) {
                            storednumber1 = Double.parseDouble(textView2.getText().toString() ) ;
                        }
                        else {storednumber1 = 0;}
                    } catch (Exception e) {
                        showToast(getActivity(), "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                        textView2.setText("");startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        subtractionModeon = false;
                    }
                    break;
                case R.id.mul:
                    try {
                        startmath.setText("X");startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                        multiplicationModeon = true;
                        if (textView2.getText().toString().length()!=0 ) {                    
                            storednumber1 = Double.parseDouble(textView2.getText().toString());
                        }
                        else {storednumber1 = 0;}
                    } catch (Exception e) {
                        showToast(getActivity(), "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                        textView2.setText("");startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        multiplicationModeon = false;
                    }
                    break;
                case R.id.div:
                    try {
                        startmath.setText("÷");startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                        divisionModeon = true;
                        if (textView2.getText().toString().length()!=0 ) {                    
                            storednumber1 = Double.parseDouble(textView2.getText().toString());
                        }
                        else {storednumber1 =0;}
                    } catch (Exception e) {
                        showToast(getActivity(), "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                        textView2.setText("");startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        divisionModeon = false;
                    }
                    break;
            }
        }   
    };

    /**
     * Listener for the 柱, 車 and 連 buttons. A pending arithmetic operation is finished first, and
     * the three counting modes are cleared before the pressed one may set its own.
     */
    private View.OnClickListener caling = new View.OnClickListener() {    

        @Override
        public void onClick(View v) {

            if (addModeon || subtractionModeon || multiplicationModeon || divisionModeon ) {
                //正常模式要計算！
                calculate();
            }
            //中斷所有mode
            columnModeon = false; carModeon = false; continuousModeon = false;
            
            switch (v.getId()) {
                case R.id.lg:         
                    // An X is refused on an empty display and directly after another X; in the
                    // second case column mode stays on, so enter still evaluates the columns
                    // already typed.
                    if (textView2.getText().toString().length()==0 || textView2.getText().toString().lastIndexOf("X") == textView2.getText().toString().length()-1) {
                            if (textView2.getText().toString().length()==0) {showToast(getActivity(), "請先輸入號碼", Toast.LENGTH_SHORT);}
                            else if (textView2.getText().toString().lastIndexOf("X") == textView2.getText().toString().length()-1) {
                                showToast(getActivity(), "立柱符號不能連續", Toast.LENGTH_SHORT);
                                columnModeon = true;
                            }
                            else {showToast(getActivity(), "輸入錯誤", Toast.LENGTH_SHORT);}
                        }
                    else {  
                        // Appending X closes one column size; for example 3, 柱, 2, 柱, 4 gives
                        // 3X2X4, three columns of 3, 2 and 4 numbers.
                        textView2.setText(textView2.getText().toString()+"X"); columnModeon = true;
                        startmath.setText("柱");startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                    }    
                    break;
                case R.id.car:
                    //分成三種                               
                    if (countChar(textView2.getText().toString(),"X") + countChar(textView2.getText().toString(),"-") != 0) {
                        // A minus sign, which only a subtraction result can put in the display, is
                        // refused before any mode is set.
                        if (countChar(textView2.getText().toString(),"-") != 0) {
                            showToast(getActivity(), "必須為正數", Toast.LENGTH_SHORT);
                        }
                        else if (countChar(textView2.getText().toString(),"X") != 0) {
                            // The display already holds columns, so 車 evaluates them at once in
                            // column mode instead of starting 車 mode.
                            columnModeon = true; calculate();
                        }
                    }
                    else {
                        if (textView2.getText().toString().length()==0) {
                            showToast(getActivity(), "請先輸入號碼", Toast.LENGTH_SHORT);
                        }
                        else {
                            // Plain number: 車 mode waits for enter, which writes the number times
                            // 38 to the 二X label.
                            startmath.setText("車");startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                            carModeon = true;
                        }
                    }  
                    break;
                case R.id.lp:  
                    //分成三種                               
                    if (countChar(textView2.getText().toString(),"X") + countChar(textView2.getText().toString(),"-") + countChar(textView2.getText().toString(),".") != 0) {
                        if (countChar(textView2.getText().toString(),"-") != 0) {
                            showToast(getActivity(), "必須為正整數", Toast.LENGTH_SHORT);
                        }
                        else if (countChar(textView2.getText().toString(),".") != 0) {
                            // Combination counts need a whole number, so any decimal point is
                            // refused.
                            showToast(getActivity(), "連碰不能為小數", Toast.LENGTH_SHORT);
                        }
                        else if (countChar(textView2.getText().toString(),"X") != 0) {
                            // As with 車, existing X separators make 連 evaluate the columns
                            // directly.
                            columnModeon=true; calculate();
                        }
                    } 
                    else if(textView2.getText().toString().length()==0) {showToast(getActivity(), "輸入錯誤", Toast.LENGTH_SHORT);}
                    else {
                        // Plain whole number: 連 mode waits for enter, which calls setCombinations.
                        continuousModeon = true; startmath.setText("連"); startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                    }               
                    break;
            }
        }
    };
    /**
     * The button fields are used only in bindViews, to look up the keys and attach their
     * listeners.
     */
    private Button enter;
    private Button add;
    private Button mim;
    private Button mul;
    private Button dvi;
    private Button Clbt;
    private Button Cabt;
    private Button Cobt;
    private Button clear;
    private Button ebt;
    private Button nbt;
    /**
     * Banner ad, loaded in bindViews and paused, resumed and destroyed with the fragment
     * lifecycle.
     */
    private AdView adView;
    private Button fbt;
    private Button fibt;
    private Button back;
    private Button obt;
    private Button tbt;
    private Button thbt;
    private Button sbt;
    private Button svbt;
    private Button dbt;
    private Button zbt;

    /**
     * Reads the seven settings into the static strings, first creating the shared preferences
     * handle on NewMainActivity if it is still null so later calls reuse it. Missing keys read as
     * "".
     */
    public static void loadSettings(Activity activity) { 
        try {
            if(NewMainActivity.preferences ==null){
                Log.d("測試1015","539 prefernce==null");
                NewMainActivity.preferences = activity.getSharedPreferences("preFile",Context.MODE_PRIVATE);
            }
            else{
                Log.d("測試1015","539 prefernce!=null");
            }
            price2=NewMainActivity.preferences.getString("s2539","");
            price3=NewMainActivity.preferences.getString("s3539","");
            price4=NewMainActivity.preferences.getString("s4539","");
            price5=NewMainActivity.preferences.getString("b2539","");
            price6=NewMainActivity.preferences.getString("b3539","");
            price7=NewMainActivity.preferences.getString("b4539","");
            number=NewMainActivity.preferences.getString("bc539","");
        } catch (Exception e) {
            // Any exception is only logged to Crashlytics; the strings not yet read keep whatever
            // they held before.
            FirebaseCrashlytics.getInstance().log("539 getSetting e="+e.toString());
        }
    }

    /**
     * Stores the current counts as one record for the selected group: it checks that a group is
     * selected and that the labels hold counts, builds a Count, increments the group's counter on
     * the server, and writes the record only after that increment succeeds.
     */
    public static void saveBet(final Activity activity) {
        Log.d("測試選取", "selectedGroupPush=" + NewMainActivity.selectedGroupPush);
        Log.d("測試選取", "selectedGroupPush=null" + (NewMainActivity.selectedGroupPush==null));

        // The selection may hold the text "null" as well as ""; either means no group. An empty
        // userId picks the message asking to enable accounting first.
        if (NewMainActivity.selectedGroupPush.equals("null") || NewMainActivity.selectedGroupPush.equals("")) {
            if (NewMainActivity.userId.equals("")) {
                showToast(activity, "請先連上網路\n啟用[帳務]功能!", Toast.LENGTH_LONG);
            } else {
                showToast(activity, "請先連上網路\n[帳務]->[選取]客戶名稱!", Toast.LENGTH_LONG);
            }
        }
        else {	
            if ((TicketSummary.hasTicketMarkers(starnumber2, starnumber3, starnumber4))==true ) {	
                // The values are indexed 0, 1 and 2 for the 二, 三 and 四 levels, the order in which
                // they are passed to Count below.
                double[] resultnumber = TicketSummary.parseTicketNumbers(starnumber2, starnumber3, starnumber4);
                //有選取碰數時，只保留選取的部分
                if (starMode2 || starMode3 || starMode4) {	
                    // With any label selected, unselected levels are saved as 0; with none
                    // selected, all three are saved as read.
                    if (starMode2 != true) {resultnumber[0]=0;}  
                    if (starMode3 != true) {resultnumber[1]=0;}   
                    if (starMode4 != true) {resultnumber[2]=0;} 
                };

                // push().getKey() creates a new unique child key on the client without writing
                // anything; the same key names the record and is stored in the Count.
                final String uid = NewMainActivity.databaseRef.push().getKey();
                Timestamp tstamp = new Timestamp(System.currentTimeMillis());
                // The time is stored as text in whole seconds since the epoch: the millisecond
                // value divided by 1000 with the remainder dropped.
                final Count count1 = new Count(uid, NewMainActivity.selectedGroupPush, "539", resultnumber[0], resultnumber[1], resultnumber[2], String.valueOf(tstamp.getTime()/1000L));
                //先將計數加一，成功後再寫入帳務
                // A failed write takes the one back off the counter; either failure shows a message.
                NewMainActivity.databaseRef.child(Settings.groupLabel).child(NewMainActivity.userId).child(NewMainActivity.selectedGroupPush).child("count")
                        .setValue(ServerValue.increment(1L)).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The record goes under the accounting label, then user, group and the key
                        // from above; this runs only after the counter increment has been
                        // confirmed.
                        Task<Void> task = NewMainActivity.databaseRef.child(Settings.accountingLabel).child(NewMainActivity.userId).child(NewMainActivity.selectedGroupPush).child(uid).setValue(count1);
                        task.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                showToast(activity,"新增成功!", Toast.LENGTH_LONG);
                            }
                        });
                        task.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                NewMainActivity.databaseRef.child(Settings.groupLabel).child(NewMainActivity.userId).child(count1.getGroup()).child("count").setValue(ServerValue.increment(-1L));
                                showToast(activity,"新增失敗! e="+e.toString(), Toast.LENGTH_LONG);
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The increment itself failed, so no record was written and the counter
                        // needs no correction.
                        showToast(activity,"新增失敗! e="+e.toString(), Toast.LENGTH_LONG);
                    }
                });
            } 
            else {
                showToast(activity, "請先計算碰數!", Toast.LENGTH_LONG);
            }
        }
    }

    private void bindViews(View view) {
        //廣告區塊
        adView = view.findViewById(R.id.adView);
        // Starts loading the banner as soon as the view exists.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        /*
         * 初始化設定
         */
        startprice1 = view.findViewById(R.id.price);
        startprice2 = view.findViewById(R.id.price2);
        startmath = view.findViewById(R.id.textViewmath);
        // 存檔
        save = view.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                // Saving is refused when the activity-wide limit flag is set or
                // TicketSummary.exceedsLimit reports true for the current record count.
                if (NewMainActivity.countLimitReached == true || TicketSummary.exceedsLimit(NewMainActivity.recordCount) == true) {
                    showToast(NewMainActivity.activity, "目前開放" + Settings.largeLimit + "筆帳務儲存\n請刪除後繼續!", Toast.LENGTH_LONG);
                } else {
                    saveBet(getActivity());
                }
            }

        });
        // These assignments replace the static view fields, so the static helpers always act on
        // the most recently built view.
        starnumber2 = view.findViewById(R.id.star2);
        starnumber3 = view.findViewById(R.id.star3);
        starnumber4 = view.findViewById(R.id.star4);
        textView2 = view.findViewById(R.id.textView2);
        //ZERO-NINE
        zbt = view.findViewById(R.id.btn0);
        obt = view.findViewById(R.id.btn1);
        tbt = view.findViewById(R.id.btn2);
        thbt = view.findViewById(R.id.btn3);
        fbt = view.findViewById(R.id.btn4);
        fibt = view.findViewById(R.id.btn5);
        sbt = view.findViewById(R.id.btn6);
        svbt = view.findViewById(R.id.btn7);
        ebt = view.findViewById(R.id.btn8);
        nbt = view.findViewById(R.id.btn9);
        dbt = view.findViewById(R.id.btnd);
        // All eleven number-pad keys share the getting listener, which tells them apart by view
        // id.
        zbt.setOnClickListener(getting);
        obt.setOnClickListener(getting);
        tbt.setOnClickListener(getting);
        thbt.setOnClickListener(getting);
        fbt.setOnClickListener(getting);
        fibt.setOnClickListener(getting);
        sbt.setOnClickListener(getting);
        svbt.setOnClickListener(getting);
        ebt.setOnClickListener(getting);
        nbt.setOnClickListener(getting);
        dbt.setOnClickListener(getting);
        // 柱, 車 and 連 share caling; enter, backspace and clear share editing; the four operators
        // share massing.
        Clbt = view.findViewById(R.id.lg);
        Cabt = view.findViewById(R.id.car);
        Cobt = view.findViewById(R.id.lp);
        Clbt.setOnClickListener(caling);
        Cabt.setOnClickListener(caling);
        Cobt.setOnClickListener(caling);
        enter = view.findViewById(R.id.enter);
        back = view.findViewById(R.id.back);
        clear = view.findViewById(R.id.clear);
        enter.setOnClickListener(editing);
        back.setOnClickListener(editing);
        clear.setOnClickListener(editing);
        add = view.findViewById(R.id.add);
        mim = view.findViewById(R.id.min);
        mul = view.findViewById(R.id.mul);
        dvi = view.findViewById(R.id.div);
        add.setOnClickListener(massing);
        mim.setOnClickListener(massing);
        mul.setOnClickListener(massing);
        dvi.setOnClickListener(massing);
        //x2x3x4點選事件
        starnumber2.setOnClickListener(x234getting);
        // Tapping a count label toggles its selection through the static x234getting listener.
        starnumber3.setOnClickListener(x234getting);
        starnumber4.setOnClickListener(x234getting);
        // Prices are loaded before updatePriceLabels, which needs the price strings set; the
        // labels then show "$" only for complete price sets.
        loadSettings(getActivity()); updatePriceLabels();
    }

    /**
     * Static so updatePriceLabels can attach it to the price labels. It reaches views and settings
     * only through static fields and NewMainActivity.activity.
     */
    public static View.OnClickListener x234getting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Prices are reloaded on every tap, so changes to the stored settings are used without
            // rebuilding the view.
            loadSettings(NewMainActivity.activity);
            switch (v.getId()) {
            case R.id.star2:
                // An empty label cannot be selected; taps on it do nothing.
                if (starnumber2.getText().toString().length()!=0 ) {
                    // A second tap deselects: the factor is zeroed and, once no label remains
                    // selected, multiplication mode and its indicator are switched off.
                    if (starMode2) {
                        starMode2 = false;
                        starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        starnumber2action = 0;
                        if (starMode2 != true && starMode3 != true && starMode4 != true) {
                            multiplicationModeon = false;
                            startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }
                    } else {
                        // A first tap selects: the label is highlighted, multiplication mode
                        // starts, and the label's current count becomes the factor that calculate
                        // multiplies by the number entered next.
                        starMode2 = true; 
                        starnumber2.setBackgroundColor(Color.parseColor("#ffd2e9ff"));
                        startmath.setText("X");startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                        multiplicationModeon = true;
                        // substring(2) drops the two-character prefix, so 二X10 gives 10.
                        starnumber2action = Double.parseDouble(starnumber2.getText().toString().substring(2,starnumber2.getText().toString().length()));
                    }
                } 
                break;                    
            case R.id.star3: 
                if (starnumber3.getText().toString().length()!=0) {
                    if (starMode3) {
                        starMode3 = false;
                        starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        starnumber3action = 0;
                        if (starMode2 != true && starMode3 != true && starMode4 != true) {
                            multiplicationModeon = false;
                            startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }
                    } else {
                        starMode3 = true;
                        starnumber3.setBackgroundColor(Color.parseColor("#ffd2e9ff"));
                        startmath.setText("X");startmath.setBackgroundColor(Color.parseColor("#FF8800"));          
                        multiplicationModeon = true;
                        starnumber3action = Double.parseDouble(starnumber3.getText().toString().substring(2,starnumber3.getText().toString().length())) ;
                    }
                } 
                break; 
            case R.id.star4:
                if (starnumber4.getText().toString().length()!=0) {
                    if (starMode4) {
                        starMode4 = false;
                        starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        starnumber4action = 0;
                        if (starMode2 != true && starMode3 != true && starMode4 != true) {multiplicationModeon = false;startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }
                    } else {
                        starMode4 = true;starnumber4.setBackgroundColor(Color.parseColor("#ffd2e9ff"));
                        startmath.setText("X");startmath.setBackgroundColor(Color.parseColor("#FF8800"));
                        multiplicationModeon = true;
                        starnumber4action = Double.parseDouble(starnumber4.getText().toString().substring(2,starnumber4.getText().toString().length()));
                    }
                } 
                break; 
            case R.id.price:
                // Each selected count is multiplied by its stored price, and the products are
                // summed into the display. 二X10 at 1.5 plus 三X4 at 2 gives 23. The result_test
                // fields are zeroed afterwards so an unselected level adds 0 next time, and after
                // a price or count that does not parse, which gets a toast instead.
                if (starMode2 || starMode3 || starMode4) {
                  try {
                    if (starMode2) {
                        result_test1 =PreciseMath.multiply2 (Double.parseDouble(starnumber2.getText().toString().substring(2,starnumber2.getText().toString().length())),Double.parseDouble(price2));
                    };
                    if (starMode3) {
                        result_test2 =PreciseMath.multiply2(Double.parseDouble(starnumber3.getText().toString().substring(2,starnumber3.getText().toString().length())),Double.parseDouble(price3));
                    };
                    if (starMode4) {
                        result_test3 =PreciseMath.multiply2(Double.parseDouble(starnumber4.getText().toString().substring(2,starnumber4.getText().toString().length())),Double.parseDouble(price4));
                    };                    
                    //輸出
                    textView2.setText(trimTrailingZero(String.valueOf(PreciseMath.add2(PreciseMath.add2(result_test1,result_test2),result_test3))));
                    //歸零
                    result_test1 =0;result_test2 =0; result_test3 =0;
                    // After pricing, all selections end and the highlights are removed, so pricing
                    // again needs the labels selected again.
                    multiplicationModeon = false;  starMode2 = false; starMode3 = false; starMode4 = false;
                    Overflow= false;
                    //補上
                    starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF")); starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF")); 
                   
                    startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));              
                  } catch (Exception e) {
                    result_test1 =0;result_test2 =0; result_test3 =0;
                    showToast(NewMainActivity.activity, "數值輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                  }
                }
                else {showToast(NewMainActivity.activity, "請先計算並點擊碰數部分", Toast.LENGTH_SHORT);};

                break;
            // Same as the first price label, but with the second price set, price5 to price7.
            case R.id.price2:
                if (starMode2 || starMode3 || starMode4) {
                  try {
                    if (starMode2) {
                        result_test1 =PreciseMath.multiply2(Double.parseDouble(starnumber2.getText().toString().substring(2,starnumber2.getText().toString().length())),Double.parseDouble(price5));
                    };
                    if (starMode3) {
                        result_test2 =PreciseMath.multiply2(Double.parseDouble(starnumber3.getText().toString().substring(2,starnumber3.getText().toString().length())),Double.parseDouble(price6));
                    };
                    if (starMode4) {
                        result_test3 =PreciseMath.multiply2(Double.parseDouble(starnumber4.getText().toString().substring(2,starnumber4.getText().toString().length())),Double.parseDouble(price7));
                    };
                    //輸出
                    textView2.setText(trimTrailingZero(String.valueOf(PreciseMath.add2(PreciseMath.add2(result_test1,result_test2),result_test3))));
                    //歸零
                    result_test1 =0;result_test2 =0; result_test3 =0;
                    multiplicationModeon = false;  starMode2 = false; starMode3 = false; starMode4 = false;
                    Overflow= false;
                    //補上
                    starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF")); starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF")); 
                   
                    startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));              
                  } catch (Exception e) {
                    result_test1 =0;result_test2 =0; result_test3 =0;
                    showToast(NewMainActivity.activity, "數值輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                  }
                }
                else {
                    // With nothing selected, this label opens the number-pad dialog for 539 and
                    // resets any leftover selection state.
                    Log.d("測試menu","0415 in");NumberPadDialog numberPadDialog = new NumberPadDialog(NewMainActivity.activity,"539");numberPadDialog.show();  
                    //歸零
                    result_test1 =0;result_test2 =0; result_test3 =0;
                    multiplicationModeon = false;  starMode2 = false; starMode3 = false; starMode4 = false;
                    Overflow= false;
                    //補上
                    starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF")); starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF")); 
                   
                    startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));              
                }
                    break    ;                                         
            }
        }
    };

    /**
     * Shows "$" on each price label whose settings are complete and attaches x234getting to it;
     * otherwise the label text is emptied. It must run after loadSettings, since it calls equals
     * on the price strings.
     */
    public static void updatePriceLabels() {
        if ((!price2.equals("")) && (!price3.equals("")) && (!price4.equals(""))) {
            Log.d("測試","已有設定碰數價錢部分");
            startprice1.setTextColor(Color.parseColor("#644D9B"));
            startprice1.setText(" $ ");
            // The listener is attached only in this branch; emptying the text in the else branch
            // does not remove a listener attached earlier.
            startprice1.setOnClickListener(x234getting);
        }
        else {
            startprice1.setText("");
            Log.d("測試","尚未設定碰數價錢部分");
        }
        // The second label also needs the number setting.
        if ((!price5.equals("")) && ((!price6.equals(""))) && (!price7.equals("")) && !number.equals("") ) {
            startprice2.setTextColor(Color.parseColor("#048B7D"));
            startprice2.setText(" $ ");
            startprice2.setOnClickListener(x234getting);
        }   
        else {startprice2.setText("");}
    }
    /**
     * Builds a vertically centred toast from the custom layout with the given text. Cancelling the
     * previous toast first makes rapid messages replace each other instead of waiting their turn.
     */
    public static void showToast(Activity activity, String msg, int duration){
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_539_toast, (ViewGroup) activity.findViewById(R.id.toast_539_layout));

        TextView text = layout.findViewById(R.id.text);
        text.setText(msg);
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
     }
    //only for strings
    public static int countChar(String Sting,String searchfor) { 

          // Counts positions whose single character equals searchfor, so a searchfor longer than
          // one character never matches and gives 0. Example: countChar("3X2X", "X") is 2.
          int count = 0; 

          for (int i=0;i<Sting.length();i++) 
               if (String.valueOf(Sting.charAt(i)).equals(searchfor)) 
                    count++; 
          return count; 
    }
    public static String trimTrailingZero(String stringtotrim) {
        // Drops the ".0" that String.valueOf adds to whole doubles: "12.0" becomes "12", while
        // "12.5" and "-3.25" come back unchanged. The input needs at least two characters;
        // String.valueOf of any double has at least three.
        if (stringtotrim.substring(stringtotrim.length()-2,stringtotrim.length()).equals(".0")) {
            return stringtotrim.substring(0,stringtotrim.length()-2);
        }
        else {return stringtotrim;}
    }
    public static Lotto539Fragment newInstance(int num) {
        Lotto539Fragment f = new Lotto539Fragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        // The number is kept as a string under the key "name" in the arguments bundle.
        args.putString("name", String.valueOf(num));
        f.setArguments(args);
        return f;
    }

    //計算機計算完成要歸零的清單
    public void calculate () {
        // Runs the one active mode, checked in the order add, subtract, multiply, divide, 連, 車,
        // column, and always ends by clearing operands and every flag. The indicator is cleared
        // first, so it is empty whatever branch runs.
        startmath.setText("");startmath.setBackgroundColor(Color.parseColor("#FFFFFF"));
        
        //珠算加法
        if (addModeon) {       
            Log.d("in1:", String.valueOf(storednumber1));
            Log.d("in2:", textView2.getText().toString());
            // A lone decimal point cannot be parsed, so it triggers a reset of the display,
            // operands and selections instead.
            String in2=textView2.getText().toString();
            if (in2.equals(".")) {textView2.setText("");
                                  showToast(getActivity(), "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                                  storednumber1 = 0; storednumber2 = 0;  
                                  starMode2 = false;starMode3 = false;starMode4 = false;
                                  Overflow= false;
                                  starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));       
                                  starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                  starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                 }
            else {if (in2.length()!=0 && !in2.equals("-")) {
                    
                    // A lone minus sign is refused too; otherwise the sum replaces the display,
                    // and a sum of 4.0 is shown as 4.
                    storednumber2=Double.parseDouble(in2);
            
                    textView2.setText(trimTrailingZero(String.valueOf(PreciseMath.add2(storednumber1,storednumber2))));
                    
                    }
                else {showToast(getActivity(), "請先輸入號碼", Toast.LENGTH_SHORT);}
            };
        }
        //珠算減法()
        else if (subtractionModeon) {      
            String in2=textView2.getText().toString();
            if (in2.equals(".")) {textView2.setText("");
                                  showToast(getActivity(), "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                                  storednumber1 = 0; storednumber2 = 0;  
                                  starMode2 = false;starMode3 = false;starMode4 = false;
                                  Overflow= false;
                                  starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));       
                                  starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                  starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                 }
            else {if (in2.length()!=0 && !in2.equals("-")) {
                    storednumber2=Double.parseDouble(in2);
                    // The result is storednumber1 minus the display value; a negative result keeps
                    // its minus sign, which 車 and 連 later refuse.
                    textView2.setText(trimTrailingZero(String.valueOf(PreciseMath.subtract2(storednumber1,storednumber2))));
                    }
                else {showToast(getActivity(), "請先輸入號碼", Toast.LENGTH_SHORT);}
            };
        }
        //珠算乘法
        else if (multiplicationModeon) {      
            String in2=textView2.getText().toString();
            if (in2.equals(".")) {textView2.setText("");
                                  showToast(getActivity(), "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                                  storednumber1 = 0; storednumber2 = 0;  
                                  starMode2 = false;starMode3 = false;starMode4 = false;
                                  Overflow= false;
                                  starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));       
                                  starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                  starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                 }
            //正常乘法
            else {if (in2.length()!=0 && starMode2 != true && starMode3 != true && starMode4 != true) {
                    // No label selected: the plain product of the stored operand and the display.
                    storednumber2=Double.parseDouble(in2);
                    textView2.setText(trimTrailingZero(String.valueOf(PreciseMath.multiply2(storednumber1,storednumber2))));
                    }
                //正常 x2x3x4
                else if (in2.length()!=0 && (starMode2 || starMode3 || starMode4)) {
                    //各星碰數乘上倍數
                    storednumber2=Double.parseDouble(in2);
                    
                    // Labels selected: each selected count is multiplied by the entered factor,
                    // for example 二X10 with factor 3 becomes 二X30, and the display is emptied;
                    // unselected labels keep their counts.
                    if (starMode2) {starnumber2.setText("二X"+trimTrailingZero(String.valueOf(PreciseMath.multiply2(starnumber2action,storednumber2))));
                                    starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                   };
                    if (starMode3) {starnumber3.setText("三X"+trimTrailingZero(String.valueOf(PreciseMath.multiply2(starnumber3action,storednumber2))));
                                    starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                   }
                    if (starMode4) {starnumber4.setText("四X"+trimTrailingZero(String.valueOf(PreciseMath.multiply2(starnumber4action,storednumber2))));
                                    starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                   }
                    textView2.setText("");
                }
                //防呆
                else {
                    // Empty display in multiplication mode: the selections are dropped and a toast
                    // asks for the factor.
                    showToast(getActivity(), "請先輸入倍數", Toast.LENGTH_SHORT);
                    starMode2 = false; starMode3 = false; starMode4 = false;
                    Overflow= false;
                    starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            };
        }
        //珠算除法
        else if (divisionModeon ) { 
            String in2=textView2.getText().toString();
            if (in2.equals(".")) {textView2.setText("");
                                  showToast(getActivity(), "輸入錯誤 請重新輸入!", Toast.LENGTH_SHORT);
                                  storednumber1 = 0; storednumber2 = 0;  
                                  starMode2 = false;starMode3 = false;starMode4 = false;
                                  Overflow= false;
                                  starnumber2.setBackgroundColor(Color.parseColor("#FFFFFF"));       
                                  starnumber3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                  starnumber4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                 }
            else {if (textView2.getText().toString().length()!=0 && !textView2.getText().toString().equals("-")) {
                    storednumber2=Double.parseDouble(textView2.getText().toString());
                    
                    // A zero divisor only shows a toast and empties the display; no division is
                    // done.
                    if (storednumber2 ==0) {showToast(getActivity(), "被除數不能為0", Toast.LENGTH_SHORT);textView2.setText("");}
                    else {
                        // Only reached with a nonzero divisor: 0 gets the toast above.
                        double result=PreciseMath.divideDefault(storednumber1, storednumber2) ;  
                        textView2.setText(trimTrailingZero(String.valueOf(result))); 
                    }   
                }
                else if  (textView2.getText().toString().length()!=0) {showToast(getActivity(), "請先輸入號碼", Toast.LENGTH_SHORT); textView2.setText(""); }
                else {showToast(getActivity(), "輸入錯誤", Toast.LENGTH_SHORT); };

            }
        }
        //連碰模式
        else if (continuousModeon ) {
            //正常應該是
            if (textView2.getText().toString().length()!=0 && countChar(textView2.getText().toString(),"X") == 0 && countChar(textView2.getText().toString(),"-") ==0
            &&countChar(textView2.getText().toString(),".") ==0 && Double.valueOf(textView2.getText().toString()) <=39) {
                // Accepted only as a whole number of at most 39 with no X, minus sign or decimal
                // point; setCombinations still rejects 0.
                setCombinations (textView2.getText().toString());
            } 
            else if (countChar(textView2.getText().toString(),"-") !=0) {
                showToast(getActivity(), "必須為正數", Toast.LENGTH_SHORT);
            }
            else if (countChar(textView2.getText().toString(),".") !=0) {
                showToast(getActivity(), "不能有小數點", Toast.LENGTH_SHORT);
            }
            else if (countChar(textView2.getText().toString(),"X") !=0) {
                showToast(getActivity(), "請先刪除立柱符號", Toast.LENGTH_SHORT);
            }
            else if (textView2.getText().toString().length()==0) {showToast(getActivity(), "請先輸入號碼", Toast.LENGTH_SHORT);}
            else if (Double.valueOf(textView2.getText().toString()) > 39) {
                showToast(getActivity(), "最多39個號碼", Toast.LENGTH_SHORT);
            }
            else {showToast(getActivity(), "輸入錯誤", Toast.LENGTH_SHORT);};
        } 
        //兩種防呆
        //車模式
        else if (carModeon) {
            //正常應該是
            if (countChar(textView2.getText().toString(),"X")+ countChar(textView2.getText().toString(),"-") == 0 && textView2.getText().toString().length()!=0 && !textView2.getText().toString().equals(".")) {
                // 車 mode: the entered number times 38 becomes the 二X count, so 2 gives 二X76; the
                // other two labels are left as they are.
                starnumber2.setText("二X" + trimTrailingZero(String.valueOf(PreciseMath.multiply2(Double.parseDouble(textView2.getText().toString()),38.0))));
                textView2.setText("");
            } 
            else if (countChar(textView2.getText().toString(),"-") !=0) {
                showToast(getActivity(), "必須為正數", Toast.LENGTH_SHORT);
                textView2.setText("");
            }
            else if (countChar(textView2.getText().toString(),"X") !=0) {
                showToast(getActivity(), "請先刪除立柱符號", Toast.LENGTH_SHORT);
                textView2.setText("");
            }
            else if (textView2.getText().toString().length()==0) {showToast(getActivity(), "請先輸入號碼", Toast.LENGTH_SHORT);}
            else {showToast(getActivity(), "輸入錯誤", Toast.LENGTH_SHORT);}
        }
        //立柱模式
        else if (columnModeon) { 
            //防呆
            if (textView2.getText().toString().length() > 0 && countChar(textView2.getText().toString().replaceAll("X$", ""),"X")<=8 && countChar(textView2.getText().toString(),"-") == 0
            &&countChar(textView2.getText().toString(),".") == 0 ) {
                //去掉最後的X
                String edittext02;
                // A trailing X is stripped, then "X0" is appended until there are nine separators,
                // so 3X2X4 becomes 3X2X4X0X0X0X0X0X0X0. Since at most eight X's remain before
                // padding and the loop runs at least once, split always yields ten pieces, the
                // last being the padded "0".
                if (textView2.getText().toString().substring(textView2.getText().toString().length()-1).equals("X")) {edittext02 = textView2.getText().toString().substring(0, textView2.getText().toString().length()- 1);}
                else {edittext02 = textView2.getText().toString();}           
                //補足X
                    do {edittext02 = edittext02+"X0";}
                    while (countChar(edittext02, "X") < 9);
                    //用X分割edittext02 成可以輸入計算的九柱號碼個數
                    String[] column = edittext02.split("X");
                //防呆2 每個number不能大於2位數  
                    for ( int n=0; n<=9; n++) {
                        // Any piece longer than two characters, such as 125 in 3X125, sets
                        // Overflow; each piece must be how many numbers a column holds, as the
                        // toast text below explains.
                        if (column[n].length() > 2) {Overflow=true;}
                    }
                    // Overflow empties the display and resets all state here; the shared ending
                    // below then resets most of it again.
                    if (Overflow) {
                        showToast(getActivity(), "請輸入號碼個數\n例如:號碼(11)(12)(15)請輸入3", Toast.LENGTH_SHORT);
                        textView2.setText("");
                            storednumber1 = 0; storednumber2 = 0;
                            columnModeon = false; continuousModeon = false; carModeon = false;
                            cleared = false; 
                            addModeon = false; subtractionModeon = false;
                            multiplicationModeon = false; divisionModeon = false;
                            starMode2 = false; starMode3 = false; starMode4 = false;
                            Overflow= false;
                        }    
                    else {
                    //拿去柱乘           
                        computeMultiples (column[0],column[1],column[2],column[3],column[4],column[5],column[6],column[7],column[8]);
                    }    
            }
            else if (textView2.getText().toString().length()==0 ) {showToast(getActivity(), "請先輸入號碼", Toast.LENGTH_SHORT);}
            else {//防呆
                // Nine columns need at most eight separators, which is the reason for the limit of
                // 8 X's, not counting a trailing one, in the condition above.
                if (countChar(textView2.getText().toString(),"X") > 8) {showToast(getActivity(), "最多支援九柱", Toast.LENGTH_SHORT); textView2.setText("");}
                else if (countChar(textView2.getText().toString(),"-") !=0) {showToast(getActivity(), "必須為正整數", Toast.LENGTH_SHORT);}
                else if (countChar(textView2.getText().toString(),".") !=0) {showToast(getActivity(), "不能有小數點", Toast.LENGTH_SHORT);}                             
                else {showToast(getActivity(), "輸入錯誤", Toast.LENGTH_SHORT);}                    
            }
        }
        //類別之外
        else {showToast(getActivity(), "輸入錯誤", Toast.LENGTH_SHORT);}            
            //結束動作(結尾處)
            storednumber1 = 0;               
            // Shared ending for every branch, failed ones included: operands, modes, selections
            // and the cleared flag all go back to their defaults, so the next entry starts with no
            // pending operation.
            storednumber2 = 0;
            columnModeon = false; continuousModeon = false; carModeon = false;
            cleared = false; 
            addModeon = false; subtractionModeon = false;
            multiplicationModeon = false; divisionModeon = false;
            starMode2 = false; starMode3 = false; starMode4 = false;
            Overflow= false;           
    }

    //立柱：依各柱號碼個數計算二、三、四星的組合數
    public void computeMultiples(String column1, String column2, String column3, String column4, String column5,
                                 String column6, String column7, String column8, String column9) {
        // Index 0 is left unused so column n sits at columnsize[n]. Each piece passed in has at
        // most two characters, so each size is at most 99.
        int[] columnsize = new int[10];
        columnsize[1] = Integer.parseInt(column1);
        columnsize[2] = Integer.parseInt(column2);
        columnsize[3] = Integer.parseInt(column3);
        columnsize[4] = Integer.parseInt(column4);
        columnsize[5] = Integer.parseInt(column5);
        columnsize[6] = Integer.parseInt(column6);
        columnsize[7] = Integer.parseInt(column7);
        columnsize[8] = Integer.parseInt(column8);
        columnsize[9] = Integer.parseInt(column9);
        int how2 = 0;
        int how3 = 0;
        int how4 = 0;
        int total = 0;
        int lastcolumn = 0;
        //遇到第一個0柱即停止
        for (int n = 1; n <= 9 && columnsize[n] != 0; n++) {
            // Only columns before the first 0 count: for sizes 3, 0, 5 only the 3 is used. total
            // is the number of numbers over those columns.
            total += columnsize[n];
            lastcolumn = n;
        }
        // The total must be 1 to 39; a first column of 0 gives total 0 and falls through to the
        // toast.
        if (total <= 39 && total >= 1) {
            // A pair takes one number from each of two different columns, so how2 sums the product
            // of every pair of column sizes: sizes 3, 2, 4 give 3*2 + 3*4 + 2*4 = 26.
            for (int i = 1; i <= lastcolumn - 1; i++) {
                for (int j = i + 1; j <= lastcolumn; j++) {
                    how2 += columnsize[i] * columnsize[j];
                }
            }
            // Triples multiply three different columns: for 3, 2, 4 there is one, 3*2*4 = 24. With
            // fewer than three columns the loop does not run and how3 stays 0.
            for (int i = 1; i <= lastcolumn - 2; i++) {
                for (int j = i + 1; j <= lastcolumn - 1; j++) {
                    for (int k = j + 1; k <= lastcolumn; k++) {
                        how3 += columnsize[i] * columnsize[j] * columnsize[k];
                    }
                }
            }
            // Quadruples need four columns, so 3, 2, 4 gives 四X0. With a total of at most 39 every
            // product stays under 10,000, so int is enough.
            for (int i = 1; i <= lastcolumn - 3; i++) {
                for (int j = i + 1; j <= lastcolumn - 2; j++) {
                    for (int k = j + 1; k <= lastcolumn - 1; k++) {
                        for (int m = k + 1; m <= lastcolumn; m++) {
                            how4 += columnsize[i] * columnsize[j] * columnsize[k] * columnsize[m];
                        }
                    }
                }
            }
            // The results overwrite all three labels and the display is emptied, ready for a
            // factor or a price.
            starnumber2.setText("二X" + how2);
            starnumber3.setText("三X" + how3);
            starnumber4.setText("四X" + how4);
            textView2.setText("");
            return;
        }
        // Reached when the total is 0 or over 39, for example a first column of 0 or two columns
        // of 20.
        Log.d("erro", "輸入範1-39");
        showToast(getActivity(), "立柱最多39個號碼", Toast.LENGTH_SHORT);
        textView2.setText("");
    }
}
