/*
 * Wraps an ad download task with a tag, and lazily creates and then caches the local resource the
 * ad is downloaded into. getFile builds that resource once from the task's content type, name and
 * format plus the task id, and keeps it in file so later calls return the same object. toString
 * reports the resource's path. getFile, getAd and toString each update the shared static counters
 * seedValue and lastSeed, so the branch a call takes depends on every earlier call, across all
 * instances.
 */
package app.ads.request;

import java.util.Objects;

import app.callback.AdUtils;
import app.content.ContentInfo;
import app.download.model.MediaType;
import app.parcel.AdTask;
import app.resource.AdResource;
import app.util.MathUtils;

public class AdRequest extends AdRequestBase {
    // mixing counters updated on every call; the parity of each result selects the branch taken
    public static int lastSeed;
    public static int seedValue = 1;
    public AdResource file;
    public String tag;

    /**
     * Passes the task to the base class constructor; getAd later reads it back from the inherited
     * adTask field and casts it to AdTask.
     */
    public AdRequest(AdTask adTask, String tag2) {
        super(adTask);
        this.tag = tag2;
    }

    /**
     * (x & 0x2f) + (x | 0x2f) equals x + 0x2f, so seed1_ is seedValue + 47; with the initial
     * seedValue of 1 it is 48, which is even, and the resource branch runs.
     */
    @Override
    public AdResource getFile() {
        int seed1 = seedValue;
        int seed1Low = seed1 & 0x2f;
        int seed1_ = seed1Low + (seed1 ^ 0x2f | seed1Low);
        int state = seed1_ % 128;
        lastSeed = state;
        if (seed1_ % 2 == 0) {
            // The resource is built only while file is null, and the task's content must be
            // non-null because its fields are read directly; the created resource is then kept, so
            // this request keeps the same download target.
            if (this.file == null) {
                int low = state & 5;
                int mixed = state ^ 5 | low;
                int seed2_ = (low & mixed) + (mixed | low);
                seedValue = seed2_ % 128;
                AdTask ad = getAd();
                ContentInfo info = ad.content;
                MediaType type = info.type;
                String name = info.name;
                String id = ad.id;
                String format = info.format;
                Objects.requireNonNull(getAd());
                this.file = AdUtils.prepareUniqueDownloadFile(type, name, id, format, false, false);
                int seed3 = seedValue;
                int seed3Low = seed3 & 0xd;
                int seed3High = (seed3 ^ 0xd | seed3Low) << 1;
                int seed3Neg = -((seed3 | 0xd) & ~seed3Low);
                lastSeed = ((seed3High & seed3Neg) + (seed3Neg | seed3High)) % 128;
            }
            AdResource current = this.file;
            int seed4 = seedValue;
            int seed4_ = (seed4 & 0x17) + (seed4 | 0x17);
            lastSeed = seed4_ % 128;
            if (seed4_ % 2 == 0) {
                return current;
            }
            int trap = 9 / 0;
            return current;
        }
        throw null;
    }

    /**
     * Returns the base class task cast to AdTask; a task of another type makes the cast throw
     * ClassCastException. The two mixes reduce to seedValue + 0x59 and seedValue + 3, and only
     * lastSeed is written.
     */
    @Override
    public AdTask getAd() {
        int seed = seedValue;
        int seed1_ = ((seed ^ 0x59 | seed & 0x59) << 1) - (seed & ~0x59 | ~seed & 0x59);
        lastSeed = seed1_ % 128;
        AdTask ad = (AdTask) this.adTask;
        int seed2_ = ((seed ^ 3 | seed & 3) << 1) - (~seed & 3 | seed & ~3);
        lastSeed = seed2_ % 128;
        if (seed2_ % 2 != 0) {
            int trap = 8 / 0;
            return ad;
        }
        return ad;
    }

    /**
     * Appends ", file = " and the resource path to the base description, using an empty path when
     * no file has been created yet, so calling toString before getFile never touches the resource.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString()).append(", file = ");
        AdResource current = this.file;
        String path;
        if (current != null) {
            int seed1 = lastSeed;
            int seed1Low = seed1 & 0x6b;
            int seed1High = (seed1 ^ 0x6b | seed1Low) << 1;
            int seed1Neg = -((seed1 | 0x6b) & ~seed1Low);
            seedValue = ((seed1High ^ seed1Neg) + ((seed1Neg & seed1High) << 1)) % 128;
            path = current.getPath();
            int seed2 = lastSeed;
            seedValue = (((seed2 | 0x51) << 1) - (seed2 ^ 0x51)) % 128;
        } else {
            int seed3 = seedValue;
            int mixed = seed3 ^ 0x23;
            lastSeed = (((seed3 & 0x23 | mixed) << 1) - ~-mixed - 1) % 128;
            path = "";
        }
        // The builder, path and closing bracket are passed to MathUtils.appendWithSuffix, whose
        // string is returned.
        String result = MathUtils.appendWithSuffix(builder, path, "]");
        lastSeed = (seedValue + 47) % 128;
        return result;
    }
}
