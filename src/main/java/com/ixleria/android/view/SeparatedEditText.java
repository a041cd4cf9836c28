/*
 * Limits entry to numeric input of at most CODE_LENGTH characters. A TextWatcher forwards every
 * text change to a single listener and adds a completion call whenever the length reaches
 * CODE_LENGTH.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The input of a verification code: digits up to the code's length, with a listener told of each
 * change and of the completed code.
 */
public class SeparatedEditText extends AppCompatEditText {

    private static final int CODE_LENGTH = 6;
    private TextChangedListener textChangedListener;

    public SeparatedEditText(Context context) {
        // Delegating keeps the input type, filter and watcher set up in one place.
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps both typed and pasted text at six characters, so the completion
        // check below can test for equality.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no listener set, changes are dropped rather than queued, and a listener set
                // later hears only later changes.
                if (textChangedListener == null) {
                    return;
                }
                textChangedListener.textChanged(s);
                // Fires on any change that leaves exactly six characters, so replacing a digit
                // within a full code calls textCompleted again.
                if (s.length() == CODE_LENGTH) {
                    textChangedListener.textCompleted(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTextChangedListener(TextChangedListener listener) {
        textChangedListener = listener;
    }

    public interface TextChangedListener {
        void textChanged(CharSequence text);

        void textCompleted(CharSequence text);
    }
}
