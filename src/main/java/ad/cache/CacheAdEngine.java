/*
 * Picks the cached ad to show for a placement. getNextAd loads stored ads through AdCacheDatabase,
 * drops invalid or skipped ones, and runs the rest through frequency-cap, installed-app,
 * reservation and material-readiness checks. Rejected ads that are also expired are deleted, and
 * the survivors go to selectBestAd, which sorts and ranks candidates and returns the first one
 * holding an ad. canShowCacheAd runs a similar check on a single ad, but returns a numeric result
 * code with a show flag instead of filtering. Both checks use ServerClock time and report material
 * readiness through MadsStats.
 */
package ad.cache;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.reserve.ReserveAdManager;
import ad.util.AdComparators;
import ad.util.AppContext;
import ad.util.PackageUtils;
import ad.util.SourceDownloadUtils;
import ads.request.AdDeepLink;
import ads.request.AdFrequencyCap;
import ads.request.AdItem;
import ads.stats.MadsStats;
import app.callback.AdUtils;
import timing.ServerClock;

public class CacheAdEngine {

    public static CacheAdEngine instance;

    /**
     * Returns a pair of result code and show flag; each failed check returns at once with its own
     * code and false, so only the first failing rule is reported.
     */
    public final Pair<Integer, Boolean> canShowCacheAd(AdItem ad) {
        boolean canShow = false;
        final AdFrequencyCap adFrequencyCap = ad.getFrequencyCap();
        if (adFrequencyCap == null) {
            // Without a frequency cap the ad can never be shown from cache.
            return new Pair<>(9302, canShow);
        } else {
            String logId = ad.getPlacementId() + "|" + ad.getAdId() + "|" + ad.getCreativeId();
            if (ad.isUnreached()) {

                AdUtils.logDebug("Mads.Engine", logId + "#canShowCacheAd false: isUnreached");
                return new Pair<>(9303, canShow);
            } else if (ad.isExpired()) {
                AdUtils.logDebug("Mads.Engine", logId + "#canShowCacheAd false: isExpired");
                // 9304 is also the code for the show-interval rejection below, so the two cases
                // share a code.
                return new Pair<>(9304, canShow);
            } else {
                // Creative types 1 and 5 skip the cap, installed-app and reservation checks and go
                // straight to the readiness check.
                boolean isAdVideoAd =ad.getCreativeType() == 1 || ad.getCreativeType() == 5;

                if (!isAdVideoAd) {

                    final int totalShow =  adFrequencyCap.totalShowLimit;
                    final int totaldayLimit = adFrequencyCap.dayShowLimit;
                    final long showInterval = adFrequencyCap.showInterval;
                    final int totalClickLimit =  adFrequencyCap.totalClickLimit;
                    long currentTimestamp = ServerClock.getInstance().getAdjustedTime();
                    // The absolute value treats a show time ahead of the adjusted clock as recent
                    // too. Example: interval 60000 and last show 20000 ms away gives 20000 <
                    // 60000, so the ad is rejected.
                    final long absShowInterval = Math.abs(currentTimestamp - ad.getShowTime());

                    if (absShowInterval < showInterval) {
                        AdUtils.logDebug("Mads.Engine", logId + "#canShowCacheAd false  : showInterval");
                        return new Pair<>(9304, canShow);
                    }

                    // A limit of -1 means no limit; with a limit of 3 and 3 recorded clicks the ad
                    // is rejected.
                    if (ad.getClickCount() >= totalClickLimit && totalClickLimit != -1) {
                        AdUtils.logDebug("Mads.Engine", logId +"#canShowCacheAd false  : totalClickCount");
                        return new Pair<>(9305, canShow);
                    }

                    if (ad.getShowCount() >= totalShow && totalShow != -1) {
                        AdUtils.logDebug("Mads.Engine", logId + "#canShowCacheAd false  : totalShowCount");
                        return new Pair<>(9306, canShow);
                    }

                    if (ad.getDayShowCount() >= totaldayLimit && totaldayLimit != -1) {
                        AdUtils.logDebug("Mads.Engine", logId + "#canShowCacheAd false  : dayShowCount");
                        return new Pair<>(9307, canShow);
                    }

                    AdDeepLink deepLink = ad.getDeepLink();
                    // An offline ad whose deep-link package is already installed is rejected
                    // unless its source type is 6.
                    if (ad.getSourceType() != 6 && ad.isOffline() && deepLink != null && PackageUtils.isAppInstalled(AppContext.context, deepLink.getPackageName())) {
                        AdUtils.logDebug("Mads.Engine", logId + "#canShowCacheAd false  : isOfflineAd&&isAppInstalled pkg : " + deepLink.getPackageName());
                        return new Pair<>(9308, canShow);
                    }

                    // A reserve ad is rejected when the event bus holds an active record for the
                    // same package, ad and creative.
                    if (ad.getReserveInfo() != null && deepLink != null) {
                        AdEventBus adEventBus = AdEventBus.getInstance();
                        String deepLinkPackageName = deepLink.getPackageName();
                        String adId = ad.getAdId();
                        String creativeId = ad.getCreativeId();
                        AdInfo adInfo = adEventBus.findAdInfo(deepLinkPackageName, adId, creativeId);
                        if (adInfo != null && adInfo.isActive) {
                            return new Pair<>(9309, canShow);
                        }
                    }
                }

                // The first value says whether the ad's materials are ready; the second names a
                // resource type. The status is reported before the code is chosen.
                Pair<Boolean, String> hasReadyLocalType = SourceDownloadUtils.findNotReadyType(ad);
                MadsStats.reportResReadyStatus(hasReadyLocalType.first, ad.getPlacementId(), ad.getAdId(), ad.getCreativeId(), ad.isOffline(), hasReadyLocalType.second);
                boolean checkHasReady = hasReadyLocalType.first;

                // Stays -1 unless the type is one of the three strings below.
                int code = -1;
                if ("image".equals(hasReadyLocalType.second)) {
                    code = 9310;
                } else if ("video".equals(hasReadyLocalType.second)) {
                    code = 9311;
                } else if ("landingpage".equals(hasReadyLocalType.second)) {
                    code = 9312;
                }

                // Only an online ad missing an image gets a second readiness check; the code
                // becomes 9313 whatever that check returns.
                if (!checkHasReady && "image".equalsIgnoreCase(hasReadyLocalType.second) && !ad.isOffline()) {
                    long currentTime = System.currentTimeMillis();
                    checkHasReady = SourceDownloadUtils.isMaterialReady(ad);
                    code = 9313;
                    MadsStats.reportRetryResult(checkHasReady, ad.getPlacementId(), ad.getAdId(), ad.getCreativeId(), currentTime);
                }

                if (checkHasReady) {
                    AdUtils.logDebug("Mads.Engine", "result tru, adid = " + ad.getAdId() + "; cid = " + ad.getCreativeId());
                } else {
                    AdUtils.logVerbose("Mads.Engine", logId + "#canShowCacheAd checkHasReady: result = false; SourceDownResult =  false  type =  " + hasReadyLocalType.second);
                }

                return new Pair<>(code, checkHasReady);
            }
        }
    }

    /**
     * Unlike canShowCacheAd, there is no creative-type bypass, a reserve ad is judged by
     * ReserveAdManager, and a permitted reserve ad skips the readiness check. Returns null when no
     * ad survives.
     */
    public AdItem getNextAd(String placementId) {
        AdCacheDatabase adDb = AdCacheDatabase.getInstance();
        List<AdItem> originAds = adDb.listNativeAds(placementId);

        AdUtils.logDebug("Mads.Engine", "List Active Native AdsII, size: " + originAds.size() + ", placementId: " + placementId);

        List<AdItem> actualAds = new ArrayList<>();

        for (AdItem ad : originAds) {
            if (!ad.isInvalid() && !ad.isSkipped()) {
                AdFrequencyCap frequencyCap = ad.getFrequencyCap();
                boolean canShow = false;

                // Breaking out of this block skips the shared reason log below, which is used by
                // the readiness path, since it logs its own result, and by a permitted reserve ad.
                checkShow:
                if (frequencyCap != null) {
                    String logId = ad.getPlacementId() + "|" + ad.getAdId() + "|" + ad.getCreativeId();
                    String reason;
                    if (ad.isUnreached()) {
                        reason = logId + "#canShow false: isUnreached";
                    } else if (ad.isExpired()) {
                        reason = logId + "#canShow false: isExpired";
                    } else {
                        int totalShowLimit = frequencyCap.totalShowLimit;
                        int dayShowLimit = frequencyCap.dayShowLimit;
                        long showInterval = frequencyCap.showInterval;
                        int totalClickLimit = frequencyCap.totalClickLimit;
                        long absShowInterval = Math.abs(ServerClock.getInstance().getAdjustedTime() - ad.getShowTime());

                        if (absShowInterval < showInterval) {
                            reason = logId + "#canShow false  , showInterval:" + showInterval + ", current showInterval:" + absShowInterval;
                        } else if (ad.getClickCount() >= totalClickLimit && totalClickLimit != -1) {
                            reason = logId + "#canShow false  , totalClickCount:" + totalClickLimit + ", ClickCount:" + ad.getClickCount();
                        } else if (ad.getShowCount() >= totalShowLimit && totalShowLimit != -1) {
                            reason = logId + "#canShow false  , totalShowCount" + totalShowLimit + ", ShowCount:" + ad.getShowCount();
                        } else if (ad.getDayShowCount() >= dayShowLimit && dayShowLimit != -1) {
                            reason = logId + "#canShow false  : totalDayShowCount" + dayShowLimit + ", DayShowCount:" + ad.getDayShowCount();
                        } else {
                            AdDeepLink deepLink = ad.getDeepLink();
                            if (ad.getSourceType() != 6 && ad.isOffline() && deepLink != null && PackageUtils.isAppInstalled(AppContext.context, deepLink.getPackageName())) {
                                reason = logId + "#canShow false  : isOfflineAd&&isAppInstalled pkg : " + deepLink.getPackageName();
                            } else if (ad.getReserveInfo() == null || deepLink == null) {
                                Pair<Boolean, String> hasReadyLocalType = SourceDownloadUtils.findNotReadyType(ad);
                                MadsStats.reportResReadyStatus(hasReadyLocalType.first, ad.getPlacementId(), ad.getAdId(), ad.getCreativeId(), ad.isOffline(), hasReadyLocalType.second);
                                canShow = hasReadyLocalType.first;
                                // As in canShowCacheAd, only an online ad missing an image is
                                // retried.
                                if (!canShow && "image".equalsIgnoreCase(hasReadyLocalType.second) && !ad.isOffline()) {
                                    long currentTime = System.currentTimeMillis();
                                    canShow = SourceDownloadUtils.isMaterialReady(ad);
                                    MadsStats.reportRetryResult(canShow, ad.getPlacementId(), ad.getAdId(), ad.getCreativeId(), currentTime);
                                }
                                if (!canShow) {
                                    AdUtils.logVerbose("Mads.Engine", logId + "#canShow checkHasReady SourceDownResult = false ; type =  " + hasReadyLocalType.second);
                                }
                                break checkShow;
                            } else {
                                String deepLinkPackageName = deepLink.getPackageName();
                                String adId = ad.getAdId();
                                String creativeId = ad.getCreativeId();
                                canShow = ReserveAdManager.getInstance().canShowReserveAd(deepLinkPackageName, adId, creativeId);
                                if (canShow) {
                                    break checkShow;
                                }
                                reason = logId + "#canShow false  : reserve ad had been booked or don't support reserve ad in Gp version, adId = " + ad.getAdId();
                            }
                        }
                    }
                    AdUtils.logDebug("Mads.Engine", reason);
                }

                // Rejected ads go to removeExpiredAd, which deletes only the expired ones;
                // rejected ads that are not expired stay cached for later calls.
                if (!canShow) {
                    removeExpiredAd(ad);
                    continue;
                }
                actualAds.add(ad);
            }
        }

        return selectBestAd(actualAds);
    }

    public static CacheAdEngine getInstance() {
        if (instance == null) {
            synchronized(CacheAdEngine.class) {
                if (instance == null) {
                    instance = new CacheAdEngine();
                }
            }
        }

        return instance;
    }

    /**
     * Builds candidates from the ads, sorts them with candidateComparator and ranks them, then
     * returns the ad of the first candidate whose ad is not null. Returns null for an empty list
     * or when no candidate holds an ad.
     */
    public final AdItem selectBestAd(List<AdItem> adItems) {
        List<AdCandidate> singleEcpmAds = AdCandidate.buildCandidates(adItems);
        Collections.sort(singleEcpmAds, AdComparators.candidateComparator);
        AdCandidate.rank(singleEcpmAds);
        if (singleEcpmAds.isEmpty()) {
            return null;
        } else {
            for (AdCandidate item : singleEcpmAds) {
                AdItem ad = item.getAd();
                if (ad != null) {
                    return ad;
                }
            }

            return null;
        }
    }

    /**
     * Only expired ads are deleted, by ad id, through deleteAd's transactional table-helper
     * delete.
     */
    public final void removeExpiredAd(AdItem ad) {
        if (ad.isExpired()) {
            AdCacheDatabase.getInstance().deleteAd(ad.getAdId());
        }
    }
}
