package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tracker, redirect and landing hosts an ad server puts into its ads (the click,
 * show and action trackers, their redirect hops, and the landing pages). A plain HTTP server on
 * 127.0.0.1 at a port chosen at start that records the path of every hit:
 * <ul>
 * <li>/track/NAME answers 200;</li>
 * <li>/redirect/NAME answers 302 to /track/NAME, as a tracker that hands the click on;</li>
 * <li>/fail/NAME answers 500, as a tracker that is down;</li>
 * <li>/landing/NAME answers a small HTML page.</li>
 * </ul>
 * {@link #clickableAd} asks the ad server stand-in ({@link MadsAdServer}) for an ad of a placement
 * and puts this server's URLs into it, in the keys ads.request.AdItem reads.
 */
public final class ClickTrackerServer {

    private final HttpServer server;
    /** Paths of the requests answered, in order. */
    public final List<String> hits = new CopyOnWriteArrayList<>();

    private ClickTrackerServer(HttpServer server) {
        this.server = server;
    }

    public static ClickTrackerServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ClickTrackerServer stand = new ClickTrackerServer(http);
        http.createContext("/", stand::answer);
        http.start();
        return stand;
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public int hitCount(String path) {
        int count = 0;
        for (String hit : hits) {
            if (hit.equals(path)) {
                count++;
            }
        }
        return count;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.add(path);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/track/")) {
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/redirect/")) {
            exchange.getResponseHeaders().set("Location", url("/track/" + name));
            send(exchange, 302, "text/plain", new byte[0]);
        } else if (path.startsWith("/landing/")) {
            String html = "<html><body><h1>Landing page " + name + "</h1></body></html>";
            send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, path.startsWith("/fail/") ? 500 : 404, "text/plain", new byte[0]);
        }
    }

    /**
     * An ad of the ad server stand-in for placement posId, with this server's click tracker at
     * clickPath, its landing page as landing URL, the action type given, a click cap (so that its
     * clicks are counted) and, when deepLinkPackage is set, a deep link into that app.
     */
    public JSONObject clickableAd(MadsAdServer adServer, int posId, String clickPath, int actionType,
                                  String deepLinkPackage, String deepLinkUrl) throws Exception {
        JSONObject request = new JSONObject().put("placements",
                new JSONArray().put(new JSONObject().put("pos_id", posId).put("ad_count", 1)));
        HttpURLConnection connection = (HttpURLConnection) new URL(adServer.adRequestUrl()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
        JSONObject ad = new JSONObject(body).getJSONArray("placements").getJSONObject(0).getJSONArray("ads")
                .getJSONObject(0);
        String adId = ad.getString("ad_id");
        ad.put("landing_url", url("/landing/" + adId));
        ad.put("action_type", actionType);
        ad.put("trackers", new JSONObject().put("click", new JSONArray().put(url(clickPath))));
        ad.getJSONObject("cap").put("total_click", 100);
        if (deepLinkPackage != null) {
            ad.put("deeplink", new JSONObject().put("package_name", deepLinkPackage).put("url", deepLinkUrl));
            ad.put("app", new JSONObject().put("package_name", deepLinkPackage).put("title", "Target app"));
        }
        return ad;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
