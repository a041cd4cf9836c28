package com.dramevel.koo_common.reporting;

import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;

/**
 * One log line to report: level, user, text and source (app version), sent as JSON to the room's
 * log address (the logurl setting).
 */
public class LogEntry {
    final String tag;
    int level;
    String userId;
    String info;
    String model;
    String url;

    public LogEntry(String tag) {
        this.tag = tag;
        this.url = (String) GK.getConfiguration(ConfigType.logurl.name());
    }

    public LogEntry setContent(String info) {
        this.info = info;
        return this;
    }

    public LogEntry setLevel(int level) {
        this.level = level;
        return this;
    }

    public LogEntry setSource(String model) {
        this.model = model;
        return this;
    }

    public LogEntry setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void send() {
        new Reporter(this, null);
    }
}
