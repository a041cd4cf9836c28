package com.ixleria.android.download.apkdownloader.entity;

/**
 * Why an update did not happen.
 */
public class UpdateError extends Throwable {
    /** Only Wi-Fi may be used and the device is not on Wi-Fi. */
    public static final int CHECK_NO_WIFI = 2001;
    public static final int DOWNLOAD_FAILED = 4000;
    public static final int DOWNLOAD_VERIFY_FAILED = 4001;

    private final int code;

    public UpdateError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
