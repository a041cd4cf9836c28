/*
 * Keeps downloads going while showing a foreground notification with their progress, driven by
 * start intents with an action and a serialized "taskDetail" entity. A start action builds a fresh
 * notification and calls startForeground with the fixed id 1, so each later start replaces the one
 * on screen. A stop action removes the notification and stops the service. Intents that are null,
 * have no action or carry another action do nothing beyond the default return value.
 */
package com.ixleria.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.model.DownloadNotificationEntity;
import com.ixleria.android.utils.NotificationHelper;
import com.ixleria.android.utils.StorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class KLiveForegroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // A service restarted by the system can get a null intent, and this check keeps that case
        // from failing.
        if (intent != null) {
            String action = intent.getAction();
            // Read before the action is checked, so it is also read for the stop action, where it
            // is not used.
            DownloadNotificationEntity notificationEntity = (DownloadNotificationEntity) intent.getSerializableExtra("taskDetail");
            if (action != null) {
                switch (action) {
                    case "ACTION_START_FOREGROUND_SERVICE":
                        showForegroundNotification(notificationEntity);
                        break;
                    case "ACTION_STOP_FOREGROUND_SERVICE":
                        stopForegroundService();
                        break;
                }
            }
        }
        // Restart behaviour is left to the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Made anew for each start action: views reused would keep every earlier set action, and the
     * notification would grow with each update.
     */
    private RemoteViews remoteViews;

    /**
     * Builds the progress notification from the entity's title, state, sizes and progress; tapping
     * it opens the download manager screen.
     */
    private Notification buildNotification(DownloadNotificationEntity notificationEntity) {
        Intent intent = new Intent(this, DownLoadManagerActivity.class);
        intent.putExtra("enter_flag", true);

        VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // each time instead of piling up new ones.
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, pi);

        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_download_notification);
        remoteViews.setTextViewText(R.id.tv_course_name,notificationEntity.title);
        // A downStatus of 1 shows the pause text; any other value shows the started text.
        remoteViews.setTextViewText(R.id.tv_down_state,
                                    getString(notificationEntity.downStatus == 1
                                                      ? R.string.downloading_state_pause
                                                      : R.string.downloading_state_started));
        remoteViews.setTextViewText(R.id.tv_size,
                                    getString(R.string.downloading__item_size,
                                              StorageUtils.formatFileSize(notificationEntity.finishedSize),
                                              StorageUtils.formatFileSize(notificationEntity.allSize)));
        // The maximum is 100, so progress is read as a percentage; for example progress 42 fills
        // 42 percent of the bar.
        remoteViews.setProgressBar(R.id.pb_download_progress, 100, notificationEntity.progress, false);
        return NotificationHelper.INSTANCE.buildNotification(this,
                                                             "CHANNEL_ID_DOWNLOAD",
                                                             NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_launcher),
                                                             NotificationHelper.INSTANCE.getNotificationIcon(this),
                                                             remoteViews,
                                                             null,
                                                             null,
                                                             pi,
                                                             null,
                                                             System.currentTimeMillis(),
                                                             0,
                                                             null,
                                                             null,
                                                             true,
                                                             new long[0],
                                                             null,
                                                             null)
                .setLights(0, 0, 0)
                .build();
    }

    private void showForegroundNotification(DownloadNotificationEntity notificationEntity) {
        // Uses id 1 on every call, so repeated start actions update one notification instead of
        // adding more.
        startForeground(1, buildNotification(notificationEntity));
    }

    private void stopForegroundService() {
        // Passing true removes the notification as the service leaves the foreground, and stopSelf
        // then ends the service.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification again in case the service is destroyed without the stop action.
        stopForeground(true);
    }

}
