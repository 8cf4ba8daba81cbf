/*
 * Executes the given command and scans its output. Each line is trimmed and checked for a Change:,
 * Modify: or Access: prefix, and a match fills the slot in that order of a three-element array. A
 * failure to start or read the process leaves every unfilled slot at 0.
 */
package app.applist2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Runs a "stat" command and reads the file times it prints: {change, modify, access} in epoch
 * ms, 0 for each it could not read (the change time stands for the creation time).
 */
public class FileTimeUtil {

    private static final String[] LABELS = {"Change:", "Modify:", "Access:"};

    public static long[] readFileTimes(String command) {
        long[] times = new long[LABELS.length];
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                for (int i = 0; i < LABELS.length; i++) {
                    // The times[i] == 0 check keeps the first parsed value for each label, so
                    // later lines with the same label are skipped.
                    if (line.startsWith(LABELS[i]) && times[i] == 0) {
                        String value = line.substring(LABELS[i].length()).trim();
                        // Only the first 19 characters, matching yyyy-MM-dd HH:mm:ss, are parsed.
                        // This drops any fraction and zone, and the time is read in the device's
                        // default time zone.
                        if (value.length() >= 19) {
                            try {
                                times[i] = format.parse(value.substring(0, 19)).getTime();
                            } catch (ParseException notATimeLine) {
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (process != null) {
                // The process is destroyed whether or not the reading succeeded.
                process.destroy();
            }
        }
        return times;
    }
}
