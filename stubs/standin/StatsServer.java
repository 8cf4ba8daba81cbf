package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the stats host (the cloud config's "adcs_domain", path /ping/beyla) that
 * ad.sanstats.UploadWorker posts batches of stats events to. A plain HTTP server on 127.0.0.1 at a
 * port chosen at start; it takes a batch whose body is the JSON the uploader sends
 * ({"headers": [{..., "events": [...]}]}), records it and answers 200, and answers 400 to a body
 * it cannot read.
 */
public final class StatsServer {

    private final HttpServer server;
    /** Every batch taken, in order. */
    public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();

    private StatsServer(HttpServer server) {
        this.server = server;
    }

    public static StatsServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StatsServer stand = new StatsServer(http);
        http.createContext("/ping/beyla", stand::take);
        http.start();
        return stand;
    }

    /** The value for the cloud config's "adcs_domain" (host, port and path, no scheme). */
    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort() + "/ping/beyla?version=3";
    }

    public void stop() {
        server.stop(0);
    }

    /** The events of every batch taken, each with its "name" and "params". */
    public List<JSONObject> events() {
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        for (JSONObject upload : uploads) {
            JSONArray headers = upload.optJSONArray("headers");
            for (int i = 0; headers != null && i < headers.length(); i++) {
                JSONArray list = headers.optJSONObject(i).optJSONArray("events");
                for (int j = 0; list != null && j < list.length(); j++) {
                    events.add(list.optJSONObject(j));
                }
            }
        }
        return events;
    }

    private void take(HttpExchange exchange) throws IOException {
        int code;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject batch = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            batch.getJSONArray("headers");
            uploads.add(batch);
            code = 200;
        } catch (Exception e) {
            code = 400;
        }
        byte[] answer = (code == 200 ? "{\"result\":\"ok\"}" : "{\"result\":\"bad request\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
