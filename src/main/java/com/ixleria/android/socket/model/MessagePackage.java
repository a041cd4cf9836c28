package com.ixleria.android.socket.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * One text message of the play statistics socket. A message carries its own frame ("cltlgn|ok|ed#"):
 * it is written as UTF-8 and read up to and including its "ed#" end mark.
 */
public class MessagePackage {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String END = "ed#";

    private final String body;

    public MessagePackage(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            buf.write(b);
            if (b == '#' && buf.toString("UTF-8").endsWith(END)) break;
        }
        body = buf.toString("UTF-8");
    }

    public static void send(String message, OutputStream out) throws IOException {
        out.write(message.getBytes(UTF8));
        out.flush();
    }

    public String getBody() {
        return body;
    }
}
