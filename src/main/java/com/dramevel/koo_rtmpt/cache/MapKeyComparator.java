package com.dramevel.koo_rtmpt.cache;

import java.util.Comparator;

/**
 * Orders replay data keys (times in seconds, as text) by their number.
 */
public class MapKeyComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        return Double.compare(Double.parseDouble(o1), Double.parseDouble(o2));
    }
}
