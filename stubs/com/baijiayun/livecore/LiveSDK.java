// Stand-in for the vendor live SDK's entry settings (com.baijiayun.livecore, not served).
package com.baijiayun.livecore;

public class LiveSDK {
    /** Prefix of the customer's own room domain; set before a room is entered. */
    public static String customEnvironmentPrefix;
}
