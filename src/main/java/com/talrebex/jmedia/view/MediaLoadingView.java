package com.talrebex.jmedia.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while the player loads.
 */
public class MediaLoadingView extends ProgressBar {

    public MediaLoadingView(Context context) {
        super(context);
    }
}
