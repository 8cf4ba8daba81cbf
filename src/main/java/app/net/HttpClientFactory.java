package app.net;

import java.util.concurrent.TimeUnit;

import app.dns.CustomDnsResolver;
import okhttp3.OkHttpClient;

/**
 * OkHttp clients for the SDK's requests. They share one connection pool and dispatcher; each has
 * the timeouts and redirect rule it was asked for.
 */
public class HttpClientFactory {

    public static final OkHttpClient baseClient = new OkHttpClient();

    public static OkHttpClient getClient(String portal, boolean followRedirects, int connectTimeout, int readTimeout) {
        return baseClient.newBuilder()
                .followRedirects(followRedirects)
                .followSslRedirects(followRedirects)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .dns(new CustomDnsResolver())
                .build();
    }
}
