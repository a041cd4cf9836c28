/*
 * Callbacks from the chat input bar: clicks on its emoji, record, keyboard and edit controls, text
 * watching and focus changes, and sending a message or reporting why it could not be sent.
 */
package com.dramevel.chat.listener;

import android.text.Editable;
import android.view.View;

/**
 * x
 */
public interface InputListener {
    void onEmojClick(View v);

    void onRecordSwitchClick(View v);

    void onSend(String msg);

    void onSendError(int msg);

    void afterTextChanged(Editable editable);

    void onKeyboardClick(View v);

    void beforeTextChanged(CharSequence s, int start, int before, int count);

    void onFocusChange(View v, boolean hasFocus);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void onEditTextClick(View v);
}
