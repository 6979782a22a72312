/*
 * Runs AdvertisingIdClient against Robolectric's fake package manager and service binding. The
 * first test registers a fake ID service and checks that the values are read and the connection is
 * unbound. The second test checks the two exceptions that getServiceConnection throws before
 * binding.
 */
package com.google.android.gms.ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.ads.identifier.internal.IAdvertisingIdService;
import com.google.android.gms.common.BlockingServiceConnection;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdClientTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Adds a package to the shadow package manager, so getPackageInfo finds it by name.
   */
  private void install(String name) {
    PackageInfo info = new PackageInfo();
    info.packageName = name;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  @Test
  public void readsIdAndFlagFromServiceThenUnbinds() throws Exception {
    install("com.android.vending");
    install("com.google.android.gms");
    // The stub becomes the binder that bindService delivers for this component, standing in for
    // the ID service.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName("com.google.android.gms", "IdService"),
        new IAdvertisingIdService.Stub() {
          @Override
          public String getId() {
            return "id-42";
          }

          @Override
          public boolean isLimitAdTrackingEnabled(boolean defaultValue) {
            return false;
          }
        });

    BlockingServiceConnection connection = AdvertisingIdClient.getServiceConnection(app);
    // Running the main looper delivers the connection callback, so the connection holds the binder
    // before getAdvertisingIdInfo asks for it.
    shadowOf(Looper.getMainLooper()).idle();
    AdvertisingIdInfo info = AdvertisingIdClient.getAdvertisingIdInfo(app, connection);

    assertEquals("id-42", info.id);
    assertFalse(info.limitAdTrackingEnabled);
    // getAdvertisingIdInfo unbinds in its finally block, so the connection shows up as unbound.
    assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
  }

  @Test
  public void missingStoreFailsWithCode9AndMissingServicesWithIOException() throws Exception {
    try {
      // With no store package installed, the package lookup fails and error code 9 is thrown.
      AdvertisingIdClient.getServiceConnection(app);
      fail();
    } catch (GooglePlayServicesNotAvailableException ex) {
      assertEquals(9, ex.errorCode);
    }
    // Now the store is present but Play services are not. The availability check fails, and its
    // exception becomes the cause of an IOException.
    install("com.android.vending");
    try {
      AdvertisingIdClient.getServiceConnection(app);
      fail();
    } catch (IOException ex) {
      assertTrue(ex.getCause() instanceof GooglePlayServicesNotAvailableException);
    }
  }
}
