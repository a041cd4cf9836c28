// Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview, not served): the custom layout, once inflated, handed to the caller to wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
