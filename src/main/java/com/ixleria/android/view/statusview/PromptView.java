/*
 * Builds a vertical, centred pair of an image over a text and stays hidden until a show method
 * runs. init stores the empty-state text, the image and the retry listener. showDataNull and
 * showNetError fill the views from these values and make the view visible, and hidden hides it
 * again.
 */
package com.ixleria.android.view.statusview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.R;

/**
 * The empty or network-error state of a list: a picture and a line of text. A tap on the network
 * error retries through the listener given to init.
 */
public class PromptView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private int emptyText;
    private int emptyImage;
    private OnClickListener retryListener;

    public PromptView(Context context) {
        this(context, null);
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
        // Starts GONE so it takes no space until a state is shown.
        setVisibility(GONE);
    }

    /**
     * Must come before the show methods, which read these values; both ints are resource ids.
     */
    public void init(int emptyText, int emptyImage, OnClickListener retryListener) {
        this.emptyText = emptyText;
        this.emptyImage = emptyImage;
        this.retryListener = retryListener;
    }

    /** Size of the prompt text, in sp. */
    public void setEmptyTextSize(int sp) {
        textView.setTextSize(sp);
    }

    public void setBgColor(int colorId) {
        // colorId is a color resource id resolved through ContextCompat, not a color value.
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void showDataNull() {
        imageView.setImageResource(emptyImage);
        textView.setText(emptyText);
        // Clears any retry listener left by showNetError, so a tap on the empty state calls
        // nothing.
        setOnClickListener(null);
        setVisibility(VISIBLE);
    }

    public void showNetError() {
        // Shows the same image as the empty state, with the network error text.
        imageView.setImageResource(emptyImage);
        textView.setText(R.string.net_error);
        setOnClickListener(retryListener);
        setVisibility(VISIBLE);
    }

    public void hidden() {
        setVisibility(GONE);
    }
}
