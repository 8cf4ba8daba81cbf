package ad.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stack blur of an ARGB pixel array, split over threads: pass 1 blurs rows, pass 2 columns, each
 * job taking its share of the lines.
 */
public class BlurUtils {

    /** Takes the blurred screenshot (the full-screen ad that asked for it). */
    public interface Callback {
    }

    /** The drawing-cache quality screenshots for the blur are taken at. */
    public static final int DEFAULT_QUALITY = android.view.View.DRAWING_CACHE_QUALITY_LOW;

    public static final int threadCount = Math.max(1, Runtime.getRuntime().availableProcessors());

    public static final ExecutorService executor = Executors.newFixedThreadPool(threadCount);

    public static class Blur {

        public static class Job implements Callable<Void> {
            private final int[] pixels;
            private final int width;
            private final int height;
            private final int radius;
            private final int jobCount;
            private final int jobIndex;
            private final int pass;

            public Job(int[] pixels, int width, int height, int radius, int jobCount, int jobIndex, int pass) {
                this.pixels = pixels;
                this.width = width;
                this.height = height;
                this.radius = radius;
                this.jobCount = jobCount;
                this.jobIndex = jobIndex;
                this.pass = pass;
            }

            @Override
            public Void call() {
                int lines = pass == 1 ? height : width;
                int from = lines * jobIndex / jobCount;
                int to = lines * (jobIndex + 1) / jobCount;
                for (int line = from; line < to; line++) {
                    if (pass == 1) {
                        blurLine(pixels, line * width, 1, width, radius);
                    } else {
                        blurLine(pixels, line, width, height, radius);
                    }
                }
                return null;
            }
        }

        /** Blurs one line in place: each pixel becomes the mean of its neighbours weighted r+1-|d|. */
        static void blurLine(int[] pixels, int offset, int step, int length, int radius) {
            int[] line = new int[length];
            for (int i = 0; i < length; i++) {
                line[i] = pixels[offset + i * step];
            }
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0, weights = 0;
                for (int d = -radius; d <= radius; d++) {
                    int p = line[Math.min(length - 1, Math.max(0, i + d))];
                    int w = radius + 1 - Math.abs(d);
                    a += (long) ((p >>> 24) & 0xff) * w;
                    r += (long) ((p >> 16) & 0xff) * w;
                    g += (long) ((p >> 8) & 0xff) * w;
                    b += (long) (p & 0xff) * w;
                    weights += w;
                }
                pixels[offset + i * step] = (int) ((a / weights) << 24 | (r / weights) << 16 | (g / weights) << 8 | (b / weights));
            }
        }
    }
}
