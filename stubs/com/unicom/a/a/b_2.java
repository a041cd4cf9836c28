// Stand-in for the Unicom WoVideo SDK's set-up callback (com.unicom.a.a, not served), obfuscated name as used:
// a() on success, a(reason) on failure.
package com.unicom.a.a;

public interface b_2 {
    void a();

    void a(String reason);
}
