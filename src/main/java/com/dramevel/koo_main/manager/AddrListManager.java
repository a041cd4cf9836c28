package com.dramevel.koo_main.manager;

import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.utils.filter.LineFilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server list as the line servers send it ({"serverlist":[{ip,port,isp}...]}), with the chosen
 * media line (index) and a cursor that hands out the next address to connect to.
 */
public class AddrListManager {
    private CopyOnWriteArrayList<AddrModule> serverlist = new CopyOnWriteArrayList<>();
    private int index = 0;
    private int next = 0;

    public CopyOnWriteArrayList<AddrModule> getServerlist() {
        return serverlist;
    }

    public void setServerlist(CopyOnWriteArrayList<AddrModule> serverlist) {
        this.serverlist = serverlist;
    }

    public void addAddr(String ip, int port, int isp) {
        serverlist.add(new AddrModule(ip, port, isp));
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The chosen line, or null when the list is empty. */
    public AddrModule getCurAddr() {
        if (index < 0 || index >= serverlist.size()) {
            return null;
        }
        return serverlist.get(index);
    }

    /** Each call hands out the following address; null once all have been handed out. */
    public AddrModule getNextAddr() {
        if (next >= serverlist.size()) {
            return null;
        }
        return serverlist.get(next++);
    }

    /** Drops the lines whose carrier is one of expIsp. */
    public void filterByIsp(int[] expIsp) {
        LineFilterUtils.filterByExpIsp(serverlist, expIsp);
    }

    /** Puts the fastest tested lines first and starts handing out from the first again. */
    public void sortFist() {
        List<AddrModule> list = new ArrayList<>(serverlist);
        Collections.sort(list, new Comparator<AddrModule>() {
            @Override
            public int compare(AddrModule o1, AddrModule o2) {
                return o1.getSpeed() - o2.getSpeed();
            }
        });
        serverlist = new CopyOnWriteArrayList<>(list);
        next = 0;
    }

    /** Chooses the fastest tested line. */
    public void initSelectedAddr() {
        index = 0;
        for (int i = 1; i < serverlist.size(); i++) {
            if (serverlist.get(i).getSpeed() < serverlist.get(index).getSpeed()) {
                index = i;
            }
        }
    }

    /** Keeps the chosen line inside the (filtered) list. */
    public void setCacheLine() {
        if (index >= serverlist.size()) {
            index = 0;
        }
    }
}
