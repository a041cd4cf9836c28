package com.ixleria.android.socket.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One message of the statistics protocol: UTF-8 text ending in "|ed#".
 */
public class MessagePackage {
    private static final String END = "|ed#";
    private final String body;

    /** Reads one message, up to and including its end mark (or to the end of the stream). */
    public MessagePackage(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            buf.write(b);
            if (b == '#' && buf.toString("UTF-8").endsWith(END)) {
                break;
            }
        }
        body = buf.toString("UTF-8");
    }

    public static void send(String message, OutputStream out) throws IOException {
        out.write(message.getBytes("UTF-8"));
        out.flush();
    }

    public String getBody() {
        return body;
    }
}
