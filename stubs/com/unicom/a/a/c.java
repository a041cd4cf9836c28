// Stand-in for the Unicom WoVideo SDK's HTTP callback (com.unicom.a.a, not served), obfuscated names as used: before
// the request, after it, on error, and on the parsed answer.
package com.unicom.a.a;

import okhttp3.Call;
import okhttp3.Request;

public abstract class c {
    public void a(Request request, int id) {
    }

    public void a(int id) {
    }

    public abstract void a(Call call, Exception e, int id);

    public abstract void a(a_2 response, int id);
}
