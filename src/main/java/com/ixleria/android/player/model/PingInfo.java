/*
 * Serializable holder of three strings, with plain getters and setters: the pinged host's IP, the
 * ping time and the user's IP. Nothing is validated, and any field may be null until it is set.
 */
package com.ixleria.android.player.model;

import java.io.Serializable;

/**
 * The result of pinging the video host, sent with play statistics.
 */
public class PingInfo implements Serializable {
    private String ping_host_ip;
    private String ping_time;
    private String u_ip;

    public String getPing_host_ip() {
        return ping_host_ip;
    }

    public void setPing_host_ip(String ping_host_ip) {
        this.ping_host_ip = ping_host_ip;
    }

    public String getPing_time() {
        return ping_time;
    }

    public void setPing_time(String ping_time) {
        this.ping_time = ping_time;
    }

    public String getU_ip() {
        return u_ip;
    }

    public void setU_ip(String u_ip) {
        this.u_ip = u_ip;
    }
}
