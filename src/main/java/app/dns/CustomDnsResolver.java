/*
 * Resolves hostnames for OkHttp, preferring addresses listed in a JSON app config over the system
 * resolver. lookup calls loadDnsEntries on every request, so config changes apply without
 * rebuilding the client. It picks the first DnsInfo whose host text contains the requested name,
 * resolves each comma-separated part of its ips, then appends the system answer after them.
 */
package app.dns;

import android.text.TextUtils;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.util.AppContext;
import app.callback.AdUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomDnsResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Dns systemDnsResolver = Dns.SYSTEM;
        List<InetAddress> networkAddresses = new ArrayList<>();
        try {
            List<DnsInfo> dnsInfoList = this.loadDnsEntries();
            if (dnsInfoList.size() <= 0) {
                return systemDnsResolver.lookup(hostname);
            } else {
                String ips = "";
                for (DnsInfo dnsInfo : dnsInfoList) {
                    // The match is a substring match in one direction: an entry with host
                    // "cdn.ads.net" serves a lookup for "ads.net", not the reverse, and the
                    // earliest matching entry wins.
                    if (dnsInfo.host.contains(hostname)) {
                        ips = dnsInfo.ips;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(ips)) {
                    String[] ipsArray = ips.split(",");
                    // split drops trailing empty strings, so an ips value of ",," gives a
                    // zero-length array and falls back to the system resolver.
                    if (ipsArray != null && ipsArray.length != 0) {
                        // splitting the string about "," and
                        // adding the resolved addresses to the list
                        for (String i : ipsArray) {
                            // If one part fails to resolve, the exception skips the remaining
                            // parts but keeps the addresses already added, and the system lookup
                            // below still runs.
                            networkAddresses.addAll(Arrays.asList(InetAddress.getAllByName(i)));
                        }
                    } else {
                        return systemDnsResolver.lookup(hostname);
                    }
                } else {
                    return systemDnsResolver.lookup(hostname);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This is reached after the configured addresses are collected or after an exception.
            // System results are appended without removing duplicates, and a system failure is
            // rethrown only when nothing was collected.
            networkAddresses.addAll(systemDnsResolver.lookup(hostname));
        } catch (UnknownHostException e) {
            if (networkAddresses.isEmpty()) {
                throw e;
            }
        }
        return networkAddresses;
    }

    public final List<DnsInfo> loadDnsEntries() {
        List<DnsInfo> dnsEntries = new ArrayList<>();
        String configStr = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (TextUtils.isEmpty(configStr)) {
            return dnsEntries;
        }
        JSONObject root = null;
        try {
            root = new JSONObject(configStr);
            // optBoolean yields false when ad_dns_switch is absent, so the list is read only when
            // the switch is true. Missing host or ips fields become empty strings, and a parse
            // error midway keeps the entries read before it.
            if (root.has("ad_dns_list") && root.optBoolean("ad_dns_switch")) {
                JSONArray array = root.getJSONArray("ad_dns_list");
                for (int i = 0; i < array.length(); ++i) {
                    DnsInfo dnsInfo = new DnsInfo();
                    dnsInfo.host = array.getJSONObject(i).optString("host");
                    dnsInfo.ips = array.getJSONObject(i).optString("ips");
                    dnsEntries.add(dnsInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dnsEntries;
    }

    public static class DnsInfo {
        public String host;
        public String ips;

        @Override
        public String toString() {
            return "DnsInfo{" + "host='" + this.host + '\'' + ", ips='" + this.ips + '\'' + '}';
        }
    }

}
