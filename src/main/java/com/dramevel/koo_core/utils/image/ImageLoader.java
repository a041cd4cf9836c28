package com.dramevel.koo_core.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 使用Glide加载图片。
 */

public class ImageLoader {

    /**
     * 加载本地图片资源
     * @param context
     * @param resourceId
     * @param iv
     */
    public static void loadResourceImage(Context context,int resourceId,ImageView iv){
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(resourceId).into(iv);
    }

    /**
     * 加载Url图片资源
     * @param url
     * @param iv
     */
    public static void loadUrlImage(String url,ImageView iv){
        // With a null view or url nothing is loaded, and the view keeps its current image.
        if(iv == null || url == null) return;
        Glide.with(iv.getContext()).load(url).into(iv);
    }

}
