/*
 * Loads one placement by combining header bidding with serial loading. isStrictSerial starts
 * bidding once per session. It registers a listener with the bid manager, builds a bid request for
 * each pending header-bidding unit, attaches them as JSON to the anchor unit's loadId and loads
 * the anchor. Bids that arrive later move the matching pending units, with their prices, into the
 * sorted item list. A handler drives delayed loading and an overall timeout on the loader
 * background thread, or on the main thread when that thread is not alive; loadNext schedules both,
 * and resetState and onDestroy clear them.
 */
package ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads2.LayerAdLoader;
import app.ads2.LoaderManager;
import app.callback.AdUtils;
import app.bidding.BidRequest;
import app.bidding.FacebookBidRequest;
import app.bidding.HbAdapter;
import app.bidding.HbListener;
import app.bidding.HbManager;
import app.ads.core.AdUnit;

import org.json.JSONArray;

public class HeaderBidLoaderManager extends AdSessionState {

    /**
     * Holds the manager weakly so queued messages do not keep it reachable; a message that arrives
     * after the manager has been collected does nothing.
     */
    public static class LoaderHandler extends Handler {

        public final WeakReference<HeaderBidLoaderManager> managerRef;

        public LoaderHandler(HeaderBidLoaderManager manager, Looper looper){
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 15 is the overall timeout, 5 is the first delayed step, and 0 is a plain
            // load. The manager is read once, so it cannot be collected between check and use.
            HeaderBidLoaderManager current = managerRef != null ? managerRef.get() : null;
            switch (msg.what) {
                case 15:
                    if (current != null) {
                        AdSessionState manager = current;
                        if (AdUtils.isLogEnabled()) {
                            // An offset of -1 means there is no strategy to measure from.
                            long offset = manager.strategy == null ? -1 : System.currentTimeMillis() - manager.strategy.lastAnchorTime;
                            AdUtils.logDebug("SANAd.LoaderManager.M", manager.placementId + " TimeOut, will fast finish on " + offset);
                        }
                        if (manager.strategy != null) {
                            // The timeout sets the strategy's released flag before reporting the
                            // load as failed.
                            manager.strategy.released = true;
                        }
                        manager.notifyAdLoaded(false);
                    }
                    break;
                case 5:
                    if (current != null) {
                        HeaderBidLoaderManager manager = current;
                        // Re-queues message 5 after delayTime, so this step repeats until
                        // scheduleTimeout sees the load finished or the messages are cleared.
                        manager.scheduleTimeout(5);
                    }
                    // falls through: a delayed step also loads
                case 0:
                    if (current != null) {
                        HeaderBidLoaderManager manager = current;
                        // Locks the manager so loadAll is serialised with any other code that
                        // locks the same object.
                        synchronized (manager) {
                            manager.loadAll(false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Lets bidding fire at most once until resetState or onDestroy clears it.
     */
    public final AtomicBoolean headerBidStarted = new AtomicBoolean(false);
    /**
     * Only the first loadNext after a reset schedules the timeout and the delayed step; later
     * calls queue a plain load.
     */
    public final AtomicBoolean timeoutScheduled = new AtomicBoolean(false);
    public final Handler handler;
    public HbListener headerBidListener;


    public HeaderBidLoaderManager(Context context, String placementId) {
        super(context, placementId);
        LayerAdLoader.getInstance();
        HandlerThread bgThread = LayerAdLoader.bgThread;
        Looper looper = (bgThread != null && bgThread.isAlive())
                ? bgThread.getLooper()
                : Looper.getMainLooper();
        handler = new LoaderHandler(this, looper);
    }


    /**
     * The strategy scan finds the first idle unit and the first filled unit, in list order, and
     * stops at the filled one. A filled unit ahead of every idle unit ends loading early.
     * Otherwise the base rule decides. Example: [filled, idle] gives winner 0 and no idle index
     * yet, so true; [idle, filled] gives idle 0 and winner 1, so the base rule decides.
     */
    @Override
    public boolean isAllItemsFinished() {
        if (strategy == null || strategy.isEmpty() || strategy.isFilled()) {
            return true;
        }
        if (strategy.hasValidAnchor()) {
            return false;
        }

        int winnerIndex = -1;
        int noBiddingLastIndex = -1;

        for (int i = 0; i < strategy.items.size(); i++) {
            AdUnit unit = strategy.items.get(i);
            if (unit == null) {
                continue;
            }
            if (unit.isIdle() && noBiddingLastIndex == -1) {
                noBiddingLastIndex = i;
            } else if (unit.hasFilled()) {
                winnerIndex = i;
            }
            if (winnerIndex >= 0) {
                break;
            }
        }
        if (winnerIndex < 0 || (noBiddingLastIndex >= 0 && winnerIndex > noBiddingLastIndex)) {
            return super.isAllItemsFinished();
        }
        if (AdUtils.isLogEnabled()) {
            AdUtils.logDebug("SANAd.LoaderManager.M", String.format("%s hasFinished cause hasWinner %s", getDebugId(), strategy.items.get(winnerIndex)));
        }
        return true;
    }

    /**
     * Returns true only when the anchor load was started. It returns false when bidding already
     * fired, when there is no strategy or pending list, or when there is no anchor.
     */
    @Override
    public boolean isStrictSerial() {
        String mid = strategy == null ? "NULL PlacementStrategy" : strategy.posId;
        AdUtils.logDebug("SANAd.LoaderManager.M", String.format("%s fireHeaderBidding", mid));
        if (!headerBidStarted.compareAndSet(false, true)) {
            return false;
        }

        if (strategy == null || strategy.pendingItems == null) {
            return false;
        }

        // Replacing the earlier listener in the shared list keeps at most one listener per manager
        // registered.
        HbListener previousListener = headerBidListener;
        headerBidListener = new HbListener() {
            @Override
            public void onBidsReceived(List<HbAdapter> bidAdapters) {
                // asyncBidCallback
                LoaderManager ps = strategy;
                if (ps == null || bidAdapters == null || bidAdapters.size() == 0 || ps.pendingItems.size() == 0) {
                    return;
                }
                List<AdUnit> newItems = new ArrayList<>();
                synchronized (ps.pendingItems) {
                    Iterator<AdUnit> iterator = ps.pendingItems.iterator();
                    // one adapter list shared by all pending units
                    List<HbAdapter> remainingAdapters = new ArrayList<>(bidAdapters);
                    while (iterator.hasNext()) {
                        AdUnit unit = iterator.next();
                        if (unit.isHeaderBidding) {
                            boolean matched = false;
                            // Adapters passed over while searching for this unit are still
                            // offered to later units, because each unit scans the list afresh.
                            Iterator<HbAdapter> itAdapter = remainingAdapters.iterator();
                            while (itAdapter.hasNext()) {
                                HbAdapter adapter = itAdapter.next();
                                if (TextUtils.equals(adapter.key, unit.layer)) {
                                    // A matched unit takes the adapter as its fill checker and its
                                    // price cast to int, which truncates: 1.9 becomes 1.
                                    unit.fillChecker = adapter;
                                    unit.bid = (int) adapter.price;
                                    newItems.add(unit);
                                    itAdapter.remove();
                                    matched = true;
                                    break;
                                }
                            }
                            if (!matched) {
                                // no bid for this unit: it stays pending
                                continue;
                            }
                        }
                        iterator.remove();
                    }
                }
                // New units are appended and re-sorted under the items lock so readers never see
                // an unsorted list.
                if (newItems.size() > 0) {
                    synchronized (ps.items) {
                        ps.items.addAll(newItems);
                        ps.sortItems();
                    }
                }
            }
        };
        HbManager.getInstance();
        List<HbListener> listeners = HbManager.listeners;
        synchronized (listeners) {
            if (previousListener != null) {
                listeners.remove(previousListener);
            }
            if (!listeners.contains(headerBidListener)) {
                listeners.add(headerBidListener);
            }
        }
        AdUnit anchorItem = strategy.primaryItem;
        JSONArray jsonArr1 = new JSONArray();
        for (AdUnit unit : strategy.pendingItems) {
            // Anchor units, non-header-bidding units and units already ready send no bid request.
            if (unit.isAnchor || !unit.isHeaderBidding || unit.isReady()) {
                continue;
            }
            String loaderId = strategy.loaderId;
            // The request is built once per unit and reused on later runs. It stays null when the
            // loader id or the network name is empty, and then the unit adds nothing. The names
            // "fb" and "facebook", in any case, get the network-specific request type.
            if (unit.bidRequest == null && unit.isHeaderBidding) {
                String network = unit.name;
                unit.bidRequest = !TextUtils.isEmpty(loaderId) && !TextUtils.isEmpty(network)
                        ? ("fb".equalsIgnoreCase(network) || "facebook".equalsIgnoreCase(network)
                                ? new FacebookBidRequest(loaderId, network, unit.identity, unit.adType)
                                : new BidRequest(loaderId, unit.identity, unit.adType))
                        : null;
            }
            BidRequest request = unit.bidRequest;
            if (request != null && request.toJson() != null) {
                jsonArr1.put(request.toJson());
            }
        }
        // On this return the listener is already registered and headerBidStarted stays true.
        if (anchorItem == null) {
            return false;
        }
        // The anchor carries all collected bid requests as one JSON array string, or an empty
        // string when there are none.
        anchorItem.loadId = jsonArr1.length() > 0
                ? jsonArr1.toString()
                : "";
        doLoadItem(anchorItem);
        return true;
    }

    @Override
    public void onDestroy() {
        // Messages are removed first so no timeout or load fires during teardown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Clearing the flag and unregistering the listener stop later bids from reaching this
        // manager.
        headerBidStarted.set(false);
        if (headerBidListener != null) {
            HbManager.getInstance();
            List<HbListener> listeners = HbManager.listeners;
            synchronized (listeners) {
                listeners.remove(headerBidListener);
            }
            headerBidListener = null;
        }
    }

    /**
     * Removes any queued message of the same kind first, so at most one of each is pending. The
     * timeout (15) waits 120,000 ms per unit across pending and item lists: 2 pending and 3 items
     * give 600,000 ms. Messages 5 and 0 wait the strategy's delayTime.
     */
    public final void scheduleTimeout(int msg) {
        if (hasFinishedLoad.get() || handler == null || strategy == null) {
            return;
        }
        handler.removeMessages(msg);
        long delay = 0;
        if (15 == msg) {
            int sum = strategy.pendingItems.size() + strategy.items.size();
            delay = 120000 * sum;
        } else {
            delay = strategy.delayTime;
        }
        // A delay of zero or less queues nothing, so with delayTime 0 messages 5 and 0 are never
        // sent.
        if (delay > 0) {
            handler.sendEmptyMessageDelayed(msg, delay);
        }
    }

    /**
     * Clearing both flags lets the next load fire bidding and schedule the timeout again.
     */
    @Override
    public void resetState() {
        super.resetState();
        headerBidStarted.set(false);
        timeoutScheduled.set(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The first call after a reset schedules the timeout and the delayed step; later calls queue a
     * load after delayTime.
     */
    @Override
    public void loadNext() {
        super.loadNext();
        if (timeoutScheduled.compareAndSet(false, true)) {
            scheduleTimeout(15);
            scheduleTimeout(5);
        } else {
            scheduleTimeout(0);
        }
    }

}
