package com.talrebex.jmedia.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The pause mark shown over the player while it is paused.
 */
public class PauseView extends ImageView {

    public PauseView(Context context) {
        super(context);
        setImageResource(android.R.drawable.ic_media_pause);
    }
}
