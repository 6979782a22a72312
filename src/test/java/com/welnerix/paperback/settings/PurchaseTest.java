/*
 * Tests the premium purchase on the settings screen against StoreBillingService. That service
 * cancels every purchase unless payNext is set, and it reports its static owned list as the
 * purchases. open builds each SettingsActivity and records it, so tearDown can finish all of them
 * and reset the store's static state between tests. Premium is granted only for a paid purchase
 * whose payload is the one PurchasePayload.forSku gives for the SKU. A forged payload is rejected
 * both at purchase time and when owned purchases are restored on opening.
 */
package com.welnerix.paperback.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.preference.Preference;

import com.android.vending.billing.IStoreBilling;
import com.android.vending.billing.StoreBillingService;
import com.welnerix.paperback.AppContext;
import com.welnerix.paperback.RendererFactory;
import com.welnerix.paperback.billing.BillingHelper;
import com.welnerix.paperback.billing.util.BillingResult;
import com.welnerix.paperback.billing.util.PurchaseFinishedCallback;
import com.welnerix.paperback.blazingtrails.SettingsActivity;
import com.welnerix.paperback.nativeinterface.NativeInterface;
import com.welnerix.paperback.util.PurchasePayload;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
  /**
   * Every controller opened in a test, each finished in tearDown.
   */
  private final List<ActivityController<SettingsActivity>> opened = new ArrayList<>();

  private BaseSettingsActivity open() {
    opened.add(Robolectric.buildActivity(SettingsActivity.class).setup());
    return opened.get(opened.size() - 1).get();
  }

  private static boolean premium(BaseSettingsActivity act) {
    // Reads the flag the screen stores, not any state held in the billing helper.
    return act.prefStore.getBoolean("pref_key_premium", false);
  }

  private static void clickPremium(BaseSettingsActivity act) {
    Preference pref = act.findPreference("pref_key_premium");
    // Runs the click listener directly, without a tap on the list row.
    pref.getOnPreferenceClickListener().onPreferenceClick(pref);
  }

  @After
  public void tearDown() {
    for (ActivityController<SettingsActivity> controller : opened) {
      controller.pause().stop().destroy();
    }
    StoreBillingService.owned.clear();
    StoreBillingService.payNext = false;
  }

  @Test
  public void buyIsGrantedOnlyWhenPaidWithTheSkusPayload() {
    // Makes the store bindable. The last test leaves this out to reach the failure path.
    StoreBillingService.install();
    AppContext.context = RuntimeEnvironment.getApplication();
    RendererFactory.create().attach(AppContext.context);
    BaseSettingsActivity act = open();

    clickPremium(act); // the store cancels unless told to pay
    // Payment was not requested, so the first purchase is cancelled and nothing is granted.
    StoreBillingService.answerPurchase(act);
    StoreBillingService.payNext = true;
    // Paid, but carrying the payload "forged". requestCodeOffset++ gives the flow a fresh request
    // code.
    act.billing.launchPurchaseFlow("premium", "forged", act.requestCodeOffset++);
    StoreBillingService.answerPurchase(act);
    assertFalse(premium(act));

    PrintStream stdout = System.out;
    ByteArrayOutputStream engine = new ByteArrayOutputStream();
    // The engine's native calls go to System.out, so the stream is swapped to check that granting
    // premium notifies the engine.
    System.setOut(new PrintStream(engine, true));
    try {
      StoreBillingService.payNext = true;
      clickPremium(act);
      StoreBillingService.answerPurchase(act);
    } finally {
      System.setOut(stdout);
    }
    assertTrue(premium(act));
    assertTrue(engine.toString().contains("nativeOnPrefChanged(pref_key_premium, true)"));

    // The engine asks to buy through the screen's helper; the static test SKU is consumed.
    StoreBillingService.owned.clear();
    StoreBillingService.payNext = true;
    // A purchase requested through NativeInterface is handled by the open screen's helper. Once
    // paid, the test SKU is consumed, so owned ends up empty.
    NativeInterface.MakeInAppPurchase("android.test.purchased");
    StoreBillingService.answerPurchase(act);
    assertTrue(StoreBillingService.owned.isEmpty());
  }

  private static Bundle owned(String payload) {
    Bundle purchase = new Bundle();
    purchase.putString(IStoreBilling.SKU, "premium");
    purchase.putString(IStoreBilling.PAYLOAD, payload);
    return purchase;
  }

  @Test
  public void ownedPurchaseIsRestoredOnlyWithTheSkusPayload() {
    StoreBillingService.install();
    // A forged owned purchase is not restored when a screen opens.
    StoreBillingService.owned.add(owned("forged"));
    assertFalse(premium(open()));
    // With the SKU's own payload in place of the forged one, a newly opened screen restores
    // premium.
    StoreBillingService.owned.set(0, owned(PurchasePayload.forSku("premium")));
    assertTrue(premium(open()));
  }

  @Test
  public void withoutStoreSetupAndPurchaseFailWithMessage() {
    List<BillingResult> results = new ArrayList<>();
    BaseSettingsActivity act = open();
    new BillingHelper().connect(act, (result, owned) -> results.add(result));
    PurchaseFinishedCallback listener = (result, info) -> results.add(result);
    BillingHelper.addPurchaseListener(listener);
    clickPremium(act);
    BillingHelper.removePurchaseListener(listener);

    // One failure comes from connect and one from the click, and each carries a non-empty message.
    assertEquals(2, results.size());
    for (BillingResult result : results) {
      assertTrue(result.isFailure());
      assertFalse(result.message.isEmpty());
    }
    // No purchase screen was started, and premium stays off.
    assertNull(shadowOf(act).getNextStartedActivityForResult());
    assertFalse(premium(act));
  }
}
