// Stand-in for the Unicom WoVideo SDK's order-status answer (com.unicom.a.a, not served), obfuscated names as used:
// a() = status ("0" = subscribed), b() = message.
package com.unicom.a.a;

public class a_2 {
    private final String status;
    private final String message;

    public a_2(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String a() {
        return status;
    }

    public String b() {
        return message;
    }
}
