/*
 * Receives the bids an ad response yields, one adapter per bid.
 */
package app.bidding;

import java.util.List;

public interface HbListener {

    void onBidsReceived(List<HbAdapter> bidAdapters);
}
