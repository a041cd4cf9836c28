/*
 * Holds the download concurrency as a single int that starts at 1, exposes it as the thread pool
 * size, and parcels it as that one int.
 */
package com.ixleria.downLoad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Download settings: how many video tasks run at once.
 */
public class IxleriaDownloadConfiguration implements Parcelable {
    /**
     * setConcurrency stores any int unchecked, so 0 or a negative value reaches getThreadPoolSize
     * as is.
     */
    private int concurrency = 1;

    public IxleriaDownloadConfiguration() {
    }

    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    public int getThreadPoolSize() {
        return concurrency;
    }

    public String getDebugInfo() {
        return "concurrency=" + concurrency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(concurrency);
    }

    public static final Creator<IxleriaDownloadConfiguration> CREATOR = new Creator<IxleriaDownloadConfiguration>() {
        @Override
        public IxleriaDownloadConfiguration createFromParcel(Parcel in) {
            IxleriaDownloadConfiguration configuration = new IxleriaDownloadConfiguration();
            // Rebuilt through setConcurrency from the single int that writeToParcel wrote.
            configuration.setConcurrency(in.readInt());
            return configuration;
        }

        @Override
        public IxleriaDownloadConfiguration[] newArray(int size) {
            return new IxleriaDownloadConfiguration[size];
        }
    };
}
