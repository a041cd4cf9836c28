/*
 * Plain holder of a gateway list response, filled through its setters. Outside code can read only
 * the service list and, of each service, only its websocket address; the result code, message and
 * other service fields have setters alone.
 */
package com.dramevel.gkandroidsdkad.bean;

import java.util.List;

/**
 * The class-event gateway list ({adapi}/x/v1/gwlist): result code and message, and the gateway
 * services with their addresses.
 */
public class GwListBean {
    private int code;
    private String message;
    /**
     * Stays null until setData runs, and getData returns it as is, so callers check for null.
     */
    private List<ServiceItem> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ServiceItem> getData() {
        return data;
    }

    public void setData(List<ServiceItem> data) {
        this.data = data;
    }

    /** One gateway service: id, name, type, its addresses per protocol and the pack types it serves. */
    public static class ServiceItem {
        private int serviceId;
        private String serviceName;
        private String serviceType;
        /**
         * Addresses are kept as the given strings, with no format check or parsing.
         */
        private String tcpAddr;
        private String udpAddr;
        private String httpAddr;
        private String websocketAddr;
        private String rtmpAddr;
        private String rpcAddr;
        /**
         * The element type is left open as Object, so readers must check each entry's type before
         * use.
         */
        private List<Object> packTypes;

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public void setTcpAddr(String tcpAddr) {
            this.tcpAddr = tcpAddr;
        }

        public void setUdpAddr(String udpAddr) {
            this.udpAddr = udpAddr;
        }

        public void setHttpAddr(String httpAddr) {
            this.httpAddr = httpAddr;
        }

        /**
         * The only getter in ServiceItem, so this address is the one field of a service that other
         * code can read.
         */
        public String getWebsocketAddr() {
            return websocketAddr;
        }

        public void setWebsocketAddr(String websocketAddr) {
            this.websocketAddr = websocketAddr;
        }

        public void setRtmpAddr(String rtmpAddr) {
            this.rtmpAddr = rtmpAddr;
        }

        public void setRpcAddr(String rpcAddr) {
            this.rpcAddr = rpcAddr;
        }

        public void setPackTypes(List<Object> packTypes) {
            this.packTypes = packTypes;
        }
    }
}
