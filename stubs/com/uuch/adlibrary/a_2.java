// Stand-in for the uuch ad-dialog library's manager (com.uuch.adlibrary, not served), under the obfuscated name the
// code uses: a dialog showing the ad picture, handing taps to the listener.
package com.uuch.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.uuch.adlibrary.bean.AdInfo;

import java.util.List;

public class a_2 {
    private final Activity activity;
    private final List<AdInfo> ads;
    private b_2 listener;
    private Dialog dialog;

    /** Library set-up; this stand-in loads pictures with Glide and needs none. */
    public static void a(Context context) {
    }

    public a_2(Activity activity, List<AdInfo> ads) {
        this.activity = activity;
        this.ads = ads;
    }

    /** A switch the caller turns on; what it changes in the library cannot be told from the code. */
    public a_2 a(boolean flag) {
        return this;
    }

    public a_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the first ad's picture; a tap on it goes to the listener. */
    public void a() {
        if (ads.isEmpty()) {
            return;
        }
        final AdInfo ad = ads.get(0);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        Glide.with(activity).load(ad.b()).into(image);
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.a(v, ad);
            }
        });
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(image);
        dialog.show();
    }

    public void b() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface b_2 {
        void a(View view, AdInfo adInfo);
    }
}
