/*
 * Wraps a Google Play Billing client for one-time ("inapp") products and reports results through a
 * PurchaseListener. The constructor builds the client and starts its connection. When setup
 * succeeds, the connection first queries owned purchases and then the details of the given SKUs.
 * Purchase updates go through onPurchasesUpdated, which acknowledges completed purchases and
 * reconnects after a disconnect. launchBillingFLow opens the purchase screen, and endConnection
 * shuts the client down.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import app.handlers.AcknowledgeListener;
import app.handlers.IapHelperListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Keep
public class IAPHelper {
  public final String TAG = IAPHelper.class.getSimpleName();
  /**
   * Not final because endConnection sets it to null; every other method dereferences it, so none
   * may be called after that.
   */
  private BillingClient mBillingClient;
  private final List<String> skuList;
  private final Context context;
  private final PurchaseListener IAPHelperListener;

  /**
   * context must be non-null, and it must be an Activity if launchBillingFLow will be used.
   */
  public IAPHelper(Context context, PurchaseListener IAPHelperListener, List<String> skuList) {
    this.context = context;
    this.IAPHelperListener = IAPHelperListener;
    this.skuList = skuList;
    PurchasesUpdatedListener purchasesUpdatedListener = getPurchaseUpdatedListener();

    if (context == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    if (purchasesUpdatedListener == null) {
      throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
    }

    // Set up the BillingClient
    mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
    // A newly built client is not yet connected, so this branch starts the connection, and the
    // setup callback runs the first queries.
    if (!mBillingClient.isReady()) {
      Log.d(TAG, "BillingClient: Start connection...");
      startConnection();
    }
  }


  private void startConnection() {
    BillingClient billingClient = mBillingClient;
    BillingClientStateListener stateListener = new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());

        // 0 is BillingResponseCode.OK; on any other setup result no queries run and nothing is
        // reported to the listener.
        if (responseCode == 0) {
          getPurchasedItems();
          getSKUDetails(skuList);
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
      }
    };
    billingClient.startConnection(stateListener);
  }

  /**
   * 0 (OK) sends each purchase through acknowledgePurchase, 1 (USER_CANCELED) is only logged, and
   * -1 (SERVICE_DISCONNECTED) reconnects, which on success reruns both initial queries; other
   * codes are ignored.
   */
  public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
    int responseCode = billingResult.getResponseCode();

    if (responseCode == 0) {
      // An OK result with a null list does nothing.
      if (purchases != null) {

        for (Iterator iterator = purchases.iterator(); iterator.hasNext(); ) {
          Purchase purchase = (Purchase) iterator.next();
          acknowledgePurchase(purchase);
        }
      }

    } else if (responseCode == 1) {
      Log.d(TAG, "user cancelled");
    } else if (responseCode == -1) {
      Log.d(TAG, "service disconnected");
      startConnection();
    }
  }

  public void acknowledgePurchase(Purchase purchase) {
    // A pending purchase gets neither an acknowledgement nor a listener callback.
    if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
      // Acknowledge the purchase, then notify the listener

      AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
          .setPurchaseToken(purchase.getPurchaseToken()).build();
      BillingClient billingClient = mBillingClient;
      AcknowledgeListener acknowledgeListener = AcknowledgeListener.INSTANCE;
      // The acknowledgement is asynchronous, and its result goes to the shared AcknowledgeListener
      // instance, so the callback below runs right after the request is sent, not after it
      // completes.
      billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);


      if (IAPHelperListener != null) {
        IAPHelperListener.onPurchaseAcknowledged(purchase);
      }
    }
  }

  public void endConnection() {
    // A client that is not ready is left in place and not ended.
    if (mBillingClient != null && mBillingClient.isReady()) {
      mBillingClient.endConnection();
      mBillingClient = null;
    }
  }

  public void getPurchasedItems() {

    // "inapp" is the one-time product type, so subscriptions are not included; this call returns
    // its result directly rather than through a callback.
    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases("inapp");

    if (IAPHelperListener != null) {
      IAPHelperListener.onPurchasedItemsReceived(purchasesResult.getPurchasesList());
    }
  }

  public void getSKUDetails(List<String> skuList) {
    // A new map per call, keyed by SKU id; for example, asking for two ids that both come back
    // yields a two-entry map.
    final HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();

    List list= new ArrayList(skuList);
    BillingClient billingClient=mBillingClient;
     SkuDetailsResponseListener responseListener=new SkuDetailsResponseListener() {
       @Override
       public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
         int responseCode = billingResult.getResponseCode();
         // On an error code or a null list, the listener is not called at all.
         if (responseCode == 0) {
           if (list != null) {
             for (SkuDetails skuDetails : list) {

               skuDetailsHashMap.put(skuDetails.getSku(), skuDetails);
             }

             if (IAPHelperListener != null) {
               IAPHelperListener.onSkuDetailsReceived(skuDetailsHashMap);
             }
           }
         }
       }
     };

    // The query is asynchronous; the map reaches the listener through responseListener above.
    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(list).setType("inapp").build(), responseListener);
  }



  public void launchBillingFLow(SkuDetails skuDetails) {
    // Returns silently when the client is not connected, so no purchase screen opens.
    if (!mBillingClient.isReady()) {
       return;
    }

    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
    // Throws ClassCastException if the context given to the constructor is not an Activity.
    Activity activity = (Activity) context;
    mBillingClient.launchBillingFlow(activity, flowParams);
  }


  private PurchasesUpdatedListener getPurchaseUpdatedListener() {

    // This object, built around the helper, is what the constructor passes to the BillingClient
    // builder as its purchases-updated listener.
    return new IapHelperListener(this);
  }

  // listener for billing callbacks

  public interface PurchaseListener {

    /**
     * Called once for each non-pending purchase, right after its acknowledgement request is sent.
     */
    public void onPurchaseAcknowledged(Purchase purchase);

    public void onSkuDetailsReceived(HashMap<String, SkuDetails> skuDetailsHashMap);

    public void onPurchasedItemsReceived(List<Purchase> purchases);
  }
}
