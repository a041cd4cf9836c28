// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): one wheel over the
// items given to setPicker; returnData tells the listener the picked index.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = options.newWheel();
        addWheel(wheel);
    }

    public void setPicker(List<T> items) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        wheel.setItems(texts);
        wheel.setCurrentItem(options.option1);
    }

    public void returnData() {
        options.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, null);
    }
}
