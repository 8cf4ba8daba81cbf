/*
 * Supplies two comparators for ordering ads: request items by price, then position, then weight,
 * and cache candidates by level, then creation time, then order, then detail rank.
 */
package ad.util;

import java.util.Comparator;

import ad.cache.AdCandidate;
import ads.request.AdItem;

public class AdComparators {

    /**
     * Price decides only when both items have an ad net (getEvdaDor non-null). For example, prices
     * 5 and 8 give 8-5=3, so the dearer rhs sorts first. Ties fall to ascending position, then
     * descending weight.
     */
    public static Comparator<AdItem> adComparator = new Comparator<AdItem>() {
        @Override
        public int compare(AdItem lhs, AdItem rhs) {
            if (lhs.getEvdaDor() != null && rhs.getEvdaDor() != null) {
                int price = rhs.getPrice() - lhs.getPrice();
                if (price != 0) {
                    return price;
                }
            }
            int position = lhs.getPosition() - rhs.getPosition();
            if (position == 0) {
                position = rhs.getWeight() - lhs.getWeight();
            }
            return position;
        }
    };


    /**
     * A level of -1 on either side skips the descending-level step. A level of 0 on either side
     * skips the newest-first creation-time step. The last resort is ascending order, then
     * descending detail rank.
     */
    public static Comparator<AdCandidate> candidateComparator = new Comparator<AdCandidate>() {

        @Override
        public int compare(AdCandidate o1, AdCandidate o2) {
            if (o1.getLevel() != -1 && o2.getLevel() != -1) {
                int val = o2.getLevel() - o1.getLevel();
                if (val != 0) {
                    return val;
                }
            }

            if (o1.getLevel() != 0 && o2.getLevel() != 0) {
                long diff = o2.getCreateTime() - o1.getCreateTime();
                // Reduces the long difference to its sign, so large time gaps cannot overflow an
                // int.
                int hp = diff == 0L ? 0 : (diff > 0L ? 1 : -1);
                if (hp != 0) {
                    return hp;
                }
            }

            int order = o1.getOrder() - o2.getOrder();
            if (order == 0) {
                // Comparing mutates the candidates: a missing detail is replaced by a new Detail,
                // whose default rank is then used in the tie-break.
                if (o2.detail == null) {
                    o2.detail = new AdCandidate.Detail();
                }
                int rank = o2.detail.rank;
                if (o1.detail == null) {
                    o1.detail = new AdCandidate.Detail();
                }
                order = rank - o1.detail.rank;
            }
            return order;

        }
    };

}
