/*
 * Maps an ad id to a download status code by building a task key from it and looking that key up
 * in the AdStore singleton. When the stored status is COMPLETED, the store is reloaded for the app
 * media type and the status is read again before it is reported. Both methods read and write the
 * shared static counters seed and lastState, so the toKey call inside checkAdStatus changes the
 * values that the later branches test.
 */
package app.ads.request;

import android.text.TextUtils;

import app.applist2.AdDownloadHelper;
import app.download.model.MediaType;
import app.parcel.AdTask;
import app.store.AdStore;

public class AdStateChecker {
    // mixing counters updated on every call; the parity of each result selects the branch taken
    public static int lastState;
    public static int seed = 1;

    /**
     * Returns 1 for a status that is still COMPLETED after the reload, -1 for an empty id or a key
     * with no stored status, and 0 or 1 for any other status depending on the parity of seed.
     */
    public static int checkAdStatus(String adId) {
        MediaType mediaType = MediaType.APP;
        int seedNow = seed;
        int mixed = seedNow ^ 0x2f;
        int carry = (seedNow & 0x2f) << 1;
        int next = (mixed & carry) + (carry | mixed);
        lastState = next % 128;
        // next reduces to seed + 0x2f; starting from seed 1 it is 48, which is even, so the lookup
        // branch runs.
        if (next % 2 == 0) {
            if (!TextUtils.isEmpty(adId)) {
                String key = toKey(adId);
                AdTask.DownloadStatus status = AdStore.getInstance().getStatus(key);
                if (status != null) {
                    if (status == AdTask.DownloadStatus.COMPLETED) {
                        int state = lastState;
                        int stateNext = (state ^ 0xb) - ~-(-((state & 0xb) << 1)) - 1;
                        seed = stateNext % 128;
                        if (stateNext % 2 == 0) {
                            AdStore.getInstance().reload(mediaType);
                            AdStore.getInstance().getStatus(key);
                            throw null;
                        }
                        // re-read the status after reloading the store
                        AdStore.getInstance().reload(mediaType);
                        status = AdStore.getInstance().getStatus(key);
                        int state2 = lastState;
                        int low2 = state2 & 0xd;
                        int high2 = state2 | 0xd;
                        seed = ((low2 ^ high2) + ((high2 & low2) << 1)) % 128;
                    }
                    // The re-read status may be null, and that case falls through to the -1 path
                    // below.
                    if (status != null) {
                        int flag;
                        switch (status) {
                            case COMPLETED:
                                // flag only separates COMPLETED (71) from every other status (35);
                                // its values carry no other meaning here.
                                flag = 71;
                                break;
                            default:
                                flag = 35;
                                break;
                        }
                        if (flag != 35) {
                            int seed1 = seed;
                            int seed1_ = (seed1 ^ 0x73) + ((seed1 & 0x73) << 1);
                            lastState = seed1_ % 128;
                            if (seed1_ % 2 != 0) {
                                int trap = 93 / 0;
                                return 1;
                            }
                            return 1;
                        }
                        // For a non-completed status, seed2_ reduces to seed + 0x4b, so the result
                        // is 0 when seed is odd and 1 when it is even; for example, seed 5 gives
                        // 80 and returns 0.
                        int seed2 = seed;
                        int low = seed2 & 0x4b;
                        int mixed2 = -(-(seed2 ^ 0x4b | low));
                        int seed2_ = ((low | mixed2) << 1) - (mixed2 ^ low);
                        lastState = seed2_ % 128;
                        return seed2_ % 2 == 0 ? 0 : 1;
                    }
                    int seed3 = seed;
                    int low3 = seed3 & 0x63;
                    int mixed3 = -(-(seed3 ^ 0x63 | low3));
                    int seed3_ = (low3 ^ mixed3) + ((mixed3 & low3) << 1);
                    int state3 = seed3_ % 128;
                    lastState = state3;
                    int mixed4 = state3 ^ 0x53;
                    int carry4 = (state3 & 0x53) << 1;
                    int seed4_ = (mixed4 & carry4) + (carry4 | mixed4);
                    seed = seed4_ % 128;
                    if (seed4_ % 2 != 0) {
                        return -1;
                    }
                    throw null;
                }
                // No status is stored for the key, so the counters are advanced and -1 is
                // returned.
                int seed5 = seed;
                int seed5_ = (seed5 & 0x5d) + (seed5 | 0x5d);
                lastState = seed5_ % 128;
                int seed6 = ((seed5 | 0x1e) << 1) - (seed5 ^ 0x1e);
                int seed6_ = ((seed6 | 0xffffffff) << 1) - ~seed6;
                lastState = seed6_ % 128;
                return -1;
            }
            int seed7 = seed;
            int mixed7 = seed7 ^ 0x71;
            int carry7 = -(-((seed7 & 0x71) << 1));
            int seed7_ = (mixed7 ^ carry7) + ((carry7 & mixed7) << 1);
            lastState = seed7_ % 128;
            if (seed7_ % 2 != 0) {
                int trap = 61 / 0;
                return -1;
            }
            return -1;
        }
        TextUtils.isEmpty(adId);
        throw null;
    }

    /**
     * Turns an ad id into the AdStore key through AdDownloadHelper.buildTaskId. seed first becomes
     * lastState + 49, since (x & ~0) is x and (x | -1) is -1, then lastState + 0x55; the key is
     * returned when that sum is odd, that is, when lastState is even.
     */
    public static String toKey(String adId) {
        int seed2 = lastState + 50;
        int seed2_ = (seed2 & ~0) + (seed2 | 0xffffffff);
        seed = seed2_ % 128;
        String key = AdDownloadHelper.buildTaskId(adId);
        int seed3 = lastState;
        int high = seed3 | 0x55;
        int doubled = high << 1;
        int neg = -(~(seed3 & 0x55) & high);
        int seed3_ = (doubled ^ neg) + ((neg & doubled) << 1);
        seed = seed3_ % 128;
        if (seed3_ % 2 != 0) {
            return key;
        }
        throw null;
    }
}
