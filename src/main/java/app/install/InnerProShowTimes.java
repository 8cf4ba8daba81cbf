package app.install;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.callback.AdUtils;
import ad.util.AppContext;
import ad.util.PrefStore;
import config.CounterHolder;

public class InnerProShowTimes {


    public static void recordShowTimes(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        int count = CounterHolder.getShowTimes(pkg) + 1;
        PrefStore prefs =
                new PrefStore(AppContext.context, CounterHolder.decode(
                        new int[]{}, ImageFormat.getBitsPerPixel(0) + 20).intern());
        prefs.putInt(pkg, count);

        // Stored as "<day>_<count>"
        long today = System.currentTimeMillis() / 86400000L;
        String dayTimes = CounterHolder.getShowTimesInOneDay();
        boolean countAvailable = !TextUtils.isEmpty(dayTimes) ;
        String newValue = null;
        if ((countAvailable ? '4' : '.') != '.') {
            String[] ar = dayTimes.split("_");
            if (ar.length == 2) {
                try {
                    long last = Long.parseLong(ar[0]);
                    int num = Integer.parseInt(ar[1]);
                    StringBuilder sb = new StringBuilder();
                    if (today == last) {
                        sb.append(today);
                        sb.append("_").append(++num);
                    } else {
                        sb.append(today);
                        sb.append("_").append(1);
                    }
                    newValue = sb.toString();
                } catch (NumberFormatException e) {
                    AdUtils.warnLog("setAppProInstallShowTimesInOneDay", e.getMessage());
                }
            }
        } else {
            newValue = new StringBuilder().append(today).append("_").append(1).toString();

        }
        if (!TextUtils.isEmpty(newValue)) {
            PrefStore dayPrefs = new PrefStore(AppContext.context,
                    CounterHolder.decode(new int[]{}, (byte) KeyEvent.getModifierMetaStateMask() + 20).intern());
            dayPrefs.putString("show_times_one_day", newValue, true);
        }
        CounterHolder.setShown(true);
    }

}
