// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): one wheel for each field
// the type flags turn on (year, month, day, hour, minute, second), kept inside the start and end dates;
// returnData tells the listener the picked date.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final WheelView[] wheelViews = new WheelView[6];
    private final int[] values = new int[6];
    private final int[] lows = new int[6];
    private final int[] start = new int[6];
    private final int[] end = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]);
            start[i] = options.startDate != null ? options.startDate.get(FIELDS[i]) : new int[]{1900, 0, 1, 0, 0, 0}[i];
            end[i] = options.endDate != null ? options.endDate.get(FIELDS[i]) : new int[]{2100, 11, 31, 23, 59, 59}[i];
            if (options.type[i]) {
                final int field = i;
                wheelViews[i] = options.newWheel();
                wheelViews[i].setOnItemSelected(() -> {
                    values[field] = lows[field] + wheelViews[field].getCurrentItem();
                    refresh();
                });
                addWheel(wheelViews[i]);
            }
        }
        refresh();
    }

    /** Clamps each field into the range the fields before it allow, and fills the wheels with those ranges. */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(values[0], values[1], 1);
            int low = atStart ? start[i] : new int[]{0, 0, 1, 0, 0, 0}[i];
            int high = atEnd ? end[i] : new int[]{0, 11, month.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59}[i];
            if (i == 2) {
                high = Math.min(high, month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            values[i] = Math.max(low, Math.min(values[i], high));
            lows[i] = low;
            atStart &= values[i] == start[i];
            atEnd &= values[i] == end[i];
            if (wheelViews[i] != null) {
                List<String> items = new ArrayList<>();
                for (int v = low; v <= high; v++) {
                    items.add((i == 1 ? v + 1 : v) + LABELS[i]);
                }
                wheelViews[i].setItems(items);
                wheelViews[i].setCurrentItem(values[i] - low);
            }
        }
    }

    /**
     * Passes null for the view and calls the listener without a null check. The library's picker
     * passes the clicked view and skips a missing listener.
     */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        options.timeSelectListener.onTimeSelect(picked.getTime(), null);
    }
}
