/*
 * Action handler of type -4 for items with a card button. Both perform and performFallback show
 * the reserve popup without auto-reserving, labelled cardbutton, and report whether it was shown.
 */
package app.reserve.handlers;

import android.content.Context;

import ad.action.ActionHandler;
import ad.action.ActionResult;
import ad.action.AdWrapper;
import ads.request.AdItem;
import reserve.popup.AdConfig;

public class CardButtonHandler implements ActionHandler {
    @Override
    public int getType() {
        return -4;
    }

    @Override
    public void performAsync(String packageName, String countStr, ResolveCallback callback) {
        // Resolves at once with true and no value.
        callback.onResolved(true, null);
    }

    @Override
    public ActionResult perform(Context context, AdItem adItem, String adTag, AdWrapper adWrapper) {
        boolean isShowed = AdConfig.showReserve(
                context,
                adItem,
                false,
                "cardbutton");
        ActionResult.Builder builder = new ActionResult.Builder(isShowed);
        return new ActionResult(builder);
    }

    @Override
    public ActionResult performFallback(Context context, AdItem adItem, String adTag, AdWrapper adWrapper) {
        boolean isShowed = AdConfig.showReserve(
                context,
                adItem,
                false,
                "cardbutton");
        ActionResult.Builder builder = new ActionResult.Builder(isShowed);
        return new ActionResult(builder);
    }

    @Override
    public boolean canHandle(AdItem adItem, int viewType) {
        // adItem must not be null here; unlike the landing handler there is no null check.
        return adItem.getCardButton() != null;
    }
}
