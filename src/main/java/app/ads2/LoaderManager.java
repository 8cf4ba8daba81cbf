/*
 * Holds the ad units of one placement and decides the order they load in. The cloud-config
 * constructor builds a unit per network_config entry, sets anchor and header-bidding units aside
 * in pendingItems when there are several entries, and calls sortItems, which orders items by bid,
 * or by level and then bid, through compareItems. updatePriority opens a batch once and setState
 * stamps every unit once on fill; findNextItems picks the next units from items, and
 * movePendingToItems folds the side list back in. items and pendingItems each act as their own
 * lock in several methods.
 */
package app.ads2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.core.AdConfig;
import app.ads.core.AdUnit;
import app.ads.core.BannerSize;
import ad.loader.LoadStrategy;
import ad.loader.PriorityMode;
import ad.loader.SerialMode;

/**
 * 多级别丶多网络管理器(loader)
 */

public class LoaderManager {
    public final String loaderId;
    public final String posId;
    public final List<AdUnit> items = new ArrayList<>();
    /**
     * Anchor and header-bidding units kept out of items when the placement has more than one
     * network; they sort after items in toJson and join items only through movePendingToItems.
     */
    public final List<AdUnit> pendingItems = new ArrayList<>();
    /**
     * Set by the cloud-config constructor to the last anchor entry in network_config, so with two
     * anchors the later one wins.
     */
    public AdUnit primaryItem; // 锚点网络
    public AdConfig config;
    public BannerSize tag;
    public Map<String, String> extras;
    public long lastFillTime;
    public String batchId;
    public long batchStartTime;
    /**
     * Starts at -1; isFilled treats 2 and 3 as filled, and setState stamps the units on the first
     * such change.
     */
    public int state = -1;
    public LoadStrategy priority = LoadStrategy.DEFAULT;
    public SerialMode serialMode = SerialMode.SERIAL_SOFT;
    // 支持分层级使用
    public boolean levelMode;
    public long waitTime;
    public String subTabName;
    /**
     * Together with batchStartTime, this gives the start time passed to selectWaterfall in
     * findNextItems, and hasValidAnchor measures the anchor's age from it.
     */
    public long lastAnchorTime;
    public long anchorTimeout;
    public long anchorWaitTime;
    public boolean released;
    public long delayTime;
    /**
     * Leaves every timing field at 0 and items empty, unlike the cloud-config constructor, which
     * applies its defaults.
     */
    public LoaderManager(String posId, AdConfig config) {
        waitTime = 0;
        delayTime = 0;
        anchorTimeout = 0;
        anchorWaitTime = 0;
        this.posId = posId;
        this.config = config;
        this.loaderId = UUID.randomUUID().toString();
    }

    // 传递广告位配置(cloud config)
    public LoaderManager(AdConfig config, JSONObject posConfig) {
        loaderId = UUID.randomUUID().toString();
        this.config = config;
        posId = posConfig.optString("pos_id");
        // Defaults apply only when a key is missing: 1000 ms delay, no wait, a 3000 ms anchor
        // timeout and a 1000 ms anchor wait.
        delayTime = posConfig.optLong("delay_time", 1000);
        waitTime = posConfig.optLong("wait_time", 0);
        anchorTimeout = posConfig.optLong("anchor_time_out", 3000);
        anchorWaitTime = posConfig.optLong("anchor_wait_time", 1000);
        subTabName = posConfig.optString("sub_tab_name", "1000");
        String loadMode = posConfig.optString("load_mode", "ecpm");
        // 其他类型设置 ecpm#广告评分
        levelMode = loadMode.equalsIgnoreCase("level") || loadMode.equals("2");
        if (!posConfig.has("network_config")) {
            return;
        }
        try {
            JSONArray networkConfig = posConfig.getJSONArray("network_config");
            for (int i = 0; i < networkConfig.length(); i++) {
                JSONObject adConfig = networkConfig.getJSONObject(i);
                // These placement-wide values are written into each entry before the AdUnit reads
                // it, so every unit inherits the same timing and level setting.
                adConfig.put("delay_time", delayTime);
                adConfig.put("wait_time", waitTime);
                adConfig.put("support_level", levelMode);
                adConfig.put("anchor_wait_time", anchorWaitTime);
                AdUnit item = new AdUnit(posId, this.loaderId, adConfig);
                item.adType = config;
                if (item.isAnchor) {
                    this.primaryItem = item;
                }
                // 多个网络时, 锚点与header-bidding放入待处理列表
                if (networkConfig.length() > 1 && (item.isAnchor || item.isHeaderBidding)) {
                    this.pendingItems.add(item);
                    continue;
                }
                this.items.add(item);
            }
            // Runs only when parsing completes; an exception thrown part-way through is swallowed,
            // which leaves the units added so far unsorted.
            sortItems();
        } catch (Exception e) {
        }
    }

    /**
     * Negative puts src first, and higher bids come first. Two special cases apply only when
     * exactly one unit is an anchor. If either unit has filled and the bids are equal, the anchor
     * goes first. If neither has filled and the anchor's bid is still 0, the anchor goes last. For
     * example, an unfilled anchor with bid 0 against a unit with bid 5 returns 1 when src is the
     * anchor.
     */
    public static int compareItems(AdUnit src, AdUnit dst) {
        boolean srcAnchored = src.isAnchor || dst.isAnchor;
        boolean anchored = src.isAnchor && dst.isAnchor;
        boolean filled = src.hasFilled() || dst.hasFilled();
        boolean srcIsAnchor = src.isAnchor;
        // anchor is bidding but not bidded
        boolean anchorBidding = (srcIsAnchor && src.bid == 0) || (dst.isAnchor && dst.bid == 0);
        // load[head-bidding] & filled at the same time & the same tier bid
        if (srcAnchored && !anchored && filled && src.bid == dst.bid) {
            return (srcIsAnchor ? 0 : 1) - ((dst.isAnchor ? 0 : 1));
        }
        // anchor is bidding but not bidded & !filled
        if (srcAnchored && !anchored && !filled && anchorBidding) {
            return ((dst.isAnchor ? 0 : 1) - ((srcIsAnchor ? 0 : 1)));
        }
        long delta = dst.bid - src.bid;
        if (delta != 0) {
            return (delta > 0) ? 1 : -1;
        }
        return 0;
    }

    /**
     * Returns true as soon as some unit is neither idle nor filled, checking pendingItems before
     * items; it returns false when every unit is idle or filled, and also after release.
     */
    public boolean isExhausted() {
        if (released) {
            return false;
        }
        boolean exhausted = true;
        // header-bidding
        synchronized (pendingItems) {
            for (AdUnit item : pendingItems) {
                if (item == null) {
                    continue;
                }
                if (item.isIdle() || item.isFilled()) {
                    continue;
                }
                exhausted = false;
                break;
            }
        }
        if (!exhausted) {
            return true; // 没有遍历结束（可能有待加载的item）
        }
        synchronized (items) {
            for (AdUnit item : items) {
                if (item == null) {
                    continue;
                }
                if (item.isIdle() || item.isFilled()) {
                    continue;
                }
                exhausted = false;
                break;
            }
        }
        return !exhausted;
    }

    public String getCacheKey() {
        // Uses the tag's string form; a null tag gives just the config name, and a null config
        // throws here, unlike getAdTypeName.
        return config.name + (tag == null ? "" : tag);
    }

    /**
     * Only a change to a strategy with priority 30 or more, while no batch has started, creates a
     * batch id and stamps every unit with it; priority itself is updated on every call.
     */
    public void updatePriority(LoadStrategy loadType) {
        if (priority != loadType && loadType.priority >= 30) {
            if (batchStartTime <= 0) {
                this.batchId = UUID.randomUUID().toString();
                this.batchStartTime = System.currentTimeMillis();
                // 更新启动时间
                for (AdUnit item : this.pendingItems) {
                    item.batchTime = System.currentTimeMillis();
                    item.batchId = batchId;
                }
                for (AdUnit item : this.items) {
                    item.batchTime = System.currentTimeMillis();
                    item.batchId = batchId;
                }
            }
        }
        this.priority = loadType;
    }

    /**
     * 按bid重新排序
     */
    public final void sortItems() {
        synchronized (items) {
            if (items.size() < 1) {
                return;
            }
            // In level mode, priorityComparator orders by level first, but only when both units
            // have a level of 0 or more.
            Collections.sort(items, levelMode ? priorityComparator : ecpmComparator);
            // Compresses levels into consecutive numbers starting at 0. For example, sorted levels
            // 3, 3, 7 give tempLevel 3, so they become 0, 0, 1. Units at level -1 keep it but
            // still get an index.
            int tempLevel = levelMode ? items.get(0).level : -1;
            int level = 0;
            for (int i = 0; i < items.size(); i++) {
                AdUnit item = items.get(i);
                if (levelMode && item.level > -1) {
                    if (item.level > tempLevel) {
                        level++;
                        tempLevel = item.level;
                    }
                    item.level = level;
                }
                // index records the position after sorting; toJson continues this numbering for
                // pendingItems.
                item.index = i;
            }
        }
    }

    public String toJson() {
        JSONArray itemArray = new JSONArray();
        try {
            for (AdUnit item : items) {
                itemArray.put(item.toJson());
            }
            int baseIdx = items.size();
            for (AdUnit item : pendingItems) {
                // Overwrites the pending units' index so they number on from the last item.
                item.index = baseIdx++;
                itemArray.put(item.toJson());
            }
        } catch (Exception e) {
        }
        return itemArray.toString();
    }

    public void setState(int state) {
        // Entering state 2 from another state, or any call with state 3, qualifies; lastFillTime
        // then blocks any later stamping.
        if ((this.state != state && (state == 2)) || state == 3) {
            if (lastFillTime <= 0) {
                synchronized (pendingItems) {
                    for (AdUnit item : pendingItems) {
                        String priorityName = priority.getLowerName();
                        String serialName = serialMode.getLowerName();
                        item.stateTime = System.currentTimeMillis();
                        item.priorityName = priorityName;
                        item.serialName = serialName;
                    }
                }
                synchronized (items) {
                    for (AdUnit item : items) {
                        String priorityName = priority.getLowerName();
                        String serialName = serialMode.getLowerName();
                        item.stateTime = System.currentTimeMillis();
                        item.priorityName = priorityName;
                        item.serialName = serialName;
                    }
                }
                lastFillTime = System.currentTimeMillis();
            }
        }
        this.state = state;
    }

    public void movePendingToItems() {
        List<AdUnit> moveItems;
        synchronized (pendingItems) {
            for (AdUnit pendingItem : this.pendingItems) {
                if (pendingItem.isLoading()) {
                    // Loading units are put into state 4 before and after the merge. The two locks
                    // are taken one after the other, never nested.
                    pendingItem.setState(4);
                }
            }
            moveItems = new ArrayList<>(pendingItems);
            pendingItems.clear();
        }
        synchronized (items) {
            if (!moveItems.isEmpty()) {
                items.addAll(moveItems);
            }
            for (AdUnit reserveItem : items) {
                if (reserveItem.isLoading()) {
                    reserveItem.setState(4);
                }
            }
        }
    }

    public boolean isEmpty() {
        return items.isEmpty() && pendingItems.isEmpty();
    }

    public List<AdUnit> findNextItems(boolean skipDelay) {
        List<AdUnit> nextList;
        // The waterfall timing starts from whichever is later, the last anchor time or the batch
        // start.
        long sliceTime = Math.max(lastAnchorTime, batchStartTime);
        synchronized (items) {
            nextList = AdUtils.selectWaterfall(items, serialMode, sliceTime, skipDelay);
        }
        if (app.callback.AdUtils.isLogEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append(posId).append("#").append(loaderId).append("#findNextItems").append("@").append(serialMode).append(" on ").append(System.currentTimeMillis() - sliceTime).append("\n");
            for (AdUnit nextItem : nextList) {
                builder.append("    ").append(nextItem).append("\n");
            }
            app.callback.AdUtils.logDebug("LoaderManager.PS", builder.toString());
        }
        return nextList;
    }

    public boolean hasValidAnchor() {
        // 存在锚点且未过期
        return this.primaryItem != null && this.lastAnchorTime > 0 && (System.currentTimeMillis() - this.lastAnchorTime) < this.anchorTimeout && !this.primaryItem.isFilled();
    }

    public boolean isFilled() {
        // Release alone also counts as filled.
        return released || state == 2 || state == 3;
    }

    public String getAdTypeName() {
        return config == null ? "" : config.name;
    }

    public PriorityMode getLoadMode() {
        return levelMode ? PriorityMode.LEVEL : PriorityMode.ECPM;
    }

    // 比价排序
    public static final Comparator<AdUnit> ecpmComparator = new Comparator<AdUnit>() {
        @Override
        public int compare(AdUnit src, AdUnit dst) {
            return compareItems(src, dst);
        }
    };

    public static final Comparator<AdUnit> priorityComparator = new Comparator<AdUnit>() {
        @Override
        public int compare(AdUnit src, AdUnit dst) {
            // first order by level
            if (src.level >= 0 && dst.level >= 0 && src.level != dst.level) {
                // Lower level sorts first; ties and unset levels fall through to the bid
                // comparison.
                return (src.level - dst.level);
            }
            return compareItems(src, dst);
        }
    };


}
