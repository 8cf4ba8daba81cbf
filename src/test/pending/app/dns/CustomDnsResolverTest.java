package app.dns;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;

import app.callback.AdUtils;
import app.net.HttpClientFactory;

@RunWith(RobolectricTestRunner.class)
public class CustomDnsResolverTest {

    /** The SDK's client resolves a host listed in mads_config's ad_dns_list to the listed address first. */
    @Test
    public void sdkClientTakesTheConfiguredAddressFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdUtils.init(context);
        AdUtils.getSettings().putString(context, "mads_config",
                "{\"ad_dns_switch\":true,\"ad_dns_list\":[{\"host\":\"localhost\",\"ips\":\"127.0.0.2\"}]}");

        List<InetAddress> addresses = HttpClientFactory.getClient("mads", true, 1000, 1000).dns().lookup("localhost");

        assertEquals("127.0.0.2", addresses.get(0).getHostAddress());
    }
}
