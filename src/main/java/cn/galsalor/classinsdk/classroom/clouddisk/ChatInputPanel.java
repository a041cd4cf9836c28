/*
 * A popup bar holding a text field with send and cancel buttons, whose clicks go to listener
 * objects given the panel itself. The bar spans the window's width and wraps its height. It is
 * focusable so the field can take typing. clearInput, hideKeyboard and close are package-private
 * steps that those click objects can call.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The chat input bar: a text field with send and close buttons. Sending hands the text (type 1) to the
 * listener, then clears the field and closes the bar.
 */
public class ChatInputPanel extends PopupWindow {
    final EditText input;
    final Context context;
    Listener listener;

    public interface Listener {
        void onSend(int type, String text);
    }

    public ChatInputPanel(Context context) {
        super(context);
        this.context = context;
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        Button send = new Button(context);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new SendClickListener(this));
        Button close = new Button(context);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(new CloseClickListener(this));
        // A width of 0 with weight 1 lets the field take all the space the buttons leave.
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        bar.addView(close);
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void clearInput() {
        input.setText("");
    }

    void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The manager can be null, and then hiding is skipped. The input's window token picks the
        // window whose keyboard is hidden.
        if (manager != null) manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    void close() {
        dismiss();
    }
}
