package net.ixleria.lib.net;

import retrofit2.Call;

/**
 * The failure of a call that got no answer (I/O error), keeping the call so that its request can
 * be reported.
 */
public class KooThrowable extends Exception {

    private final Call call;

    public KooThrowable(Call call, Throwable cause) {
        super(cause.toString(), cause);
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
