// Stand-in for an AndroidPicker two-column picker (cn.qqtheme.framework.picker, not served), under the obfuscated
// names the code uses: two wheels of strings, each followed by its label; a() and b() read the selected values and
// d() gives the view to embed. The switches and sizes whose meaning the code does not show are accepted unused.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class a_2 {
    private final Activity activity;
    private final List<String> first;
    private final List<String> second;
    private int firstIndex;
    private int secondIndex;
    private String firstLabel = "";
    private String secondLabel = "";
    private int labelColor = 0xFF000000;
    private int textSize = 16;
    private NumberPicker firstWheel;
    private NumberPicker secondWheel;

    public a_2(Activity activity, List<String> first, List<String> second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    /** Selected indexes of the two wheels. */
    public void a(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        if (firstWheel != null) {
            firstWheel.setValue(firstIndex);
            secondWheel.setValue(secondIndex);
        }
    }

    /** Labels shown after the first and the second wheel. */
    public void a(String firstLabel, String secondLabel) {
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    /** Label text color. */
    public void c(int labelColor) {
        this.labelColor = labelColor;
    }

    /** Text size in sp. */
    public void b(int textSize) {
        this.textSize = textSize;
    }

    /** Selected and normal text colors; the platform wheel draws its own. */
    public void b(int selectedColor, int normalColor) {
    }

    public void a(boolean value) {
    }

    public void b(boolean value) {
    }

    public void c(boolean value) {
    }

    public void d(int value) {
    }

    public void e(int value) {
    }

    public void a(int value) {
    }

    public void a(float value) {
    }

    public void a(a_3 listener) {
    }

    /** Value selected in the first wheel. */
    public String a() {
        return first.get(firstWheel != null ? firstWheel.getValue() : firstIndex);
    }

    /** Value selected in the second wheel. */
    public String b() {
        return second.get(secondWheel != null ? secondWheel.getValue() : secondIndex);
    }

    /** The picker's view: each wheel followed by its label. */
    public View d() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        firstWheel = wheel(row, first, firstIndex, firstLabel);
        secondWheel = wheel(row, second, secondIndex, secondLabel);
        return row;
    }

    private NumberPicker wheel(LinearLayout row, List<String> values, int index, String label) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.size() - 1);
        wheel.setDisplayedValues(values.toArray(new String[0]));
        wheel.setValue(index);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(labelColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        row.addView(wheel);
        row.addView(text);
        return wheel;
    }

    /** The picker's listener; the code passes one with nothing in it. */
    public interface a_3 {
    }
}
