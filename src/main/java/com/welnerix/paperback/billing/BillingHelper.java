/*
 * Binds the store's billing service, runs purchases through it, and hands every outcome to
 * listeners. connect() binds; StoreConnection reads the owned purchases and, only if that works,
 * stores the service that launchPurchaseFlow and consume need. A purchase starts the store's
 * screen with a request code kept in pendingRequest. The activity must pass its onActivityResult
 * calls to handleActivityResult, which matches that code and notifies the static listener list. So
 * connect must run first, and it also sets the activity the later calls use.
 */
package com.welnerix.paperback.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IStoreBilling;
import com.welnerix.paperback.billing.util.BillingResult;
import com.welnerix.paperback.billing.util.BillingSetupListener;
import com.welnerix.paperback.billing.util.Purchase;
import com.welnerix.paperback.billing.util.PurchaseFinishedCallback;

import java.util.ArrayList;
import java.util.List;

// In-app billing through the store's billing service (package com.android.vending).
public class BillingHelper
  {
  /**
   * setPackage with this name limits the bind intent to the store, so queryIntentServices only
   * finds the store's own billing service.
   */
  private static final String STORE_PACKAGE = "com.android.vending";
  /**
   * Static, so every BillingHelper notifies the same listeners, and a listener stays registered
   * until removePurchaseListener is called.
   */
  private static final List<PurchaseFinishedCallback> purchaseListeners = new ArrayList<>();

  private Activity activity;
  /**
   * Null before setup succeeds and after a disconnect; launchPurchaseFlow and consume test it
   * before use.
   */
  private IStoreBilling service;
  // Request code of the purchase whose result is awaited; -1 while none is.
  private int pendingRequest = -1;

  public static void addPurchaseListener(PurchaseFinishedCallback listener)
    {
    purchaseListeners.add(listener);
    }

  public static void removePurchaseListener(PurchaseFinishedCallback listener)
    {
    purchaseListeners.remove(listener);
    }

  private static void notifyPurchaseListeners(BillingResult result, Purchase purchase)
    {
    // A copy, so a listener may remove itself.
    for (PurchaseFinishedCallback listener : new ArrayList<>(purchaseListeners))
      {
      listener.onPurchaseFinished(result, purchase);
      }
    }

  /**
   * The failure result used whenever no store service is bound or found.
   */
  private static BillingResult unavailable()
    {
    return new BillingResult(true, "Billing service unavailable on device.");
    }

  // Binds the store's billing service; the listener gets the result and the owned purchases.
  public void connect(Activity activity, BillingSetupListener listener)
    {
    this.activity = activity;
    Intent intent = new Intent(IStoreBilling.ACTION_BIND).setPackage(STORE_PACKAGE);

    // When nothing answers the intent, the listener is called at once with a failure and an empty
    // list, and nothing is bound.
    if (activity.getPackageManager().queryIntentServices(intent, 0).isEmpty())
      {
      listener.onSetupFinished(unavailable(), new ArrayList<Purchase>());
      }
    else
      {
      // Here the result arrives later, in StoreConnection.onServiceConnected.
      activity.bindService(intent, new StoreConnection(listener), Context.BIND_AUTO_CREATE);
      }
    }

  public void launchPurchaseFlow(String sku, String payload, int requestCode)
    {
    // This covers both "setup not finished" and "store disconnected": the listeners get a failure
    // and a null purchase.
    if (this.service == null)
      {
      notifyPurchaseListeners(unavailable(), null);
      return;
      }

    try
      {
      // The store's purchase screen answers through the activity's onActivityResult.
      Intent buyIntent = this.service.getBuyIntent(this.activity.getPackageName(), sku, payload);
      // Recorded before the activity starts, so the result that comes back can be matched to this
      // code.
      this.pendingRequest = requestCode;
      this.activity.startActivityForResult(buyIntent, requestCode);
      }
    catch (RemoteException e)
      {
      notifyPurchaseListeners(new BillingResult(true, "Could not start the purchase: " + e), null);
      }
    }

  // True only for the pending purchase's result, which every purchase listener is handed.
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
    // Any other request code, such as an image pick, returns false so the caller can handle it.
    if (requestCode != this.pendingRequest)
      {
      return false;
      }

    // Cleared before the listeners run, so a second result with the same code is no longer
    // claimed.
    this.pendingRequest = -1;

    // A cancelled or failed purchase, or an OK result without data, all become a failure with a
    // null purchase.
    if ((resultCode == Activity.RESULT_OK) && (data != null))
      {
      Purchase purchase = new Purchase(data.getStringExtra(IStoreBilling.SKU),
        data.getStringExtra(IStoreBilling.PAYLOAD));
      notifyPurchaseListeners(new BillingResult(false, "Purchase successful."), purchase);
      }
    else
      {
      notifyPurchaseListeners(new BillingResult(true, "Purchase cancelled or failed."), null);
      }

    return true;
    }

  public void consume(Purchase purchase)
    {
    // Without a bound store there is nothing to consume.
    if (this.service != null)
      {
      try
        {
        // Only the SKU is sent. A RemoteException is logged but not reported to the caller.
        this.service.consume(this.activity.getPackageName(), purchase.sku);
        }
      catch (RemoteException e)
        {
        Log.e("PaperbackIAP", "consume failed " + purchase + ": " + e);
        }
      }
    }

  private final class StoreConnection implements ServiceConnection
    {
    private final BillingSetupListener listener;

    StoreConnection(BillingSetupListener listener)
      {
      this.listener = listener;
      }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
      {
      // If no store interface comes back, the result stays unavailable and the list stays empty.
      IStoreBilling store = IStoreBilling.Stub.asInterface(binder);
      List<Purchase> owned = new ArrayList<>();
      BillingResult result = unavailable();

      if (store != null)
        {
        try
          {
          for (Bundle item : store.getPurchases(BillingHelper.this.activity.getPackageName()))
            {
            owned.add(new Purchase(item.getString(IStoreBilling.SKU),
              item.getString(IStoreBilling.PAYLOAD)));
            }
          // The service is kept only after the owned list was read, so a failed setup leaves the
          // helper unable to buy or consume.
          BillingHelper.this.service = store;
          result = new BillingResult(false, "Setup successful.");
          }
        catch (RemoteException e)
          {
          // Emptied so that a failed setup passes an empty list, as BillingSetupListener expects.
          owned.clear();
          result = new BillingResult(true, "Could not read the owned purchases: " + e);
          }
        }

      this.listener.onSetupFinished(result, owned);
      }

    @Override
    public void onServiceDisconnected(ComponentName name)
      {
      // After this, purchases report "unavailable" and consume does nothing, until a new
      // onServiceConnected stores a service again.
      BillingHelper.this.service = null;
      }
    }
  }
