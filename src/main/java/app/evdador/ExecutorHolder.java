/*
 * Lazily creates a single shared holder for a cached thread pool, using double-checked locking on
 * the volatile instance field. The local copy means the volatile field is read only once when the
 * instance already exists.
 */
package app.evdador;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    public final Executor executor = Executors.newCachedThreadPool();

    public static volatile ExecutorHolder instance = null;

    public static ExecutorHolder getInstance() {

        ExecutorHolder holder = instance;

        if (holder == null) {
            synchronized (ExecutorHolder.class) {
                holder = instance;
                if (holder == null) {
                    holder = instance = new ExecutorHolder();
                }

            }
        }
        return holder;

    }


}
