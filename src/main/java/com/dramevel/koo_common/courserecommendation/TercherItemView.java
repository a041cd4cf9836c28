/*
 * Teacher badge whose item_teacher layout is added as a child of this RelativeLayout. setTeacher
 * loads a center-cropped, circular avatar with Glide and sets the name text.
 */
package com.dramevel.koo_common.courserecommendation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.CircleTransformation;

/**
 * 教师item
 */
public class TercherItemView extends RelativeLayout {
    ImageView headImage;
    TextView nameText;

    public TercherItemView(Context context) {
        this(context, null);

    }

    public TercherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TercherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout becomes a child, so the lookups below search that subtree.
        addView(View.inflate(context, AppResources.Layout.item_teacher, null));
        headImage = (ImageView) findViewById(AppResources.IdRes.head_iv);
        nameText = (TextView) findViewById(AppResources.IdRes.name_tv);
    }

    public void setTeacher(String url, String name) {
        // A null url skips the load, so the image view keeps whatever it showed before.
        if (null != url) {
            if (!url.startsWith("http")) {
                // Addresses without an http prefix get https: prepended, so a scheme-relative
                // address starting with // gains an https scheme.
                url = "https:" + url;
            }
            // The default teacher icon is used both while loading and when the load fails.
            Glide.with(getContext()).load(url).centerCrop().placeholder(AppResources.drawable.icon_default_teacher_header).error(AppResources.drawable.icon_default_teacher_header).transform(new BitmapTransformation[]{new CircleTransformation(getContext())})
                    .into(headImage);
        }
        nameText.setText(name);
    }

}
