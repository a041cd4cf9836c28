package com.ixleria.apm;

import com.ixleria.apm.metrics.AbsMetrics;

/** Receives each metric that the monitor records. */
public interface MetricsCallBack {
    void metrics(AbsMetrics metrics);
}
