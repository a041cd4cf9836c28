package cn.galsalor.classinsdk.loader;

import android.content.Context;
import android.widget.ImageView;
import java.io.File;
import java.util.List;

/**
 * What the classroom needs from the app's image library; the app gives one to ClassInMediaLoader.init.
 */
public interface IClassInMediaLoader {
    void displayIcon(ImageView targetView, int resourceId);

    void showPhotoView(Context context, List<String> list, int position);

    void displayGif(ImageView targetView, Object gifUrl);

    void downloadImage(Context context, Object url, IClassInCallBack callback);

    void displayThumbnail(ImageView targetView, String videoUrl, int width, int height);

    File downloadFile(Context context, Object url) throws Exception;
}
