// Stand-in for JPush's NotificationMessage (cn.jpush.android.api, not served): the bean of an arrived notification;
// the app's listener ignores it, so it reads no fields.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
}
