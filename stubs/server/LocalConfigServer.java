/*
 * Stand-in for the SDK's cloud-config server, which cannot be had: a small HTTP server on
 * 127.0.0.1 (a free port chosen at start) that answers ConfigRequest's POST with the config it was
 * given (layer config, common config such as AD_C and ad_ids_config). A request that names the
 * version it already has gets ret_code 10008 (unchanged). Point the SDK at it with the settings
 * entry the code reads the "config" address from. The encoded body (test mode off) is
 * {"s": <the fields, AES-encrypted, in Base64>}; it reads it with the AES key it was given
 * ({@link #setKey}, the one the SDK's "request_key" setting holds), and answers 500 when it cannot.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LocalConfigServer {

    private final HttpServer server;
    private JSONArray layerConfig = new JSONArray();
    private JSONObject commonConfig = new JSONObject();
    private int version;
    private long updateInterval = 1800;
    private byte[] key;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private LocalConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/san/config", this::answerConfig);
        server.start();
    }

    public static LocalConfigServer start() throws IOException {
        return new LocalConfigServer();
    }

    /** The address to put under "config". */
    public String configUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/san/config";
    }

    /** Each change makes a new config version. */
    public synchronized LocalConfigServer setLayerConfig(JSONArray layerConfig) {
        this.layerConfig = layerConfig;
        version++;
        return this;
    }

    public synchronized LocalConfigServer putCommon(String key, Object value) throws Exception {
        commonConfig.put(key, value);
        version++;
        return this;
    }

    /** The AES key the encoded bodies are read with. */
    public synchronized LocalConfigServer setKey(byte[] key) {
        this.key = key;
        return this;
    }

    public synchronized LocalConfigServer setUpdateInterval(long seconds) {
        updateInterval = seconds;
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answerConfig(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        requests.add(body);
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                JSONObject request = new JSONObject(body);
                if (request.has("s")) {
                    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
                    request = new JSONObject(new String(aes.doFinal(Base64.getDecoder().decode(request.getString("s"))),
                            StandardCharsets.UTF_8));
                }
                String known = request.optString("config_version");
                if (String.valueOf(version).equals(known)) {
                    answer.put("ret_code", 10008);
                } else {
                    answer.put("ret_code", 10000);
                    answer.put("config_version", String.valueOf(version));
                    answer.put("update_interval", updateInterval);
                    answer.put("layer_config", layerConfig);
                    answer.put("common_config", commonConfig);
                }
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }
}
