package app.install;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewConfiguration;

import ads.download.CpiItem;
import app.callback.AdUtils;
import app.crypto.CharLock;
import app.util.MathUtils;

import san.i.setErrorMessage;

public class InstallHelper {
    public static int guardIndex;
    public static int guardState = 1;

    public static void launchInstaller(Context context, CpiItem item) {
        int sdk = Build.VERSION.SDK_INT;
        int i1 = guardIndex + 85;
        guardState = i1 % 128;
        int branch = i1 % 2 == 0 ? 2 : 50;
        int one = 1;
        lowVersion: {
            if (branch != 2) {
                int shift = ViewConfiguration.getWindowTouchSlop() >> 8;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                AdUtils.logDebug("OutProInstallHelper",
                        decode(shift, "",
                        "",
                        (char) (33485 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                        "").intern());
                if ((sdk <= 28 ? 0 : one) == 0) {
                    break lowVersion;
                }
            } else {
                int shift = ViewConfiguration.getWindowTouchSlop() % 88;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                AdUtils.logDebug("OutProInstallHelper",
                        decode(shift, "",
                        "",
                        (char) (33485 % (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                        "").intern());
                if ((sdk <= 100 ? 0 : one) == 0) {
                    break lowVersion;
                }
            }
            // Newer SDK levels use the full-screen flow
            int index = guardIndex;
            int i4 = index + 103;
            guardState = i4 % 128;
            int i5 = i4 % 2;
            int i6 = index + 25;
            guardState = i6 % 128;
            int i7 = i6 % 2 == 0 ? 5 : 88;
            FullScreenNotifier.openFullScreen(context, item);
            if (i7 == 88) {
                return;
            }
            throw null;
        }
        try {
            Intent intent = new Intent(context.getApplicationContext(),
                    setErrorMessage.class);
            intent.setFlags(268435456);
            intent.putExtra("appPkgName",
                    item.packageName);
            context.getApplicationContext().startActivity(intent);
        } catch (Exception localException) {
            MathUtils.logException(localException, MathUtils.newBuilder("startActivityForLowVersion exception = "), "OutProInstallHelper");
            int i4 = guardIndex + 79;
            guardState = i4 % 128;
            int i5 = i4 % 2;
            return;
        }
        int i4 = guardState + 65;
        guardIndex = i4 % 128;
        int i5 = i4 % 2;
        int i6 = guardIndex + 79;
        guardState = i6 % 128;
        int i7 = i6 % 2;
    }

    // Decodes an obfuscated string while holding the shared decoder lock
    public static String decode(int shift, String key, String data, char salt, String state) {
        char[] stateChars = state.toCharArray();
        char[] dataChars = data.toCharArray();
        char[] keyChars = key.toCharArray();
        synchronized (CharLock.lock) {
            char[] stateCopy = (char[]) stateChars.clone();
            char[] keyCopy = (char[]) keyChars.clone();
            stateCopy[0] = (char) (salt ^ stateCopy[0]);
            keyCopy[2] += (char) shift;
            int length = dataChars.length;
            char[] out = new char[length];
            CharLock.position = 0;
            while (true) {
                int pos = CharLock.position;
                if (pos >= length) {
                    return new String(out);
                }
                int i1 = (pos + 2) % 4;
                int i2 = (pos + 3) % 4;
                char next = CharLock.current = (char) ((stateCopy[pos % 4] * 32718 + keyCopy[i1]) % 65535);
                keyCopy[i2] = (char) ((stateCopy[i2] * 32718 + keyCopy[i1]) / 65535);
                stateCopy[i2] = next;
                int pos2 = CharLock.position;
                long l1 = dataChars[pos2] ^ stateCopy[i2] ^ 0xfbdee6b486fb2b7fL;
                long l2 = 0;
                out[pos2] = (char) (int) (l1 ^ l2 ^ l2);
                CharLock.position = pos2 + 1;
            }
        }
    }
}
