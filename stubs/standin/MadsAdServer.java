package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Mads ad server (the own network's "get_ad" endpoint) and the creative CDN behind
 * it. A plain HTTP server on 127.0.0.1 at a port chosen at start. It reads the plain-JSON (async
 * mode) ad request that ads.request.AdRequest posts and answers, for each requested placement,
 * one ad built from that placement (pos_id, ad_count), in the response shape
 * ad.loader2.AdResponseCallback reads and with the keys ads.request.AdItem parses: an image ad
 * (creative type 2, material format "image", its picture as the poster url, its landing page as
 * the resource the client caches before it shows the ad offline) with a "cap" without limits and
 * no expiry (ad.loader2.AdLoader holds an ad back until its cap's expire_time), its "id" (the
 * ad's row in the client's ad cache: ad id and creative id) and, when {@link #showTracker} is set,
 * a show tracker.
 * Its creatives (a PNG image, an HTML snippet, and a short MP4 file at
 * /creative/&lt;ad id&gt;.mp4) are made and served by this server too.
 *
 * With test mode off the request comes encoded: {"": <the JSON, AES-encrypted, in Base64>}, and in
 * gzip_request mode that Base64 text gzipped and RSA-encrypted block by block, in Base64. It reads
 * it with the keys it was given ({@link #setKeys}: the AES key of the SDK's "request_key" setting
 * and the private key of its "request_public_key"), and answers 400 when it cannot.
 *
 * An ad that is withdrawn ({@link #withdraw}) is no longer served and is listed in every answer's
 * "unexisted_adids", as the real server lists the ids a client may drop from its cache.
 */
public final class MadsAdServer {

    private final HttpServer server;
    private final Set<String> withdrawn = ConcurrentHashMap.newKeySet();
    /** Number of ad requests answered. */
    public final AtomicInteger requests = new AtomicInteger();
    /** Body of the last ad request. */
    public volatile String lastRequest;
    /** Whether the last ad request came in the gzip_request (RSA) form. */
    public volatile boolean lastGzip;
    /** When set, the show tracker URL of every served ad is this followed by the ad's id. */
    public volatile String showTracker;
    private volatile byte[] key;
    private volatile PrivateKey privateKey;

    private MadsAdServer(HttpServer server) {
        this.server = server;
    }

    public static MadsAdServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        MadsAdServer stand = new MadsAdServer(http);
        http.createContext("/get_ad", stand::answerAd);
        http.createContext("/creative/", stand::answerCreative);
        http.start();
        return stand;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The URL a client's cloud config names as "ad_request". */
    public String adRequestUrl() {
        return baseUrl() + "/get_ad";
    }

    public void stop() {
        server.stop(0);
    }

    /** Id of the ad this server serves for a placement. */
    public static String adIdOf(int posId, int index) {
        return String.valueOf(posId * 100 + index + 1);
    }

    /** The AES key and the RSA private key the encoded requests are read with. */
    public void setKeys(byte[] key, PrivateKey privateKey) {
        this.key = key;
        this.privateKey = privateKey;
    }

    public void withdraw(String adId) {
        withdrawn.add(adId);
    }

    private void answerAd(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        lastRequest = body;
        requests.incrementAndGet();
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(body);
            if (!request.has("placements")) {
                request = new JSONObject(decode(request.getString("")));
            }
            JSONArray placements = request.getJSONArray("placements");
            JSONArray outPlacements = new JSONArray();
            for (int i = 0; i < placements.length(); i++) {
                JSONObject placement = placements.getJSONObject(i);
                int posId = placement.getInt("pos_id");
                JSONArray ads = new JSONArray();
                int count = placement.optInt("ad_count", 1);
                for (int n = 0; n < count; n++) {
                    String adId = adIdOf(posId, n);
                    if (!withdrawn.contains(adId)) {
                        ads.put(buildAd(posId, adId));
                    }
                }
                outPlacements.put(new JSONObject().put("pos_id", posId).put("ads", ads));
            }
            answer.put("ret_code", 200);
            answer.put("err_msg", "");
            answer.put("timestamp", System.currentTimeMillis() / 1000);
            answer.put("layer_config_version", String.valueOf(request.optInt("layer_config_version") + 1));
            answer.put("placements", outPlacements);
            answer.put("unexisted_adids", new JSONArray(withdrawn));
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String decode(String value) throws Exception {
        lastGzip = false;
        if (privateKey != null) {
            try {
                value = unwrap(value);
                lastGzip = true;
            } catch (Exception notWrapped) {
                // the plain Keys form (gzip_request off)
            }
        }
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return new String(aes.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    /** Reverses RsaEncryptor: RSA blocks of the key's size, gunzipped. */
    private String unwrap(String value) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(value);
        int size = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        for (int start = 0; start < bytes.length; start += size) {
            zipped.write(rsa.doFinal(bytes, start, Math.min(size, bytes.length - start)));
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped.toByteArray()))) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private JSONObject buildAd(int posId, String adId) throws Exception {
        String creative = baseUrl() + "/creative/" + adId;
        String title = "Ad " + adId + " for placement " + posId;
        JSONObject material = new JSONObject()
                .put("type", 2)
                .put("format", "image")
                .put("title", title)
                .put("description", "Served by the local ad server for placement " + posId)
                .put("button_text", "Open")
                .put("icon_url", creative + ".png")
                .put("image_url", creative + ".png")
                .put("url", creative + ".png")
                .put("js_tag", creative + ".html")
                .put("width", 320)
                .put("height", 50);
        return new JSONObject()
                .put("id", adId + "_c" + adId)
                .put("ad_id", adId)
                .put("pos_id", String.valueOf(posId))
                .put("placement_id", String.valueOf(posId))
                .put("creative_id", "c" + adId)
                .put("creative_type", 2)
                .put("request_id", "r" + requests.get())
                .put("title", title)
                .put("landing_url", creative + ".html")
                .put("modify_time", System.currentTimeMillis() / 1000)
                .put("cap", new JSONObject().put("total_show", -1).put("day_show", -1)
                        .put("show_interval", 0).put("total_click", -1))
                .put("material", material)
                .put("resources", new JSONObject().put("urls", new JSONArray().put(creative + ".html")))
                .put("trackers", new JSONObject().put("show", showTracker == null ? new JSONArray()
                        : new JSONArray().put(showTracker + adId)));
    }

    private void answerCreative(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String adId = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", png(8, 8, Integer.parseInt(adId.replaceAll("\\D", "0")) & 0xffffff));
        } else if (name.endsWith(".mp4")) {
            send(exchange, 200, "video/mp4", mp4(1000));
        } else if (name.endsWith(".html")) {
            String html = "<html><body><a href=\"" + baseUrl() + "/creative/" + adId + ".png\">Ad " + adId
                    + "</a></body></html>";
            send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** An MP4 container (ftyp, moov with mvhd, empty mdat) of the given duration in ms. */
    static byte[] mp4(int durationMs) {
        ByteBuffer ftyp = ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs).putInt(0x00010000).putShort((short) 0x0100);
        mvhd.position(52);
        mvhd.putInt(0x00010000).position(68);
        mvhd.putInt(0x00010000).position(84);
        mvhd.putInt(0x40000000).position(104);
        mvhd.putInt(2);
        ByteBuffer all = ByteBuffer.allocate(24 + 8 + 108 + 8);
        all.put(ftyp.array()).putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII)).put(mvhd.array())
                .putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return all.array();
    }
}
