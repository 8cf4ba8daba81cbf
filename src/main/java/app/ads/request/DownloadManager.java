/*
 * Keeps one shared download manager that binds to a local download service, registers a callback
 * with it, and fans each service event out to the download tasks it holds. When the service
 * connects, its binder yields the controller, which is stored, gets the manager's callback added
 * to its callback list, and is handed to every task that is a listener. When the service
 * disconnects, the callback is removed, the stored controller is cleared and reset detaches those
 * listeners again. Each event walks a copy of the task list taken under a lock. Static counters in
 * the manager and in each anonymous class are advanced on almost every call, and their parity
 * picks which branch runs.
 */
package app.ads.request;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.callback.AdUtils;
import app.download.DownloadCallback;
import app.download.DownloadController;
import app.download.DownloadTask;
import app.download2.DownloadResult;
import app.parcel.AdTask;
import app.parcel.StringPairParcel;
import app.storage.AdData;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import san.service.DownloadService;

/**
 * Forwards download service callbacks to the registered download tasks.
 * The static counters drive parity checks that select trap branches.
 */
public class DownloadManager {
    /**
     * Lazily filled by getInstance; no other shown method assigns it.
     */
    public static DownloadManager instance;
    /**
     * Set during onServiceConnected and forced false by reset.
     */
    public boolean connected = false;
    /**
     * Guarded by its own monitor in snapshotListeners; every shown reader iterates a copy rather
     * than this list.
     */
    public List<DownloadTask> listeners = new ArrayList();
    /**
     * Holds the controller taken from the service binder; read and written only through the static
     * getService and setService helpers.
     */
    public DownloadController downloadService = null;
    /**
     * Inside this anonymous class, writeSize_ and s_size are its own statics, while s_size_ and
     * saveSize_ resolve to the outer DownloadManager statics.
     */
    public ServiceConnection connection = new ServiceConnection() {
        // Starts at 1 while s_size starts at 0; the two counters feed each other, so the first
        // connection computes from these starting values.
        public static int writeSize_ = 1;
        public static int s_size;

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The expression is s_size + 0x53, since (a|b)*2 - (a^b) equals a+b; from the starting
            // value 0 this gives 83, so writeSize_ becomes 83.
            int state = s_size;
            int sum = ((state | 0x53) << 1) - (state ^ 0x53);
            int next = sum % 128;
            writeSize_ = next;
            int parity = sum % 2;
            // Only the service's own LocalBinder type is accepted; any other binder leaves the
            // stored controller untouched.
            if (!(binder instanceof DownloadService.LocalBinder)) {
                int carry = next & 0x7d;
                // The two terms are next ^ 0x7d and the doubled shared bits, which sum to next +
                // 0x7d; with next = 83 that is 208, so s_size becomes 80 and the method returns on
                // this even value.
                int sum2 = ((next | 0x7d) & ~carry) + (carry << 1);
                s_size = sum2 % 128;
                if ((sum2 % 2 != 0 ? 30 : 5) == 5) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // The controller is stored before anything is registered, so getService below reads
            // the fresh value.
            setService(DownloadManager.this, ((DownloadService.LocalBinder) binder).getService());
            DownloadController controller = getService(DownloadManager.this);
            DownloadCallback downloadCallback = getCallback(DownloadManager.this);
            DownloadService downloadService2 = (DownloadService) controller;
            // Fails fast if the cast controller is null, before the callback list is touched.
            Objects.requireNonNull(downloadService2);
            int step = DownloadService.flowStep + 3 - 1;
            // (x | -1) << 1 is -2 and subtracting ~x adds x+1, so mixed equals step - 1, which is
            // flowStep + 1.
            int mixed = ((step | 0xffffffff) << 1) - ~step;
            DownloadService.flowState = mixed % 128;
            int even = mixed % 2 == 0 ? 1 : 0;
            // From here on, the service invokes the manager's callback for its download events.
            downloadService2.callbacks.add(downloadCallback);
            if (even != 1) {
                int flowState = DownloadService.flowState;
                // Reduces to flowState + 5, written back to flowStep modulo 128.
                int mixed2 = ((flowState ^ 5 | flowState & 5) << 1) - (~flowState & 5 | flowState & ~5);
                DownloadService.flowStep = mixed2 % 128;
                if ((mixed2 % 2 != 0 ? 1 : 0) != 0) {
                    try {
                        int trap = 22 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                DownloadManager manager = DownloadManager.this;
                int state2 = s_size_;
                int sum3 = (state2 ^ 0x72) + ((state2 & 0x72) << 1);
                // (x & ~0) is x and (x | -1) is -1, so this subtracts one; sum4 is s_size_ + 113.
                int sum4 = (sum3 & ~0) + (sum3 | 0xffffffff);
                saveSize_ = sum4 % 128;
                int parity2 = sum4 % 2;
                Objects.requireNonNull(manager);
                int state3 = s_size_;
                // (a & b) + (a | b) equals a + b, so after the next line sum6 is s_size_ + 103,
                // and connected becomes true when that value is even and false when it is odd.
                int sum5 = (state3 & 0x68) + (state3 | 0x68);
                int sum6 = (sum5 & ~0) + (sum5 | 0xffffffff);
                saveSize_ = sum6 % 128;
                if ((sum6 % 2 != 0 ? 1 : 0) != 1) {
                    manager.connected = true;
                } else {
                    manager.connected = false;
                }
                // Iterates a snapshot, so tasks added or removed while listeners attach do not
                // disturb this loop.
                Iterator<DownloadTask> iterator = manager.snapshotListeners().iterator();
                while (true) {
                    // Exhausting the iterator is the only way out of this loop; the counters are
                    // then updated and the method returns when sum8 is odd.
                    if ((iterator.hasNext() ? 97 : 33) != 97) {
                        int combined = MathUtils.combine(saveSize_, 26, 0, 1);
                        int low = combined % 128;
                        s_size_ = low;
                        int parity3 = combined % 2;
                        int carry = low & 9;
                        int either = low | 9;
                        // carry is a subset of either, so this is 2*(low|9) - (low^9), that is low
                        // + 9.
                        int sum7 = ((carry | either) << 1) - (carry ^ either);
                        saveSize_ = sum7 % 128;
                        int parity4 = sum7 % 2;
                        int step2 = s_size + 46;
                        // Same x - 1 identity as above, giving s_size + 45.
                        int sum8 = ((step2 | 0xffffffff) << 1) - ~step2;
                        writeSize_ = sum8 % 128;
                        if ((sum8 % 2 == 0 ? 1 : 0) != 1) {
                            return;
                        }
                        try {
                            int trap = 5 / 0;
                            return;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    // Both branches below take the next task and skip any task that is not a
                    // DownloadTask.Listener.
                    int step3 = s_size_ + 1;
                    saveSize_ = step3 % 128;
                    DownloadTask task;
                    if ((step3 % 2 != 0 ? 60 : 39) != 39) {
                        task = iterator.next();
                        boolean isListener = task instanceof DownloadTask.Listener;
                        int marker;
                        try {
                            int trap = 43 / 0;
                            marker = isListener ? 54 : 38;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (marker != 54) {
                            continue;
                        }
                    } else {
                        task = iterator.next();
                        if (!(task instanceof DownloadTask.Listener)) {
                            continue;
                        }
                    }
                    ((DownloadTask.Listener) task).attach(manager.downloadService);
                    // Runs only after a listener has been attached; plain DownloadTask entries
                    // leave the counters here untouched.
                    int step4 = s_size_ + 125;
                    saveSize_ = step4 % 128;
                    int parity5 = step4 % 2;
                }
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            int state = writeSize_;
            // doubled plus negated, combined as xor plus doubled and, gives writeSize_ + 0x35; the
            // disconnect work below runs only when that sum is even.
            int doubled = (state | 0x35) << 1;
            int negated = -(state ^ 0x35);
            int sum = (doubled ^ negated) + ((negated & doubled) << 1);
            s_size = sum % 128;
            if ((sum % 2 != 0 ? 96 : 92) != 96) {
                // The callback is unregistered and the controller cleared only if one was stored,
                // so a disconnect without a prior connect skips straight to reset.
                if ((getService(DownloadManager.this) != null ? 79 : 21) == 79) {
                    int state2 = writeSize_;
                    int carry = state2 & 0x47;
                    int rest = (state2 | 0x47) & ~carry;
                    int shifted = carry << 1;
                    // rest is state2 ^ 0x47 and shifted is the doubled common bits, so sum2 is
                    // writeSize_ + 0x47.
                    int sum2 = (rest ^ shifted) + ((rest & shifted) << 1);
                    s_size = sum2 % 128;
                    int parity = sum2 % 2;
                    DownloadController downloadService2 = getService(DownloadManager.this);
                    DownloadCallback callback = getCallback(DownloadManager.this);
                    ((DownloadService) downloadService2).removeCallback(callback);
                    // Clearing the field makes later getService calls return null until the next
                    // connect.
                    setService(DownloadManager.this, null);
                    int state3 = s_size;
                    int sum3 = (state3 ^ 0x63) - ~-(-((state3 & 0x63) << 1)) - 1;
                    writeSize_ = sum3 % 128;
                    int parity2 = sum3 % 2;
                }
                DownloadManager manager = DownloadManager.this;
                // s_size_ becomes (saveSize_ + 111) % 128; reset runs on the next line whatever
                // that parity is.
                int step = saveSize_ + 112 - 1;
                s_size_ = step % 128;
                int odd = step % 2 == 0 ? 0 : 1;
                // Marks the manager disconnected and detaches every listener from the controller.
                manager.reset();
                if (odd == 0) {
                    try {
                        int trap = 78 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                int step2 = saveSize_ + 54 - 1;
                s_size_ = step2 % 128;
                int parity3 = step2 % 2;
                int state4 = writeSize_;
                int either = state4 | 0x1b;
                // 2*(s|0x1b) minus (s^0x1b) is s + 27; the method returns normally when this is
                // even.
                int sum4 = (either << 1) - (~(state4 & 0x1b) & either);
                s_size = sum4 % 128;
                if ((sum4 % 2 != 0 ? 82 : 77) == 77) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            getService(DownloadManager.this);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    };
    /**
     * Forwards service events to the tasks; inside this class s_size_ and i_size are its own
     * statics and shadow the outer counter of the same name.
     */
    public DownloadCallback callback = new DownloadCallback() {
        public static int s_size_ = 1;
        public static int i_size;

        @Override // app.download.DownloadCallback
        public void onPause(AdTask ad) {
            // The sum is s_size_ + 0x3b, so from the starting value 1 i_size becomes 60.
            int state = s_size_;
            int doubled = (state | 0x3b) << 1;
            int negated = -(state ^ 0x3b);
            int sum = (doubled ^ negated) + ((negated & doubled) << 1);
            i_size = sum % 128;
            int parity = sum % 2;
            // getListeners returns a fresh copy, so listeners may register or unregister from
            // within onPause.
            Iterator n_listeners = getListeners(DownloadManager.this).iterator();
            int step = s_size_ + 33 - 1;
            // As elsewhere, (x & ~0) + (x | -1) is x - 1, giving s_size_ + 31.
            int sum2 = (step & ~0) + (step | 0xffffffff);
            i_size = sum2 % 128;
            int parity2 = sum2 % 2;
            // Every task is visited, but only DownloadTask.Listener instances receive onPause; an
            // exception from one listener is logged and the loop moves on to the next.
            while ((n_listeners.hasNext() ? 1 : 0) != 0) {
                int state2 = s_size_;
                int diff = state2 ^ 0x6b;
                int doubled2 = (state2 & 0x6b | diff) << 1;
                int negated2 = -diff;
                int sum3 = (doubled2 ^ negated2) + ((doubled2 & negated2) << 1);
                i_size = sum3 % 128;
                int parity3 = sum3 % 2;
                DownloadTask n = (DownloadTask) n_listeners.next();
                try {
                    // Plain DownloadTask entries are skipped without touching the counters.
                    if ((n instanceof DownloadTask.Listener ? 83 : 3) != 83) {
                        continue;
                    }
                    int state3 = i_size;
                    int sum4 = (state3 ^ 0x59) + ((state3 & 0x59) << 1);
                    s_size_ = sum4 % 128;
                    int parity4 = sum4 % 2;
                    ((DownloadTask.Listener) n).onPause(ad);
                    int step2 = s_size_ + 119;
                    i_size = step2 % 128;
                    int parity5 = step2 % 2;
                } catch (Exception e) {
                    // The tag and method name identify which forwarded event failed; the exception
                    // is not rethrown.
                    AdUtils.logWarnWithTrace("DownloadServiceHelper", "onPause", e);
                }
            }
            int state4 = i_size;
            int sum5 = (state4 ^ 0x45) + ((state4 & 0x45) << 1);
            s_size_ = sum5 % 128;
            int parity6 = sum5 % 2;
        }

        @Override // app.download.DownloadCallback
        public void onResult(AdTask ad, boolean success, DownloadResult result) {
            int state = s_size_;
            // Equals s_size_ + 0x68 - 1; on the odd branch the iterator is still created first.
            int sum = ((state | 0x68) << 1) - (state ^ 0x68) - 0 - 1;
            i_size = sum % 128;
            Iterator n_listeners;
            if ((sum % 2 != 0 ? 33 : 13) != 13) {
                n_listeners = getListeners(DownloadManager.this).iterator();
                try {
                    int trap = 2 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                n_listeners = getListeners(DownloadManager.this).iterator();
            }
            // Unlike the other events, onResult goes to every DownloadTask, not only listeners.
            while ((n_listeners.hasNext() ? 1 : 0) != 0) {
                int state2 = s_size_;
                int carry = state2 & 0x4f;
                int doubled = (state2 ^ 0x4f | carry) << 1;
                int negated = -((state2 | 0x4f) & ~carry);
                int sum2 = (doubled ^ negated) + ((negated & doubled) << 1);
                i_size = sum2 % 128;
                int parity = sum2 % 2;
                DownloadTask n = (DownloadTask) n_listeners.next();
                try {
                    n.onResult(ad, success, result);
                } catch (Exception e) {
                    // The continue skips the counter update below, so a throwing task leaves
                    // s_size_ as it was for that iteration.
                    AdUtils.logWarnWithTrace("DownloadServiceHelper", "onResult", e);
                    continue;
                }
                int state3 = i_size;
                int carry2 = state3 & 0x11;
                int either = -(-(state3 ^ 0x11 | carry2));
                // either equals state3 | 0x11 and carry2 is a subset of it, so sum3 is i_size +
                // 0x11.
                int sum3 = ((carry2 | either) << 1) - (either ^ carry2);
                s_size_ = sum3 % 128;
                int parity2 = sum3 % 2;
            }
            int state4 = s_size_;
            int carry3 = state4 & 0x51;
            // The xor of state4 and 0x51 plus the doubled carry is state4 + 0x51; the method
            // returns when it is even.
            int sum4 = ((state4 | 0x51) & ~carry3) + (carry3 << 1);
            i_size = sum4 % 128;
            if ((sum4 % 2 != 0 ? 95 : 60) != 95) {
                return;
            }
            try {
                int trap = 63 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override // app.download.DownloadCallback
        public void onProgress(AdTask ad, long downloaded, long total) {
            int state = i_size;
            int carry = state & 0x43;
            int either = -(-(state | 0x43));
            // carry is contained in either, so the sum is (i & 0x43) + (i | 0x43), that is i_size
            // + 0x43.
            int sum = (carry & either) + (either | carry);
            s_size_ = sum % 128;
            int parity = sum % 2;
            Iterator n_listeners = getListeners(DownloadManager.this).iterator();
            int step = i_size + 44;
            // ~step + 2*step equals step - 1, so s_size_ becomes (i_size + 43) % 128.
            int sum2 = ~step + ((step & ~0) << 1);
            s_size_ = sum2 % 128;
            int parity2 = sum2 % 2;
            while (true) {
                boolean hasNext = n_listeners.hasNext();
                int listenerFlag = 0;
                int branch = 77;
                // With no tasks left the loop ends here; the method returns directly when sum3,
                // which is i_size + 0x21, is odd.
                if ((hasNext ? 0 : 1) != 0) {
                    int state2 = i_size;
                    int sum3 = (state2 & ~0x21 | ~state2 & 0x21) + ((state2 & 0x21) << 1);
                    s_size_ = sum3 % 128;
                    if ((sum3 % 2 != 0 ? 13 : branch) != 13) {
                        try {
                            int trap = 44 / 0;
                            return;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return;
                }
                int state3 = i_size;
                int carry2 = state3 & 0x6b;
                int rest = (state3 | 0x6b) & ~carry2;
                int shifted = carry2 << 1;
                int sum4 = (rest ^ shifted) + ((rest & shifted) << 1);
                s_size_ = sum4 % 128;
                int parity3 = sum4 % 2;
                DownloadTask n = (DownloadTask) n_listeners.next();
                try {
                    // listenerFlag is reset to 0 on each pass, so a non-listener task is skipped
                    // on the next check.
                    if (n instanceof DownloadTask.Listener) {
                        listenerFlag = 1;
                    }
                    if (listenerFlag != 1) {
                        continue;
                    }
                    int step2 = s_size_ + 69;
                    i_size = step2 % 128;
                    int parity4 = step2 % 2;
                    // Both paths below call onProgress on the listener first, so each listener
                    // sees the progress values whichever parity step2 has.
                    if (parity4 == 0) {
                        branch = 58;
                    }
                    if (branch == 58) {
                        ((DownloadTask.Listener) n).onProgress(ad, downloaded, total);
                        continue;
                    }
                    ((DownloadTask.Listener) n).onProgress(ad, downloaded, total);
                    throw null;
                } catch (Exception e) {
                    // Catches whatever the listener or the path above throws, logs it, and lets
                    // the loop continue with the next task.
                    AdUtils.logWarnWithTrace("DownloadServiceHelper", "onProgress", e);
                }
            }
        }

        @Override // app.download.DownloadCallback
        public void onStart(AdTask ad) {
            // i_size becomes (s_size_ + 101) % 128; from the starting value 1 that is 102, which
            // is even, so the normal branch is taken.
            int step = s_size_ + 101;
            i_size = step % 128;
            Iterator n_listeners;
            if ((step % 2 != 0 ? 69 : 39) != 39) {
                n_listeners = getListeners(DownloadManager.this).iterator();
                try {
                    int trap = 77 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                n_listeners = getListeners(DownloadManager.this).iterator();
            }
            // listenerFlag starts at 11 each pass and only a DownloadTask.Listener changes it to
            // 86, which is what lets onStart be called.
            while (true) {
                boolean hasNext = n_listeners.hasNext();
                int listenerFlag = 11;
                if ((hasNext ? 11 : 67) != 67) {
                    int state = s_size_;
                    int carry = state & 0x5f;
                    // The xor of state and 0x5f plus the doubled carry equals s_size_ + 0x5f.
                    int sum = ((state | 0x5f) & ~carry) + (carry << 1);
                    i_size = sum % 128;
                    int parity = sum % 2;
                    DownloadTask n = (DownloadTask) n_listeners.next();
                    try {
                        if (n instanceof DownloadTask.Listener) {
                            listenerFlag = 86;
                        }
                        if (listenerFlag != 86) {
                            continue;
                        }
                        int state2 = s_size_;
                        int sum2 = (state2 ^ 0x11) + ((state2 & 0x11) << 1);
                        i_size = sum2 % 128;
                        int parity2 = sum2 % 2;
                        ((DownloadTask.Listener) n).onStart(ad);
                        int state3 = s_size_;
                        // (a|b)*2 - (a^b) - 1 is s_size_ + 3.
                        int sum3 = ((state3 | 4) << 1) - (state3 ^ 4) + 0 - 1;
                        i_size = sum3 % 128;
                        int parity3 = sum3 % 2;
                    } catch (Exception e) {
                        // A failing listener is logged and skipped; the outer continue then moves
                        // on to the next task.
                        AdUtils.logWarnWithTrace("DownloadServiceHelper", "onStart", e);
                    }
                    continue;
                }
                // Once the tasks run out, the method returns normally when i_size + 51 is odd.
                int step2 = i_size + 51;
                s_size_ = step2 % 128;
                if ((step2 % 2 == 0 ? 80 : 89) == 89) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    };
    /**
     * Starts at 0; together with s_size_ it is advanced by the static helpers and the instance
     * methods, and by both anonymous classes.
     */
    public static int saveSize_;
    public static int s_size_ = 1;

    /**
     * Returns the single shared manager, creating it on first call. Example with both counters at
     * their starting values: s_size_ = 77, and after creation saveSize_ = 110; step is 188 and
     * sum3 is step - 1 = 187, whose remainder 59 is odd, so the instance is returned. Creation is
     * not synchronized.
     */
    public static DownloadManager getInstance() {
        int state = saveSize_;
        int carry = state & 0x4d;
        // carry plus (state ^ 0x4d | carry) is saveSize_ + 0x4d.
        int sum = carry + (state ^ 0x4d | carry);
        s_size_ = sum % 128;
        int parity = sum % 2;
        if (instance == null) {
            instance = new DownloadManager();
            int state2 = s_size_;
            // The xor plus doubled-and form is plain addition: s_size_ + 33.
            int sum2 = (state2 ^ 0x21) + ((state2 & 0x21) << 1);
            saveSize_ = sum2 % 128;
            int parity2 = sum2 % 2;
        }
        DownloadManager downloadManager = instance;
        int step = saveSize_ + 79 - 1;
        int sum3 = ((step | 0xffffffff) << 1) - ~step;
        s_size_ = sum3 % 128;
        if ((sum3 % 2 == 0 ? 34 : 95) != 34) {
            return downloadManager;
        }
        try {
            int trap = 15 / 0;
            return downloadManager;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Delegates directly to the static DownloadService.startDownload before any parity check, so
     * the download request is made on every call; sum is s_size_ + 67 by the ~x + 2x identity.
     */
    public void startDownload(Context context, AdData ad, StringPairParcel string16, String string32) {
        int step = s_size_ + 68;
        int sum = ~step + ((step & ~0) << 1);
        saveSize_ = sum % 128;
        int even = sum % 2 != 0 ? 0 : 1;
        DownloadService.startDownload(context, ad, string16, string32);
        if (even == 1) {
            int state = s_size_;
            // s_size_ + 0x1f stored modulo 128.
            int sum2 = (state ^ 0x1f) + ((state & 0x1f) << 1);
            saveSize_ = sum2 % 128;
            int parity = sum2 % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Marks the manager as not connected and detaches every listener task, iterating a snapshot so
     * tasks changing the list during detach do not break the loop.
     */
    public final void reset() {
        int state = saveSize_;
        int carry = state & 0x3b;
        int either = -(-(state ^ 0x3b | carry));
        // Same a + b form: saveSize_ + 0x3b.
        int sum = (carry & either) + (either | carry);
        s_size_ = sum % 128;
        int parity = sum % 2;
        this.connected = false;
        Iterator<DownloadTask> it = snapshotListeners().iterator();
        int state2 = saveSize_;
        int carry2 = state2 & 0x57;
        // saveSize_ + 0x57.
        int sum2 = carry2 + (state2 ^ 0x57 | carry2);
        s_size_ = sum2 % 128;
        int parity2 = sum2 % 2;
        while ((it.hasNext() ? 1 : 0) != 0) {
            int state3 = saveSize_;
            int doubled = (state3 | 0x65) << 1;
            int negated = -(~state3 & 0x65 | state3 & ~0x65);
            // doubled plus negated is saveSize_ + 0x65; only when that is odd is the next task
            // taken and, if it is a listener, detached.
            int sum3 = (doubled & negated) + (negated | doubled);
            s_size_ = sum3 % 128;
            if ((sum3 % 2 == 0 ? 0 : 1) != 0) {
                DownloadTask next = it.next();
                if ((next instanceof DownloadTask.Listener ? 12 : 32) != 32) {
                    ((DownloadTask.Listener) next).detach();
                    int state4 = saveSize_;
                    // (a & b) - ~(a | b) - 1 equals a + b, so saveSize_ + 0x21.
                    int sum4 = (state4 & 0x21) - ~(state4 | 0x21) - 1;
                    s_size_ = sum4 % 128;
                    int parity3 = sum4 % 2;
                }
                continue;
            }
            boolean isListener = it.next() instanceof DownloadTask.Listener;
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        int step = saveSize_ + 51;
        s_size_ = step % 128;
        int parity4 = step % 2;
    }

    /**
     * Copies the task list while holding its monitor, so callers get a stable list even if tasks
     * are added or removed concurrently; an empty list yields an empty copy.
     */
    public final List<DownloadTask> snapshotListeners() {
        List<DownloadTask> arrayList;
        synchronized (this.listeners) {
            arrayList = new ArrayList(this.listeners);
        }
        return arrayList;
    }

    /**
     * Reads the manager's callback; sum is s_size_ + 0x39, and the callback is returned when that
     * is even.
     */
    public static DownloadCallback getCallback(DownloadManager downloadManager) {
        int state = s_size_;
        int carry = state & 0x39;
        int sum = (~carry & (state | 0x39)) + (carry << 1);
        saveSize_ = sum % 128;
        int even = sum % 2 != 0 ? 0 : 1;
        DownloadCallback downloadCallback = downloadManager.callback;
        if (even == 1) {
            state += 118;
            // The x - 1 identity again, so saveSize_ becomes state + 117 after the 118 above.
            int sum2 = ((state | 0xffffffff) << 1) - ~state;
            saveSize_ = sum2 % 128;
            int parity = sum2 % 2;
            return downloadCallback;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Reads the stored controller, which is null before a connection or after a disconnect; it is
     * returned when the combined value from MathUtils.combine is even.
     */
    public static DownloadController getService(DownloadManager downloadManager) {
        int state = s_size_;
        int combined = MathUtils.combine(state & 0x16, state | 0x16, 0, 1);
        saveSize_ = combined % 128;
        int odd = combined % 2 != 0 ? 1 : 0;
        DownloadController downloadController = downloadManager.downloadService;
        if (odd != 1) {
            return downloadController;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Stores the controller, or null to clear it, and returns the same value; the field is written
     * before the parity test.
     */
    public static DownloadController setService(DownloadManager downloadManager, DownloadController downloadController) {
        int state = saveSize_;
        // diff is state ^ 0x13 and shifted is the doubled common bits, so the sum is saveSize_ +
        // 0x13.
        int diff = state & ~0x13 | ~state & 0x13;
        int shifted = -(-((state & 0x13) << 1));
        int sum = (diff & shifted) + (diff | shifted);
        s_size_ = sum % 128;
        int parity = sum % 2;
        downloadManager.downloadService = downloadController;
        // Uses the original saveSize_ rather than the new s_size_; the value is returned when
        // state + 19 is odd.
        int step = state + 20 - 1;
        s_size_ = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            return downloadController;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns a fresh snapshot of the tasks when s_size_ + 67 is even, for the callback's event
     * loops to iterate.
     */
    public static List getListeners(DownloadManager downloadManager) {
        int step = s_size_ + 67;
        saveSize_ = step % 128;
        if ((step % 2 != 0 ? 36 : 33) != 36) {
            List<DownloadTask> listeners_ = downloadManager.snapshotListeners();
            int state = s_size_;
            // The first line is s_size_ + 0x7c and the second subtracts one, so saveSize_ becomes
            // s_size_ + 123 modulo 128.
            int sum = (state ^ 0x7c) + ((state & 0x7c) << 1);
            int sum2 = ((sum | 0xffffffff) << 1) - ~sum;
            saveSize_ = sum2 % 128;
            int parity = sum2 % 2;
            return listeners_;
        }
        downloadManager.snapshotListeners();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
