/*
 * Keeps one static base URL and builds the gateway-list endpoint by appending a fixed path.
 */
package com.dramevel.gkandroidsdkad;

public class ServerConfig {

    private static String baseUrl = "";

    public static String getGwListUrl() {
        return baseUrl + "/x/v1/gwlist";
    }

    public static void setBaseUrl(String baseUrl) {
        ServerConfig.baseUrl = baseUrl;
    }

}
