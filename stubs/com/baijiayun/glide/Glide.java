// Stand-in for the vendor's shaded Glide 4 (com.baijiayun.glide, not served): the calls the app makes, done by the
// served Glide 3 (com.bumptech.glide) for URLs and directly for drawables.
package com.baijiayun.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baijiayun.glide.request.RequestOptions;

public class Glide {
    private final Context context;
    private Object model;
    private RequestOptions options = new RequestOptions();

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide asDrawable() {
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public Glide load(Object model) {
        this.model = model;
        return this;
    }

    public void into(ImageView view) {
        if (model instanceof Drawable) {
            view.setImageDrawable((Drawable) model);
        } else if (options.placeholderId != 0) {
            com.bumptech.glide.Glide.with(context).load((String) model).placeholder(options.placeholderId).into(view);
        } else {
            com.bumptech.glide.Glide.with(context).load((String) model).into(view);
        }
    }
}
