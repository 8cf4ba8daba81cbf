/*
 * Routes string-keyed events to registered listeners, always invoking them on the main looper
 * thread. Subscribers live in a map from id to a copy-on-write list; publish wraps that list in a
 * DispatchTask and either runs it inline or posts it to the main handler. Subscribe and
 * unsubscribe lock the map, so they cannot interleave. A sticky value stored for an id is handed
 * once, on the subscribing thread, to the next listener that subscribes to that id and is then
 * removed.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public ConcurrentHashMap<String, List<EventListener>> subscribers = new ConcurrentHashMap();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazy singleton: the instance is built on first access to this holder class.
     */
    public static class InstanceHolder {
        public static final EventBus INSTANCE = new EventBus();
    }

    /**
     * Pending sticky values by id; subscribe consumes each one on delivery, so only one listener
     * ever receives it.
     */
    public static ConcurrentHashMap<String, Object> STICKY_VALUES = new ConcurrentHashMap();

    public <T> void publish(String id, T value) {
        if (!TextUtils.isEmpty(id)) {
            try {
                List<EventListener> l = (List) subscribers.get(id);
                if (l != null) {
                    Runnable task = new DispatchTask(l, id, value);
                    // On the main thread the task runs at once and a listener exception is caught
                    // below; when posted, it runs later, outside this try.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        task.run();
                    } else {
                        this.mainHandler.post(task);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unsubscribe(String id, EventListener listener) {
        if (!TextUtils.isEmpty(id) && listener != null) {
            try {
                synchronized (this.subscribers) {
                    List<EventListener> list = this.subscribers.get(id);
                    if (list != null) {
                        list.remove(listener);
                        // Dropping an emptied list makes publish find null and skip dispatch for
                        // that id.
                        if (list.isEmpty()) {
                            this.subscribers.remove(id);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void subscribe(String id, EventListener listener) {
        if (!TextUtils.isEmpty(id) && listener != null) {
            // Locking here and in unsubscribe stops a listener from being added to a list that is
            // being removed from the map.
            synchronized (this.subscribers) {
                List<EventListener> listenerList = this.subscribers.get(id);
                if (listenerList == null) {
                    listenerList = new CopyOnWriteArrayList();
                    listenerList.add(listener);
                    this.subscribers.put(id, listenerList);
                } else {
                    // A second subscribe with the same listener is a no-op, so it is not called
                    // twice per event.
                    if(!listenerList.contains(listener)) {
                        listenerList.add(listener);
                    }
                }
            }

            // Runs even when the listener was already subscribed, and outside the lock.
            if (STICKY_VALUES.containsKey(id)) {
                listener.onEvent(id, STICKY_VALUES.remove(id));
            }

        }
    }
}
