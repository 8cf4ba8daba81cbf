package timemachine.timeunknown.settingpast.status_saver_kotlin;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.KeyGenerator;

import server.LocalConfigServer;
import standin.MadsAdServer;

/**
 * Test support: the keys the SDK encodes its config and ad requests with, made for the run, put in
 * its settings ("request_key", "request_public_key") and given to the stand-ins that read them.
 */
public final class RequestKeys {
    private RequestKeys() {
    }

    /** Gives the keys to the servers (config may be null) and returns the settings with them. */
    public static JSONObject give(JSONObject settings, LocalConfigServer config, MadsAdServer ads) throws Exception {
        KeyGenerator aes = KeyGenerator.getInstance("AES");
        aes.init(128);
        byte[] key = aes.generateKey().getEncoded();
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair pair = rsa.generateKeyPair();
        if (config != null) {
            config.setKey(key);
        }
        ads.setKeys(key, pair.getPrivate());
        return settings.put("request_key", Base64.getEncoder().encodeToString(key))
                .put("request_public_key", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
    }
}
