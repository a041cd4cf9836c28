/*
 * Static front door to Configurater's shared map. init stores the application context and returns
 * the configurater for chaining the with* setters. The getters read the map directly, without the
 * CONFIG_READY check.
 */
package com.dramevel.koo_main.config;

import android.content.Context;

import java.util.WeakHashMap;

public class GK {
    public static Configurater init(Context context) {
        getConfiguration().put(ConfigType.APPLICATION_CONTEXT.name(), context);
        return Configurater.getInstance();
    }

    public static WeakHashMap<String, Object> getConfiguration() {
        return Configurater.getInstance().getGKConfigs();
    }

    public static Object getConfiguration(String name) {
        return Configurater.getInstance().getGKConfigs().get(name);
    }

    public static String getConfigurationVal(ConfigType type) {
        // Throws NullPointerException when the key has no value, because toString is called on the
        // result.
        return Configurater.getInstance().getGKConfigs().get(type.name()).toString();
    }

    public static Context getApplicationContext() {
        // Returns null if init has not stored a context.
        return (Context) getConfiguration().get(ConfigType.APPLICATION_CONTEXT.name());
    }

    public static Configurater getConfigurater() {
        return Configurater.getInstance();
    }
}
