/*
 * Immutable settings for the monitor, built through Builder. They hold a debug flag, an
 * upload-in-release flag, the block threshold in milliseconds, a list of splash activity names,
 * the metrics callback, and a map of common fields added to every metric. Config keeps the
 * builder's references, so the list and map stay shared with whoever passed them in.
 */
package com.ixleria.apm.config;

import com.ixleria.apm.MetricsCallBack;

import java.util.List;
import java.util.Map;

/** Settings of the performance monitor. */
public class Config {
    public final boolean debug;
    public final boolean uploadRelease;
    /**
     * KMonitor's watchdog sleeps this long between probes and counts a probe still pending after
     * it as a block.
     */
    public final long blockTime;
    public final List<String> splashActivities;
    public final MetricsCallBack callBack;
    public final Map<String, String> common;

    private Config(Builder builder) {
        debug = builder.debug;
        uploadRelease = builder.uploadRelease;
        blockTime = builder.blockTime;
        splashActivities = builder.splashActivities;
        callBack = builder.callBack;
        common = builder.common;
    }

    public static class Builder {
        private boolean debug;
        private boolean uploadRelease;
        /**
         * Defaults to 500 ms; debug and uploadRelease default to false and the other fields to
         * null.
         */
        private long blockTime = 500;
        private List<String> splashActivities;
        private MetricsCallBack callBack;
        private Map<String, String> common;

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder isUploadRelease(boolean uploadRelease) {
            this.uploadRelease = uploadRelease;
            return this;
        }

        public Builder setBlockTime(long blockTime) {
            this.blockTime = blockTime;
            return this;
        }

        public Builder splashActivities(List<String> splashActivities) {
            this.splashActivities = splashActivities;
            return this;
        }

        public Builder metricsCallBack(MetricsCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder common(Map<String, String> common) {
            this.common = common;
            return this;
        }

        /**
         * Each build() makes a new Config from the builder's current values; later changes to the
         * builder don't reach it.
         */
        public Config build() {
            return new Config(this);
        }
    }
}
