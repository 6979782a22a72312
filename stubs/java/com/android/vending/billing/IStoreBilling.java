/*
 * Stand-in for the app store's (com.android.vending) in-app billing service interface, as the
 * client sees it: the calls BillingHelper makes on the store's bound service. The store is a host
 * program and is not rebuilt; its test-side service is stubs/host/.../StoreBillingService.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IStoreBilling extends IInterface {
  /** The intent a client binds the store's billing service with, in package com.android.vending. */
  String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
  /** Keys of a purchase's Bundle (owned purchases) and of the purchase screen's result extras. */
  String SKU = "sku";
  String PAYLOAD = "developerPayload";

  /** The purchases the package owns, one Bundle each (SKU, PAYLOAD). */
  List<Bundle> getPurchases(String packageName) throws RemoteException;

  /** The store's purchase screen for the SKU; it ends with RESULT_OK and the purchase's extras. */
  Intent getBuyIntent(String packageName, String sku, String payload) throws RemoteException;

  /** Uses up an owned purchase, so that it can be bought again. */
  void consume(String packageName, String sku) throws RemoteException;

  abstract class Stub extends Binder implements IStoreBilling {
    private static final String DESCRIPTOR = "com.android.vending.billing.IStoreBilling";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /** The service behind the binder; only an in-process service is reached, otherwise null. */
    public static IStoreBilling asInterface(IBinder binder) {
      return binder == null ? null : (IStoreBilling) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
