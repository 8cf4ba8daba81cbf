package app.bidding;

import java.util.ArrayList;
import java.util.List;

/**
 * The header-bidding hub: the ad response hands its bids to every registered listener.
 */
public class HbManager {

    public static final List<HbListener> listeners = new ArrayList<>();
    public static volatile HbManager instance;

    public static HbManager getInstance() {
        if (instance == null) {
            synchronized (HbManager.class) {
                if (instance == null) {
                    instance = new HbManager();
                }
            }
        }
        return instance;
    }
}
