/*
 * Glide bitmap transformation that copies an image into a same-size ARGB_8888 bitmap, drawn as an
 * anti-aliased rounded rectangle through a clamped bitmap shader. The corner radius is converted
 * from dp to pixels once, in the constructor. getId folds that radius into the cache key, so
 * images rounded with different radii are cached apart.
 */
package com.dramevel.gkandroidsdkad.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that draws the bitmap with rounded corners
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private   float  cornerRadius  = 0.0f;
    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        // Uses the system display density, not the passed context; for example, radius 8 at
        // density 2.0 gives 16 px.
        cornerRadius =  radius * Resources.getSystem().getDisplayMetrics().density;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result always matches the source size.
        return roundBitmap(pool, toTransform);
    }
    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null ) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        // pool.get can return null when no reusable bitmap fits, so a fresh bitmap is allocated
        // instead.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }
    @Override
    public String getId() {
        return getClass().getName() + Math.round(cornerRadius);
    }
}
