package com.dramevel.koo_main.handler;

import com.dramevel.koo_main.module.AddrModule;

import java.util.Comparator;

/**
 * Orders speed-tested addresses by ascending delay, fastest first.
 */
public class MapComparable implements Comparator<AddrModule> {
    @Override
    public int compare(AddrModule o1, AddrModule o2) {
        return o1.getSpeed() - o2.getSpeed();
    }
}
