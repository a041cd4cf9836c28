package com.dramevel.koo_common.util.delay;

public class HostDelay {
    String host;
    /**
     * Milliseconds. DelayMonitor uses 10000 for a host that gave no reply.
     */
    long delay;

    /**
     * 创建域名延时信息
     * @param host 域名
     * @param delay 延时毫秒
     */
    public HostDelay(String host, long delay) {
        this.host = host;
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

}
