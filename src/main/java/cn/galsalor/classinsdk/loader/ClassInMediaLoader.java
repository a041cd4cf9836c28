/*
 * One shared instance forwards image work to the IClassInMediaLoader passed to init, which can be
 * replaced or cleared at any time. Without a loader, icons are still shown by setting the resource
 * on the view. GIF display and both downloads do nothing: the callback is not called and
 * downloadFile returns null.
 */
package cn.galsalor.classinsdk.loader;

import android.content.Context;
import android.widget.ImageView;
import java.io.File;

/**
 * The classroom's image loading, passed to the loader the app installs with init (GlideMediaLoader); without one,
 * icons are set directly and nothing is downloaded.
 */
public class ClassInMediaLoader {
    private static final ClassInMediaLoader INSTANCE = new ClassInMediaLoader();
    private IClassInMediaLoader loader;

    public static ClassInMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IClassInMediaLoader loader) {
        this.loader = loader;
    }

    public void displayIcon(ImageView targetView, int resourceId) {
        if (loader != null) {
            loader.displayIcon(targetView, resourceId);
        } else {
            targetView.setImageResource(resourceId);
        }
    }

    public void displayGif(ImageView targetView, Object gifUrl) {
        if (loader != null) {
            loader.displayGif(targetView, gifUrl);
        }
    }

    public void downloadImage(Context context, Object url, IClassInCallBack callback) {
        if (loader != null) {
            loader.downloadImage(context, url, callback);
        }
    }

    /**
     * Exceptions thrown by the loader reach the caller.
     */
    public File downloadFile(Context context, Object url) throws Exception {
        return loader == null ? null : loader.downloadFile(context, url);
    }
}
