/*
 * Times a DNS lookup of the host in a URL and reports the outcome as a "Download_DnsTest" stats
 * event. doWork parses the URL, resolves its host, and records the result, host name, address and
 * elapsed milliseconds. Any exception, including a URL without a host, is caught and reported as
 * "failed", with "unknown" for host and ip.
 */
package app.ads.stats;

import app.ads.core.BackgroundTask;
import ad.util.AppContext;

import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * check hostname can resolve or not
 */

public final class DnsTestTask extends BackgroundTask {

    public final String url;

    public DnsTestTask(String name, String url) {
        super(name);
        this.url = url;
    }

    @Override
    public void doWork() {
        long start = System.currentTimeMillis();

        InetAddress ip = null;
        Exception ex = null;
        try {
            // URI.create throws IllegalArgumentException on malformed input, and the catch below
            // records it as a failure.
            URI uri = URI.create(url);
            String host = uri.getHost();
            // InetAddress.getByName(null) would resolve to the loopback address, so a hostless URL
            // such as "foo" is turned into a failure instead.
            if (host == null) {
                throw new IllegalArgumentException(url);
            }

            ip = InetAddress.getByName(host);
        } catch (Exception e) {
            ex = e;
        }

        long duration = System.currentTimeMillis() - start;

        // LinkedHashMap keeps keys in put order, so the event lists result, host, ip and duration
        // in that order.
        HashMap<String,String> data = new LinkedHashMap<String,String>();
        data.put("result",   (ex==null)?"success":"failed");
        data.put("host",     (ip!=null)?ip.getHostName():"unknown");
        data.put("ip",       (ip!=null)?ip.getHostAddress():"unknown");
        data.put("duration", String.valueOf(duration));

        // counter bookkeeping; an even value ends in a NullPointerException
        int next = AdDownloadStats.sCounter + 47;
        AdDownloadStats.sIndex = next % 128;
        int marker = next % 2 == 0 ? 54 : 22;
        AdDownloadStats.trackEvent(AppContext.context, "Download_DnsTest", data);

        if (marker != 54) {
            return;
        }
        throw null;
    }
}
