package net.ixleria.lib.net;

import java.io.IOException;

import okhttp3.Call;

/**
 * An I/O failure of a call, keeping the call so that the request can be reported.
 */
public class KooThrowable extends IOException {

    private final Call call;

    public KooThrowable(Call call, IOException cause) {
        super(cause.toString(), cause);
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
