/*
 * Builds a NotificationChannel whose settings depend on the parity of static counters that each
 * call rewrites. createChannel picks one of two configurations and hands it to buildChannel, which
 * creates the channel only on API 26 and above. The counters flags and lastValue are shared by
 * both methods with no synchronization.
 */
package app.notification;

import android.app.NotificationChannel;
import android.os.Build;

public class NotificationChannelHelper {
    public static int flags = 1;
    public static int lastValue;

    // The counter arithmetic comes from the obfuscator; its parity picks the channel settings.
    public static NotificationChannel createChannel(String id, String name) {
        int current = flags;
        int masked = current & 0x77;
        int next = masked - ~-(-(current ^ 0x77 | masked)) - 1;
        lastValue = next % 128;
        // An odd counter gives lights off with importance 3, an even one lights on with importance
        // 5; both pass silent as true.
        return (next % 2 != 0 ? 0 : 1) != 0 ? buildChannel(id, name, false, 3, true) : buildChannel(id, name, true, 5, true);
    }

    public static NotificationChannel buildChannel(String id, String name, boolean lights, int importance, boolean silent) {
        int current = flags;
        int one = 1;
        int counter = ((current ^ 0x57 | current & 0x57) << 1) - (~current & 0x57 | current & ~0x57);
        lastValue = counter % 128;
        int parity = counter % 2;
        NotificationChannel channel;
        if (Build.VERSION.SDK_INT >= 26) {
            channel = new NotificationChannel(id, name, importance);
            channel.enableLights(lights);
            // True when silent is set, so the channel is given no sound or audio attributes.
            if ((silent ? 0 : 1) == 0) {
                int last = lastValue;
                int mixed = last ^ 0x57;
                int doubled = (last & 0x57 | mixed) << 1;
                int negated = -mixed;
                int sum = (doubled & negated) + (doubled | negated);
                flags = sum % 128;
                int sumParity = sum % 2;
                channel.setSound(null, null);
                int currentFlags = flags;
                int shifted = (currentFlags | 0x1f) << 1;
                int negatedXor = -(~currentFlags & 0x1f | currentFlags & ~0x1f);
                int total = (shifted & negatedXor) + (negatedXor | shifted);
                lastValue = total % 128;
                int totalParity = total % 2;
            }
        } else {
            // Below API 26 the NotificationChannel class is unavailable, so null is returned
            // unless the final parity check throws.
            channel = null;
        }
        int finalFlags = flags;
        int low = finalFlags & 0x6d;
        int high = finalFlags ^ 0x6d | low;
        int result = (low ^ high) + ((high & low) << 1);
        lastValue = result % 128;
        if ((result % 2 == 0 ? 0 : one) == 0) {
            return channel;
        }
        // Reached only on an odd counter; throws a NullPointerException.
        throw null;
    }
}
