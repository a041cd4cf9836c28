/*
 * Sends a local image file to WeChat through the open SDK as an image message with a square
 * thumbnail. Channel 2 posts it to Moments; any other value sends it to a chat.
 */
package com.ixleria.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixleria.android.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares an image file to WeChat: channel 1 to a chat, 2 to Moments.
 */
public class WeChatImageShare {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int THUMB_SIZE = 150;

    public static void shareImage(String imagePath, int channel) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        WXMediaMessage message = new WXMediaMessage(imageObject);
        // When the file cannot be decoded, the message goes without a thumbnail. Otherwise the
        // image is scaled to 150 by 150 pixels, whatever its aspect ratio.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Labels the request with "img" plus the send time in milliseconds.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = channel == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(BaseApplication.getBaseApplication(), APP_ID).sendReq(req);
    }
}
