package apkhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the APK host of app ads (the CDN an ad's download URL points at). A plain HTTP
 * server on 127.0.0.1 at a port chosen at start that serves the files it was given, whole or from
 * the byte a "Range: bytes=N-" header asks for. A file can be held after a number of bytes
 * ({@link #holdAfter}) until {@link #release} is called, so a client can be seen mid-download.
 */
public final class ApkHost {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile int holdAfter = -1;
    private volatile CountDownLatch hold = new CountDownLatch(0);
    /** Range starts of the requests answered, in order (0 for a whole file). */
    public final java.util.List<Long> rangeStarts = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final AtomicInteger requests = new AtomicInteger();
    /** Answers every request with the whole file, as a host without range support does. */
    public volatile boolean ignoreRange;

    private ApkHost(HttpServer server) {
        this.server = server;
    }

    public static ApkHost start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ApkHost host = new ApkHost(http);
        http.createContext("/", host::answer);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return host;
    }

    /** Serves content at /name and returns its URL. */
    public String serve(String name, byte[] content) {
        files.put("/" + name, content);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** The next answers stop after bytes bytes until release() (or the client gives up). */
    public void holdAfter(int bytes) {
        hold = new CountDownLatch(1);
        holdAfter = bytes;
    }

    public void release() {
        holdAfter = -1;
        hold.countDown();
    }

    public void stop() {
        release();
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        byte[] body = files.get(exchange.getRequestURI().getPath());
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !ignoreRange) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        rangeStarts.add(from);
        exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            int start = (int) from;
            int held = holdAfter;
            if (held >= 0 && held < body.length - start) {
                out.write(body, start, held);
                out.flush();
                try {
                    hold.await(20, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                start += held;
            }
            out.write(body, start, body.length - start);
        } catch (IOException e) {
            // the client went away
        }
    }
}
