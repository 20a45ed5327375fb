/*
 * Static helpers for count fields, ledger limits and share texts. A count text is a two-character
 * label followed by a number, so parsing skips the first two characters. Limits compare
 * inclusively against the Settings values. Share and report texts format each number through
 * trimTrailingZero.
 */
package com.calrora.Utils;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.calrora.calculator.Lotto539Fragment;
import com.calrora.constants.Settings;
import com.calrora.model.Count;
import com.calrora.model.Group;

import java.util.List;

/**
 * Reads the calculators' counts and fields, checks the ledger's limits and builds its share texts.
 */
public class TicketSummary {

    /**
     * Delegates to Lotto539Fragment. The tests show 5.0 coming out as 5 while 3.5 stays 3.5.
     */
    public static String trimTrailingZero(String number) {
        return Lotto539Fragment.trimTrailingZero(number);
    }

    /**
     * The field's number, 0 when it is empty.
     */
    public static double parseAmount(EditText field) {
        String text = field.getText().toString();
        // Any other non-numeric text, such as ".", makes Double.parseDouble throw
        // NumberFormatException.
        return text.length() == 0 ? 0 : Double.parseDouble(text);
    }

    /**
     * Whether a computed count (二X.., 三X.., 四X..) is shown in any of the three fields.
     */
    public static boolean hasTicketMarkers(TextView two, TextView three, TextView four) {
        // A length above 2 means a number follows the label: "二X15" counts, but a bare label or
        // empty text does not.
        return two.getText().length() > 2 || three.getText().length() > 2 || four.getText().length() > 2;
    }

    /**
     * The three counts after their two-character prefix, 0 where a field is empty.
     */
    public static double[] parseTicketNumbers(TextView two, TextView three, TextView four) {
        TextView[] fields = {two, three, four};
        double[] numbers = new double[3];
        for (int i = 0; i < 3; i++) {
            String text = fields[i].getText().toString();
            // From "三X20" this takes "20" and gives 20.0. Text after the label that is not a
            // number throws NumberFormatException.
            numbers[i] = text.length() > 2 ? Double.parseDouble(text.substring(2)) : 0;
        }
        return numbers;
    }

    public static boolean exceedsLimit(int records) {
        // The comparison is inclusive: with largeLimit at 2, two records already reach the limit.
        return records >= Settings.largeLimit;
    }

    public static boolean reachedListLimit(List<Group> groups) {
        return groups.size() >= Settings.smallLimit;
    }

    public static boolean containsName(List<Group> groups, String name) {
        for (Group group : groups) {
            // The match is exact and case-sensitive. A null name argument throws
            // NullPointerException, while groups whose own name is null simply do not match.
            if (name.equals(group.getName()))
                return true;
        }
        return false;
    }

    public static int sumCounts(List<Group> groups) {
        int sum = 0;
        for (Group group : groups) {
            sum += group.getCount();
        }
        return sum;
    }

    public static String buildShareText(Activity activity, Count count) {
        // With type 539 and counts 5.0, 1.0 and 0.0 this gives "類型:539\n二X5 三X1 四X0".
        return "類型:" + count.getType() + "\n"
                + "二X" + trimTrailingZero(String.valueOf(count.getTwo())) + " "
                + "三X" + trimTrailingZero(String.valueOf(count.getThree())) + " "
                + "四X" + trimTrailingZero(String.valueOf(count.getFour()));
    }

    /**
     * The name, each record, and the per-type totals as NewCountActivity shows them.
     */
    public static String buildTicketReport(Activity activity, String name, List<Count> counts) {
        StringBuilder report = new StringBuilder(name + "\n");
        // Slots 0 to 2 total the 666 two, three and four counts, and slots 3 to 5 do the same for
        // 539.
        double[] totals = new double[6];
        for (int i = 0; i < counts.size(); i++) {
            Count count = counts.get(i);
            report.append("編號:").append(i + 1).append(" ").append(buildShareText(activity, count)).append("\n");
            // Any other type, including null, gets -1: the record is still listed but kept out of
            // both totals.
            int offset = "666".equals(count.getType()) ? 0 : "539".equals(count.getType()) ? 3 : -1;
            if (offset >= 0) {
                // PreciseMath.add2 keeps sums decimal-exact, so 0.1 plus 0.2 totals 0.3.
                totals[offset] = PreciseMath.add2(totals[offset], count.getTwo());
                totals[offset + 1] = PreciseMath.add2(totals[offset + 1], count.getThree());
                totals[offset + 2] = PreciseMath.add2(totals[offset + 2], count.getFour());
            }
        }
        String[] types = {"666", "539"};
        for (int t = 0; t < 2; t++) {
            report.append(types[t]).append(" 總計: ")
                    .append("二X").append(trimTrailingZero(String.valueOf(totals[t * 3]))).append(" ")
                    .append("三X").append(trimTrailingZero(String.valueOf(totals[t * 3 + 1]))).append(" ")
                    .append("四X").append(trimTrailingZero(String.valueOf(totals[t * 3 + 2])));
            // Only the first total line ends in a newline, so the report has no trailing line
            // break.
            if (t == 0)
                report.append("\n");
        }
        return report.toString();
    }
}
