/*
 * Assembles notification builders and picks a small icon. buildNotification applies each optional
 * argument only when it is non-null. It returns the unbuilt NotificationCompat.Builder, so callers
 * can still adjust it before build(). getNotificationIcon falls back through three sources and
 * reports each miss to CrashReporter.
 */
package com.ixleria.android.utils

import com.ixleria.android.utils.download.CrashReporter
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.widget.RemoteViews
import com.ixleria.android.R

object NotificationHelper {

    fun buildNotification(context: Context,
                          channelId: String,
                          largeIcon: Bitmap,
                          smallIcon: Int,
                          views: RemoteViews?,
                          title: String?,
                          text: String?,
                          intent: PendingIntent?,
                          color: Int?,
                          timestamp: Long?,
                          priority: Int?,
                          visibility: Int?,
                          autoCancel: Boolean?,
                          ongoing: Boolean?,
                          vibrate: LongArray?,
                          soundType: Int?,
                          defaults: Int?): NotificationCompat.Builder {

        val builder = NotificationCompat.Builder(context, channelId)
                .setLargeIcon(largeIcon)
                .setSmallIcon(smallIcon)

        views?.let { builder.setContent(it) }

        title?.let { builder.setContentTitle(it) }

        text?.let { builder.setContentText(text) }

        intent?.let { builder.setContentIntent(it) }

        // color is a color resource id resolved through ContextCompat, not an ARGB value.
        color?.let { builder.setColor(ContextCompat.getColor(context, it)) }

        timestamp?.let { builder.setWhen(it) }

        priority?.let { builder.priority = it }

        visibility?.let { builder.setVisibility(it) }

        autoCancel?.let { builder.setAutoCancel(it) }

        ongoing?.let { builder.setOngoing(it) }

        vibrate?.let { builder.setVibrate(it) }

        // Unlike the other options, a null soundType still has an effect: it clears the sound. Any
        // other value is a RingtoneManager type such as TYPE_NOTIFICATION, resolved to that type's
        // default URI.
        if (soundType == null)
            builder.setSound(null)
        else
            builder.setSound(RingtoneManager.getDefaultUri(soundType))

        // Flags such as DEFAULT_SOUND make the system ignore the explicit sound set above.
        defaults?.let { builder.setDefaults(it) }

        return builder
    }

    fun getNotificationIcon(context: Context): Int {
        // Tries a drawable named nim_notification_small_icon first, then the app's icon, then
        // R.mipmap.ic_launcher; getIdentifier returns 0 when nothing matches.
        var iconResId = context.resources.getIdentifier("nim_notification_small_icon", "drawable", context.packageName) //原小图标
        if (iconResId == 0) {
            CrashReporter.reportRequestError(Exception("根据名字获得 nim_notification_small_icon 图片为空"))
            iconResId = context.applicationInfo.icon
        }

        if (iconResId == 0) {
            CrashReporter.reportRequestError(Exception("根据applicationInfo.icon获得 nim_notification_small_icon 图片为空,现在提供R.mipmap.ic_launcher"))
            iconResId = R.mipmap.ic_launcher
        }

        return iconResId
    }
}
