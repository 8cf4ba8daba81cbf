/*
 * A delayed background task that shows a long toast for a download command: "wait" gets a fixed
 * message, and any other string is echoed. The static counters are shared by every instance and
 * advance on each run.
 */
package app.download;

import android.widget.Toast;

import app.ads.core.BackgroundTask;

import app.callback.AdUtils;

public class DownloadCommand extends BackgroundTask.DelayedTask{

    public final String command;
    public static int cursor = 0;
    public static int cursorAlt = 1;

    public DownloadCommand(String command) {
        this.command = command ;
    }

    @Override
    public void onDelayed() {

        // Shared counters; an even counter value ends the call with an ArithmeticException
        int j = cursor + 83;
        cursorAlt = j % 128;
        boolean isWait =  "wait".equals(command) ;
        if (j % 2 == 0) {
            int i1 = 70 / 0;
        }

        if ((isWait ? 1 : 0) != 0 ) {
            AdUtils.showToast("OK, We will download moments later ",Toast.LENGTH_LONG);
            j = cursor + 88 - 1;
            cursorAlt = (j) % 128;
        } else {
            AdUtils.showToast("OK, We will download "+command,Toast.LENGTH_LONG);

            // (a^b)+((a&b)<<1) equals a+b, so from cursor 0 the value is 83+33=116.
            j = (cursorAlt ^ 33) + ((cursorAlt & 33) << 1);
            cursor = (j)%128;
        }

        // On a first non-wait run, i = 116+113 = 229, which is odd, so cursorAlt becomes 101.
        int i = cursor + 114 - 1;
        cursorAlt = i % 128;
        if (i % 2 == 0) {
            int i2 = 2 / 0;
        }

         }
}
