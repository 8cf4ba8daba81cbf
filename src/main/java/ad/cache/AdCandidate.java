package ad.cache;

import java.util.ArrayList;
import java.util.List;

import ads.request.AdItem;

/**
 * A cached ad as a candidate for the next show: its level (the ad's price, ecpm), the time the
 * server last changed it, its sort order and, in detail, its weight (rank) and its place in the
 * ranked list.
 */
public class AdCandidate {

    public final AdItem ad;
    public Detail detail;

    public AdCandidate(AdItem ad) {
        this.ad = ad;
        detail = new Detail();
        detail.rank = ad.getWeight();
    }

    public static List<AdCandidate> buildCandidates(List<AdItem> ads) {
        List<AdCandidate> candidates = new ArrayList<>();
        if (ads != null) {
            for (AdItem ad : ads) {
                if (ad != null) {
                    candidates.add(new AdCandidate(ad));
                }
            }
        }
        return candidates;
    }

    /** Numbers the sorted candidates from 0. */
    public static void rank(List<AdCandidate> candidates) {
        for (int i = 0; i < candidates.size(); i++) {
            AdCandidate candidate = candidates.get(i);
            if (candidate.detail == null) {
                candidate.detail = new Detail();
            }
            candidate.detail.position = i;
        }
    }

    public AdItem getAd() {
        return ad;
    }

    public int getLevel() {
        return ad.getPrice();
    }

    public long getCreateTime() {
        return ad.getModifyTime();
    }

    public int getOrder() {
        return ad.getSortIndex();
    }

    public static class Detail {
        public int rank;
        public int position;
    }
}
