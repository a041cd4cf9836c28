/*
 * Holds one server line: ip, port, carrier code and the measured speed. AddrListManager compares
 * the speeds to sort the lines and to pick the fastest one.
 */
package com.dramevel.koo_main.module;

/**
 * One server line: ip, port, carrier (isp) and the delay measured by the speed test (ms).
 */
public class AddrModule {
    private String ip;
    private int port;
    private int isp;
    /**
     * Stays 0 until set, and lower values sort first, so an untested line ranks as the fastest.
     */
    private int speed;

    public AddrModule() {
    }

    public AddrModule(String ip, int port, int isp) {
        this.ip = ip;
        this.port = port;
        this.isp = isp;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getIsp() {
        return isp;
    }

    public void setIsp(int isp) {
        this.isp = isp;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getAddress() {
        return ip + ":" + port;
    }
}
