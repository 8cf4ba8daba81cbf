package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import app.handlers.AcknowledgeListener;
import app.handlers.IapHelperListener;

import b.b.a.a.b0;
import b.b.a.a.c_2;
import b.b.a.a.d_2;
import b.b.a.a.e_2;
import b.b.a.a.f0;
import b.b.a.a.f_2;
import b.b.a.a.g_2;
import b.b.a.a.h_2;
import b.b.a.a.i_2;
import b.b.a.a.k_2;
import b.b.a.a.l_2;
import b.b.a.a.m_2;
import b.b.a.a.n;
import b.b.a.a.t;
import b.b.a.a.v;
import b.b.a.a.w;
import b.b.a.a.x;
import b.b.a.a.z;
import b.f.a.c.h.h.b_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

@Keep
public class IAPHelper {
  public final String TAG = IAPHelper.class.getSimpleName();
  private b.b.a.a.c_2 mBillingClient;
  private final List<String> skuList;
  private final Context context;
  private final PurchaseListener IAPHelperListener;

  public IAPHelper(Context context, PurchaseListener IAPHelperListener, List<String> skuList) {
    this.context = context;
    this.IAPHelperListener = IAPHelperListener;
    this.skuList = skuList;
    h_2 purchasesUpdatedListener = getPurchaseUpdatedListener();

    if (context == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    if (purchasesUpdatedListener == null) {
      throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
    }

    // Set up the BillingClient
    mBillingClient = new d_2(true, context, purchasesUpdatedListener);
    if (!mBillingClient.a()) {
      Log.d(TAG, "BillingClient: Start connection...");
      startConnection();
    }
  }


  private void startConnection() {
    c_2 billingClient = mBillingClient;
    e_2 stateListener = new e_2() {
      @Override
      public void a(g_2 billingResult) {
        int responseCode = billingResult.a;
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.a);

        if (responseCode == 0) {
          getPurchasedItems();
          getSKUDetails(skuList);
        }
      }
    };
    d_2 clientImpl = (d_2) billingClient;
    if (clientImpl.a()) {
      b_2.c("BillingClient", "Service connection is valid. No need to re-initialize.");
      stateListener.a(t.k);
    } else {
      int i = clientImpl.a;
      if (i == 1) {
        b_2.f(
            "BillingClient",
            "Client is already in the process of connecting to billing service.");
        stateListener.a(t.d);
      } else if (i == 3) {
        b_2.f(
            "BillingClient",
            "Client was already closed and can't be reused. Please create another instance.");
        stateListener.a(t.l);
      } else {
        clientImpl.a = 1;
        v receiverManager = clientImpl.d;
        w receiverHolder = receiverManager.b_4;
        Context receiverContext = receiverManager.a;
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        if (!receiverHolder.b_4) {
          receiverContext.registerReceiver(receiverHolder.c.b_4, intentFilter);
          receiverHolder.b_4 = true;
        }
        b_2.c("BillingClient", "Starting in-app billing setup.");
        clientImpl.g = clientImpl.new a(stateListener, null);
       Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
         bindIntent.setPackage("com.android.vending");
        List<ResolveInfo> queryIntentServices = clientImpl.e.getPackageManager().queryIntentServices(bindIntent, 0);
        if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
          ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
          if (serviceInfo != null) {
            String packageName = serviceInfo.packageName;
            String serviceName = serviceInfo.name;
            if ("com.android.vending".equals(packageName) && serviceName != null) {
              ComponentName componentName = new ComponentName(packageName, serviceName);
              Intent intent = new Intent(bindIntent);
              intent.setComponent(componentName);
              intent.putExtra("playBillingLibraryVersion", clientImpl.b_4);
              if (clientImpl.e.bindService(intent, clientImpl.g, 1)) {
                b_2.c("BillingClient", "Service was bonded successfully.");
                return;
              } else {
                b_2.f("BillingClient", "Connection to Billing service is blocked.");
              }
            } else {
              b_2.f("BillingClient", "The device doesn't have valid Play Store.");
            }
          }
        }
       clientImpl.a = 0;
        b_2.c("BillingClient", "Billing service unavailable on device.");
        stateListener.a(t.c);
      }
    }
  }

  public void onPurchasesUpdated(g_2 billingResult, List purchases) {
    int responseCode = billingResult.a;

    if (responseCode == 0) {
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
    if (purchase.c.optInt("purchaseState", 1) != 4) {
      // Acknowledge the purchase, then notify the listener

      JSONObject purchaseJson = purchase.c;
      String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
      if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      b.b.a.a.a acknowledgeParams = new b.b.a.a.a(null);
      acknowledgeParams.a = purchaseToken;
      c_2 billingClient = mBillingClient;
      AcknowledgeListener acknowledgeListener = AcknowledgeListener.INSTANCE;
      d_2 clientImpl = (d_2) billingClient;
      g_2 result;

      if (!clientImpl.a()) {
        result = t.l;
        acknowledgeListener.a(result);
      } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
        b_2.f("BillingClient", "Please provide a valid purchase token.");
        result = t.i;
        acknowledgeListener.a(result);
      } else if (!clientImpl.k) {
        result = t.b_4;
        acknowledgeListener.a(result);
      } else {
        Future future =
            clientImpl.c(
                new b0(clientImpl, acknowledgeParams, acknowledgeListener),
                30000L,
                new f0(acknowledgeListener));
        if (future == null) {
          result = clientImpl.e();
          acknowledgeListener.a(result);
        }
      }


      if (IAPHelperListener != null) {
        IAPHelperListener.onPurchaseAcknowledged(purchase);
      }
    }
  }

  public void endConnection() {
    if (mBillingClient != null && mBillingClient.a()) {

      d_2 clientImpl = (d_2) mBillingClient;
      try {
        clientImpl.d.a();
        d_2.a connection = clientImpl.g;
        if (connection != null) {
          synchronized (connection.a) {
            connection.c = null;
            connection.b_4 = true;
          }
        }
        if (clientImpl.g != null && clientImpl.f != null) {
          b_2.c("BillingClient", "Unbinding from service.");
          clientImpl.e.unbindService(clientImpl.g);
          clientImpl.g = null;
        }
        clientImpl.f = null;
        ExecutorService executor = clientImpl.o;
        if (executor != null) {
          executor.shutdownNow();
          clientImpl.o = null;
        }
      } catch (Exception e) {
        b_2.f("BillingClient", "There was an exception while ending connection: " + e);
      } finally {
        clientImpl.a = 3;
      }
      mBillingClient = null;
    }
  }

  public void getPurchasedItems() {

    d_2 clientImpl = (d_2) mBillingClient;
    Purchase.a purchasesResult = null;

    if (!clientImpl.a()) {
      purchasesResult = new Purchase.a(t.l, null);
    } else if (TextUtils.isEmpty("inapp")) {
      b_2.f("BillingClient", "Please provide a valid SKU type.");
      purchasesResult = new Purchase.a(t.g, null);
    } else {
      Future future = clientImpl.c(new m_2(clientImpl, "inapp"), 5000L, null);
      try {
        purchasesResult = (Purchase.a) future.get(5000L, TimeUnit.MILLISECONDS);
      } catch (TimeoutException | CancellationException e) {
        purchasesResult = new Purchase.a(t.m, null);
      } catch (Exception e) {
        purchasesResult = new Purchase.a(t.j, null);
      }
    }

    if (IAPHelperListener != null) {
      IAPHelperListener.onPurchasedItemsReceived(purchasesResult.a);
    }
  }

  public void getSKUDetails(List<String> skuList) {
    final HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();

    List list= new ArrayList(skuList);
    c_2 billingClient=mBillingClient;
     i_2 responseListener=new i_2() {
       @Override
       public void a(g_2 billingResult, List<SkuDetails> list) {
         int responseCode = billingResult.a;
         if (responseCode == 0) {
           if (list != null) {
             for (SkuDetails skuDetails : list) {

               skuDetailsHashMap.put(skuDetails.a(), skuDetails);
             }

             if (IAPHelperListener != null) {
               IAPHelperListener.onSkuDetailsReceived(skuDetailsHashMap);
             }
           }
         }
       }
     };

    d_2 clientImpl = (d_2) billingClient;
    g_2 result;

    if (!clientImpl.a()) {
      result = t.l;
    } else if (TextUtils.isEmpty("inapp")) {
      b_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
      result = t.g;
    } else {
      Future future =
          clientImpl.c(
              new x(clientImpl, "inapp", list, null, responseListener),
              30000L,
              new z(responseListener));
      result = (future == null) ? clientImpl.e() : null;
    }

   if (result != null) {

    responseListener.a(result, null);
    }
  }



  public void launchBillingFLow(SkuDetails skuDetails) {
    if (!mBillingClient.a()) {
       return;
    }

    ArrayList skuDetailsList = new ArrayList();
      skuDetailsList.add(skuDetails);

    if (skuDetailsList.isEmpty()) {
      throw new IllegalArgumentException("SkuDetails must be provided.");
    }
    for (int i = 0; i < skuDetailsList.size(); i++) {
      if (skuDetailsList.get(i) == null) {
        throw new IllegalArgumentException("SKU cannot be null.");
      }
    }
    if (skuDetailsList.size() > 1) {
      SkuDetails firstSku = (SkuDetails) skuDetailsList.get(0);
      String firstType = firstSku.b();
      int i = 0;
      do {
        if (i >= skuDetailsList.size()) {
          break;
        }
        if (!firstType.equals(((SkuDetails) skuDetailsList.get(i)).b()))
          throw new IllegalArgumentException("SKUs should have the same type.");
        i++;
      } while (true);

      String firstPackageName = firstSku.c();
      if (TextUtils.isEmpty(firstPackageName)) {
        int j = 0;
        do {
          if (j >= skuDetailsList.size()) {
            break;
          }
          if (!TextUtils.isEmpty(((SkuDetails) skuDetailsList.get(j)).c()))
            throw new IllegalArgumentException(
                "All SKUs must have the same package name.");
          j++;
        } while (true);

      } else {
        int k = 0;
        do {
          if (k >= skuDetailsList.size()) {
            break;
          }
          if (!firstPackageName.equals(((SkuDetails) skuDetailsList.get(k)).c()))
            throw new IllegalArgumentException(
                "All SKUs must have the same package name.");
          k++;
        } while (true);
      }
    }

    f_2 flowParams = new f_2(null);

    flowParams.a = null;
    flowParams.d = null;
    flowParams.b = null;
    flowParams.c = null;
    flowParams.e = 0;
    flowParams.f = skuDetailsList;
    flowParams.g = false;
    g_2 result;
    c_2 billingClient = mBillingClient;
    Activity activity = (Activity) context;
    d_2 clientImpl = (d_2) billingClient;
    if (!clientImpl.a()) {
      result = t.l;
    } else {
      ArrayList skuListCopy = new ArrayList();
      skuListCopy.addAll(flowParams.f);
      boolean hasExtraParams = true;

      SkuDetails skudetails = (SkuDetails) skuListCopy.get(0);
      String skuType = skudetails.b();
      if (skuType.equals("subs") && !clientImpl.h) {
        b_2.f("BillingClient", "Current client doesn't support subscriptions.");
        result = t.n;
      } else {
        boolean isSkuUpdate;
        if (flowParams.b != null) {
          isSkuUpdate = true;
        } else {
          isSkuUpdate = false;
        }
        if (!isSkuUpdate || clientImpl.i) {
          ArrayList paramsSkus = flowParams.f;
          int index = 0;
          int count = paramsSkus.size();
          boolean allHavePackageName;
          do {
            allHavePackageName = hasExtraParams;
            if (index >= count) {
              break;
            }
            if (((SkuDetails) paramsSkus.get(index)).c().isEmpty()) {
              allHavePackageName = false;
              break;
            }
            index++;
          } while (true);
          if (!flowParams.g
              && flowParams.a == null
              && flowParams.d == null
              && flowParams.e == 0
              && !allHavePackageName) {
            hasExtraParams = false;
          }
          if (!hasExtraParams || clientImpl.j) {
            String skuNames = "";
            int position = 0;
            do {
              if (position >= skuListCopy.size()) {
                break;
              }
              Object parts[] = new Object[2];
              parts[0] = String.valueOf(skuNames);
              parts[1] = String.valueOf(skuListCopy.get(position));
              skuNames = String.format("%s%s", parts);
              int next = position + 1;
              if (next < skuListCopy.size()) {
                skuNames = String.valueOf(skuNames).concat(", ");
              }
              position = next;
            } while (true);

            StringBuilder logMessage = new StringBuilder(skuNames.length() + 41 + skuType.length());
            logMessage.append("Constructing buy intent for ");
            logMessage.append(skuNames);
            logMessage.append(", item type: ");
            logMessage.append(skuType);
            b_2.c("BillingClient", logMessage.toString());
            Callable callable;
            if (clientImpl.j) {
              boolean supportsNewerApi = clientImpl.k;
              boolean pendingPurchasesEnabled = clientImpl.n;
              String libraryVersion = clientImpl.b_4;
              Bundle extras = new Bundle();
              extras.putString("playBillingLibraryVersion", libraryVersion);

              int prorationMode = flowParams.e;
              if (prorationMode != 0) {
                extras.putInt("prorationMode", prorationMode);
              }

              if (!TextUtils.isEmpty(flowParams.a)) {
                extras.putString("accountId", flowParams.a);
              }

              if (!TextUtils.isEmpty(flowParams.d)) {
                extras.putString("obfuscatedProfileId", flowParams.d);
              }

              if (flowParams.g) {
                extras.putBoolean("vr", true);
              }

              if (!TextUtils.isEmpty(flowParams.b)) {
                extras.putStringArrayList(
                    "skusToReplace",
                    new ArrayList(Arrays.asList(new String[]{flowParams.b})));
              }

              if (!TextUtils.isEmpty(flowParams.c)) {
                extras.putString("oldSkuPurchaseToken", flowParams.c);
              }

              if (supportsNewerApi && pendingPurchasesEnabled) {
                extras.putBoolean("enablePendingPurchases", true);
              }
              if (!skudetails.b.optString("skuDetailsToken").isEmpty()) {
                extras.putString(
                    "skuDetailsToken", skudetails.b.optString("skuDetailsToken"));
              }
              if (!TextUtils.isEmpty(skudetails.c())) {
                extras.putString("skuPackageName", skudetails.c());
              }
              if (!TextUtils.isEmpty(null)) {
                extras.putString("accountName", null);
              }
              if (skuListCopy.size() > 1) {
                ArrayList additionalSkus = new ArrayList(skuListCopy.size() - 1);
                for (int i = 1; i < skuListCopy.size(); i++) {
                  additionalSkus.add(((SkuDetails) skuListCopy.get(i)).a());
                }

                extras.putStringArrayList("additionalSkus", additionalSkus);
              }

              int apiVersion;
              if (clientImpl.k) {
                apiVersion = 9;
              } else if (flowParams.g) {
                apiVersion = 7;
              } else {
                apiVersion = 6;
              }
              callable = new l_2(clientImpl, apiVersion, skudetails, skuType, flowParams, extras);
            } else if (isSkuUpdate) {
              callable = new k_2(clientImpl, flowParams, skudetails);
            } else {
              callable = new n(clientImpl, skudetails, skuType);
            }

            Future future = clientImpl.c(callable, 5000L, null);
            try {
              Bundle bundle =
                  (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
              int responseCode = b_2.a(bundle, "BillingClient");
              String debugMessage = b_2.e(bundle, "BillingClient");
              if (responseCode != 0) {
                Object codeArgs[] = new Object[1];
                codeArgs[0] = Integer.valueOf(responseCode);
                b_2.f(
                    "BillingClient",
                    String.format("Unable to buy item, Error response code: %s", codeArgs));
                g_2.a resultBuilder = g_2.a();
                resultBuilder.a = responseCode;
                resultBuilder.b = debugMessage;
                clientImpl.b(resultBuilder.a());
                return;
              } else {
                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                intent.putExtra("result_receiver", clientImpl.p);
                intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                activity.startActivity(intent);
                return;
              }
            } catch (TimeoutException | CancellationException e) {
              g_2 timeoutResult;
              Object timeoutArgs[] = new Object[1];
              timeoutArgs[0] = String.valueOf(skuNames);
              b_2.f(
                  "BillingClient",
                  String.format(
                      "Time out while launching billing flow: ; for sku: %s; try to reconnect",
                      timeoutArgs));
              timeoutResult = t.m;
               clientImpl.b(timeoutResult);
               return;
            } catch (Exception exception) {
              g_2 errorResult;
              Object errorArgs[] = new Object[1];
              errorArgs[0] = String.valueOf(skuNames);
              b_2.f(
                  "BillingClient",
                  String.format(
                      "Exception while launching billing flow: ; for sku: %s; try to reconnect",
                      errorArgs));
              errorResult = t.l;
               clientImpl.b(errorResult);
               return;
            }

          } else {
            b_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
            result = t.h;
          }

        } else {
          b_2.f("BillingClient", "Current client doesn't support subscriptions update.");
          result = t.o;
        }
      }
    }

    clientImpl.b(result);
  }


  private h_2 getPurchaseUpdatedListener() {

    return new IapHelperListener(this);
  }

  // listener for billing callbacks

  public interface PurchaseListener {

    public void onPurchaseAcknowledged(Purchase purchase);

    public void onSkuDetailsReceived(HashMap<String, SkuDetails> skuDetailsHashMap);

    public void onPurchasedItemsReceived(List<Purchase> purchases);
  }
}
