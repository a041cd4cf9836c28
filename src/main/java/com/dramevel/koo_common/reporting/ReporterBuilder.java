/*
 * Fluent configuration for Reporter that also installs the crash handler as soon as it is created.
 * The server and log switches stay false unless set, and setLevels replaces any earlier level set.
 * build copies the tag, levels and switches into Reporter's shared static settings.
 */
package com.dramevel.koo_common.reporting;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class ReporterBuilder {
    private Set levels;
    private boolean serverEnabled;
    private String tag;
    private boolean logEnabled;

    public ReporterBuilder(final Context context, final String tag) {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
        this.levels = new HashSet();
        this.tag = tag;
    }

    public ReporterBuilder setDebugMode(boolean mode) {
        CrashHandler.setDebugMode(mode);
        return this;
    }

    public ReporterBuilder setLevels(int... levels) {
        this.levels.clear();
        for (int i = 0; i < levels.length; i++) {
            this.levels.add(levels[i]);
        }
        return this;
    }

    public ReporterBuilder setServerEnabled(boolean serverEnabled) {
        this.serverEnabled = serverEnabled;
        return this;
    }

    public ReporterBuilder setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public Reporter build() {
        return new Reporter(tag, levels, serverEnabled, logEnabled);
    }
}
