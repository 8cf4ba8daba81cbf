/*
 * Stand-in for the app's backend (the app maker's server), which cannot be had here: a small HTTP
 * server on this machine (127.0.0.1) that answers the app's calls from what they send. It keeps
 * the device details, locations and push tokens it is sent, gives the live version it was
 * started with, and gives sectors for the packages it knows (by name), leaving out the others.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {
    private static final String[][] SECTORS = {
            {"com.whatsapp", "Social"}, {"com.facebook", "Social"}, {"com.instagram", "Social"},
            {"com.twitter", "Social"}, {"org.telegram", "Social"}, {"org.thoughtcrime.securesms", "Social"},
            {"com.google.android.youtube", "Entertainment"}, {"com.netflix", "Entertainment"},
            {"com.spotify", "Music"}, {"game", "Games"}, {"bank", "Finance"}, {"pay", "Finance"}};

    private final HttpServer server;
    private final int liveVersion;
    /** The calls received, in order, each as "path body". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** What each sync call kept, by path, the last one sent. */
    public final Map<String, JsonObject> kept = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Starts on the port (0: any free one) with the live versionCode it reports. */
    public BackendServer(int port, int liveVersion) throws IOException {
        this.liveVersion = liveVersion;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        calls.add(path + " " + body);
        JsonObject reply = new JsonObject();
        int code = 200;
        try {
            switch (path) {
                case "live-version":
                    reply.addProperty("version", String.valueOf(liveVersion));
                    break;
                case "sync-data/device_details":
                case "sync-data/locations":
                case "instance":
                    JsonObject fields = JsonParser.parseString(body).getAsJsonObject();
                    String key = path.equals("instance") ? "token" : "device_id";
                    JsonElement id = fields.get(key);
                    if (id == null || id.isJsonNull() || id.getAsString().isEmpty()) {
                        code = 422;
                        reply.addProperty("message", key + " is missing");
                    } else {
                        kept.put(path, fields);
                        reply.addProperty("status", true);
                    }
                    break;
                case "sector-for-packages":
                    JsonArray data = new JsonArray();
                    for (JsonElement packageName : JsonParser.parseString(body).getAsJsonArray()) {
                        String sector = sectorOf(packageName.getAsString());
                        if (sector != null) {
                            JsonObject item = new JsonObject();
                            item.addProperty("packageName", packageName.getAsString());
                            item.addProperty("sector", sector);
                            data.add(item);
                        }
                    }
                    reply.addProperty("success", true);
                    reply.add("data", data);
                    break;
                default:
                    code = 404;
                    reply.addProperty("message", "No such call: " + path);
            }
        } catch (RuntimeException e) {
            code = 400;
            reply.addProperty("message", "Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sectorOf(String packageName) {
        for (String[] sector : SECTORS) {
            if (packageName.startsWith(sector[0]) || packageName.contains("." + sector[0])) {
                return sector[1];
            }
        }
        return null;
    }
}
