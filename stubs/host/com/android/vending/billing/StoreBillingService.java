/*
 * Stand-in for the app store (com.android.vending): its in-app billing service and its purchase
 * screen, on the test side. It answers unpaid: it owns nothing and cancels every purchase, unless
 * a test's own call fills `owned` or sets `payNext`. install() makes the service found and bound
 * as an installed store's would be; until then no store answers.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

public final class StoreBillingService extends IStoreBilling.Stub {
  private static final String STORE = "com.android.vending";

  /** Owned purchases (SKU, PAYLOAD); only tests add to it. */
  public static final List<Bundle> owned = new ArrayList<>();
  /** Set by a test: the next purchase is paid instead of cancelled. */
  public static boolean payNext = false;

  public static void install() {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName service = new ComponentName(STORE, StoreBillingService.class.getName());
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    packages.addServiceIfNotPresent(service);
    packages.addIntentFilterForService(service, new IntentFilter(ACTION_BIND));
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(ACTION_BIND).setPackage(STORE), service, new StoreBillingService());
  }

  /**
   * The purchase screen: answers the store intent the activity started last for a result. It
   * cancels, or, when payNext is set, pays once: the item is owned and its extras come back.
   */
  public static void answerPurchase(Activity activity) {
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    int result = Activity.RESULT_CANCELED;
    Intent data = null;
    if (payNext) {
      payNext = false;
      owned.add(started.intent.getExtras());
      result = Activity.RESULT_OK;
      data = new Intent().putExtras(started.intent);
    }
    shadowOf(activity).receiveResult(started.intent, result, data);
  }

  @Override
  public List<Bundle> getPurchases(String packageName) {
    return new ArrayList<>(owned);
  }

  @Override
  public Intent getBuyIntent(String packageName, String sku, String payload) {
    return new Intent(STORE + ".billing.PURCHASE").setPackage(STORE)
        .putExtra(SKU, sku).putExtra(PAYLOAD, payload);
  }

  @Override
  public void consume(String packageName, String sku) {
    owned.removeIf(purchase -> sku.equals(purchase.getString(SKU)));
  }
}
