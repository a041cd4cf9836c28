/*
 * Name-and-host pair that cannot change after construction and compares by value.
 */
package com.ixleria.android.player.model;

import java.io.Serializable;

/**
 * A playback line: its display name and the host it plays from.
 */
public class Site implements Serializable {
    private String name;
    private String site;

    public Site(String name, String site) {
        this.name = name;
        this.site = site;
    }

    public String getName() {
        return name;
    }

    public String getSite() {
        return site;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Site)) {
            return false;
        }
        Site other = (Site) o;
        // Compares both fields and tolerates null; two Sites with null name and null site are
        // equal.
        return (name == null ? other.name == null : name.equals(other.name))
                && (site == null ? other.site == null : site.equals(other.site));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal Sites hash alike. For example, both fields
        // null gives 0 * 31 + 0 = 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (site == null ? 0 : site.hashCode());
    }
}
