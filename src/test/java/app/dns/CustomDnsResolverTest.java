package app.dns;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;

import ad.util.AppContext;
import app.callback.AdUtils;
import app.net.HttpClientFactory;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;

@RunWith(RobolectricTestRunner.class)
public class CustomDnsResolverTest {

    /** The SDK's client resolves a host listed in mads_config's ad_dns_list to the listed address first. */
    @Test
    public void sdkClientTakesTheConfiguredAddressFirst() throws Exception {
        // Splash is set up before the setting is written and the client is built.
        Robolectric.buildActivity(Splash.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        AdUtils.getSettings().putString(context, "mads_config",
                "{\"ad_dns_switch\":true,\"ad_dns_list\":[{\"host\":\"localhost\",\"ips\":\"127.0.0.2\"}]}");

        // The system resolves localhost to loopback on its own, so a configured address at index 0
        // shows it is placed before the system's answer.
        List<InetAddress> addresses = HttpClientFactory.getClient("mads", true, 1000, 1000).dns().lookup("localhost");

        assertEquals("127.0.0.2", addresses.get(0).getHostAddress());
    }

    /** A configured host the system resolver does not know still resolves to its configured address. */
    @Test
    public void configuredAddressIsReturnedWhenTheSystemCannotResolveTheHost() throws Exception {
        // No activity is launched here; the context is set directly.
        AppContext.context = RuntimeEnvironment.getApplication();
        AdUtils.getSettings().putString(AppContext.context, "mads_config",
                "{\"ad_dns_switch\":true,\"ad_dns_list\":[{\"host\":\"nohost.invalid\",\"ips\":\"127.0.0.2\"}]}");

        // The .invalid top-level domain never resolves, so the returned address can only come from
        // the configured list.
        assertEquals("127.0.0.2", new CustomDnsResolver().lookup("nohost.invalid").get(0).getHostAddress());
    }
}
