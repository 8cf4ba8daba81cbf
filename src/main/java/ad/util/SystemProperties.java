/*
 * Reads Android system properties by running the getprop command, and caches the result of a
 * one-time support check.
 */
package ad.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemProperties {

    public static class SystemPropertyCache {
        public static Boolean cached;

        /**
         * Computes the check on the first call only and reuses it afterwards; synchronized so that
         * concurrent first calls run it just once.
         */
        public static synchronized boolean isSupported() {

            if (cached == null) {
                cached = PropertySupportCheck.check("");
            }

            return cached;
        }
    }

    /**
     * Calls are serialized on the class lock. Returns the first line the command prints, null if
     * it prints nothing, or an empty string if starting or reading the process throws.
     */
    public static String getSystemProperty(String propName) {
        synchronized (SystemProperties.class) {
            BufferedReader reader = null;
            String prop = "";

            try {
                String command = "getprop " + propName;
                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec(command);
                InputStream is = process.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is), 1024);
                prop = reader.readLine();
            } catch (Throwable t) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Throwable t) {
                }
            }
            return prop;
        }
    }
}
