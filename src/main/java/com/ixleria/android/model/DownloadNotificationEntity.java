/*
 * Public mutable fields for one download notification's title, status, type, sizes and progress.
 */
package com.ixleria.android.model;

import java.io.Serializable;

public class DownloadNotificationEntity implements Serializable {
    public String title;
    public int downStatus;
    public int downType;
    public long allSize;
    public long finishedSize;
    public int progress;
}
