// Stand-in for JPush's NotificationMessage (cn.jpush.android.api, not served): the bean of an arrived notification,
// with the field the app reads: the extras that the sender put on it, as JSON (the main screen opens the target they name).
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public String notificationExtras;
}
