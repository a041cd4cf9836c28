/*
 * Carries an int error code and a message through exceptions and across parcels. The message also
 * goes to the superclass.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A failed download: an error code and its message.
 */
public class IxleriaDownloadException extends Exception implements Parcelable {
    private int code;
    private String errorMessage;

    public IxleriaDownloadException(int code, String errorMessage) {
        // Passing the message up makes getMessage return the same text as getErrorMessage.
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code and message are parcelled; the CREATOR rebuilds through the public
        // constructor, so the stack trace and cause are not carried.
        dest.writeInt(code);
        dest.writeString(errorMessage);
    }

    public static final Creator<IxleriaDownloadException> CREATOR = new Creator<IxleriaDownloadException>() {
        @Override
        public IxleriaDownloadException createFromParcel(Parcel in) {
            return new IxleriaDownloadException(in.readInt(), in.readString());
        }

        @Override
        public IxleriaDownloadException[] newArray(int size) {
            return new IxleriaDownloadException[size];
        }
    };
}
