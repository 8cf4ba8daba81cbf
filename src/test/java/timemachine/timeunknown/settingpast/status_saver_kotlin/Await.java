package timemachine.timeunknown.settingpast.status_saver_kotlin;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;

/** Test support: waits for replies from a local server while running the main looper. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Drops the database singleton, which outlives each test's application. */
    public static void freshDatabase() throws Exception {
        Field helper = SQLiteDatabaseHandler.class.getDeclaredField("databaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }
}
