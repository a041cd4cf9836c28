/*
 * Runs a network check on one background thread and streams its text log to the listener on the
 * main thread. execute starts the thread, which writes the header and the active network type.
 * Then, for each domain, it resolves the name, times three TCP connects to port 80 on the first
 * address, runs ping, and can optionally walk the hops with single pings of growing TTL. Each
 * piece of output goes through update, which appends it to the shared log and posts the chunk to
 * the main looper; at the end the full log is posted once. stopNetDialogsis sets a volatile flag
 * that the loops and the posted callbacks check.
 */
package com.ixleria.android.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * 网络诊断：应用与网络信息，逐个域名做 DNS 解析、TCP 连接（80 端口）、ping 与 traceroute（ping 递增 TTL）
 */
public class LDNetDiagnoService {
    /**
     * Number of timed connects per domain; each attempt opens a fresh socket.
     */
    private static final int CONNECT_TIMES = 3;
    /**
     * Upper bound on the TTL walk; the trace stops earlier once a reply comes from the target
     * itself.
     */
    private static final int MAX_HOPS = 30;
    private final Context context;
    private final String header;
    private final LDNetDiagnoListener listener;
    private final List<String> domains;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * calls update.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Collects every chunk passed to update; the finish callback sends its whole contents, while
     * each update callback sends only its own chunk.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * False by default; while false, the traceroute stage is skipped entirely.
     */
    private boolean useTrace;
    /**
     * Volatile because stopNetDialogsis writes it from the caller's thread while the worker thread
     * and the main-thread callbacks read it.
     */
    private volatile boolean stopped;

    /**
     * The header is built once here from appName, appVersion, appCode, uid and dormain, and it is
     * the first text each run writes.
     */
    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion, String uid, String deviceId,
                              String dormain, String carrierName, String isoCountryCode, String mobileCountryCode,
                              String mobileNetCode, LDNetDiagnoListener listener, List<String> domains) {
        this.context = context;
        this.listener = listener;
        this.domains = domains;
        this.header = "应用：" + appName + " " + appVersion + " (" + appCode + ")\n用户：" + uid + "\n诊断域名：" + dormain + "\n";
    }

    /** Traceroute the domains too (by ping with a growing TTL). */
    public void setIfUseJNICTrace(boolean use) {
        useTrace = use;
    }

    /** Only the Java TCP connect test exists here, whatever is asked. */
    public void setIfUseJNICConn(boolean use) {
    }

    /**
     * Each call starts a new thread, and nothing resets stopped or log, so a second run appends to
     * the first run's log and shows nothing after a stop.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(header);
                // A missing ConnectivityManager is treated like having no active network; both
                // print the not-connected text.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                update("网络：" + (info != null && info.isConnected() ? info.getTypeName() : "未连接") + "\n");
                for (String domain : domains) {
                    // Checked only between domains here. Inside diagnose, the connect and trace
                    // loops check it too, but a running ping command is not interrupted. Returning
                    // here skips the finish post.
                    if (stopped) {
                        return;
                    }
                    diagnose(domain);
                }
                // Posted after all of this thread's update posts, and the main looper runs them in
                // order, so the finish callback comes after the last update callback.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked on the main thread, since a stop may be requested after this
                        // post was queued.
                        if (!stopped) {
                            listener.OnNetDiagnoFinished(log.toString());
                        }
                    }
                });
            }
        }).start();
    }

    public void stopNetDialogsis() {
        stopped = true;
    }

    private void diagnose(String domain) {
        update("\n开始诊断 " + domain + "\n");
        InetAddress[] addresses;
        // Timing starts before the lookup, so the printed milliseconds cover the whole
        // getAllByName call.
        long start = System.currentTimeMillis();
        // Any lookup failure ends this domain's diagnosis, and no connect, ping or trace follows
        // for it.
        try {
            addresses = InetAddress.getAllByName(domain);
        } catch (Exception e) {
            update("DNS解析失败：" + e.getMessage() + "\n");
            return;
        }
        StringBuilder dns = new StringBuilder("DNS解析结果：");
        for (InetAddress address : addresses) {
            dns.append(address.getHostAddress()).append(' ');
        }
        // Example: two addresses resolved in 35 ms give the result label, both addresses with a
        // space after each, then (35ms).
        update(dns + "(" + (System.currentTimeMillis() - start) + "ms)\n");
        for (int i = 1; i <= CONNECT_TIMES && !stopped; i++) {
            long t = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                // Only the first resolved address is tried, with a 5000 ms connect timeout;
                // try-with-resources closes the socket after each attempt, whether it succeeded or
                // not.
                socket.connect(new InetSocketAddress(addresses[0], 80), 5000);
                update("TCP连接第" + i + "次：" + (System.currentTimeMillis() - t) + "ms\n");
            } catch (Exception e) {
                update("TCP连接第" + i + "次失败：" + e.getMessage() + "\n");
            }
        }
        // Sends four pings to the first address without a stop check, so this step completes even
        // after a stop request.
        update(run("ping -c 4 " + addresses[0].getHostAddress()));
        if (useTrace) {
            update("traceroute " + domain + "\n");
            for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
                // -t sets the TTL, and -W 2 waits up to two seconds for the single reply.
                String out = run("ping -c 1 -W 2 -t " + ttl + " " + addresses[0].getHostAddress());
                // Chooses the hop. A line containing From means an intermediate node answered, and
                // the text after it up to the next space or colon is taken; a bytes from line
                // means the target answered, so its address is used; otherwise an asterisk is
                // printed. Example: output containing "From gw: icmp_seq=1" yields gw.
                String hop = out.contains("From ") ? out.substring(out.indexOf("From ") + 5).split("[ :]")[0] : out.contains("bytes from") ? addresses[0].getHostAddress() : "*";
                update(ttl + "  " + hop + "\n");
                // A reply from the target means the path is complete, so higher TTLs are not
                // tried.
                if (out.contains("bytes from")) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the command's standard output, one line at a time. Error output is not read. If the
     * command fails to start or its output cannot be read, the command and the exception message
     * are appended instead.
     */
    private static String run(String command) {
        StringBuilder out = new StringBuilder();
        Process process = null;
        try {
            // exec splits the string on whitespace, so the host and the options must not contain
            // spaces.
            process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    out.append(line).append('\n');
                }
            }
            // Waits only after stdout reaches end of stream, so all output has been read before
            // the wait.
            process.waitFor();
        } catch (Exception e) {
            out.append(command).append(" 失败：").append(e.getMessage()).append('\n');
        } finally {
            // destroy runs on every path, including after an exception, but it is skipped when
            // exec itself failed and process is still null.
            if (process != null) {
                process.destroy();
            }
        }
        return out.toString();
    }

    /**
     * Called from the worker thread; text is final so the posted runnable can capture it.
     */
    private void update(final String text) {
        log.append(text);
        main.post(new Runnable() {
            @Override
            public void run() {
                // A stop hides callbacks that are queued but not yet run, even though their text
                // is already in log.
                if (!stopped) {
                    listener.OnNetDiagnoUpdated(text);
                }
            }
        });
    }
}
