package com.google.android.gms.ads.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.common.e;
import com.google.android.gms.common.i;
import com.google.android.gms.internal.mo;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdClientTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private void install(String name) {
    PackageInfo info = new PackageInfo();
    info.packageName = name;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  @Test
  public void readsIdAndFlagFromServiceThenUnbinds() throws Exception {
    install("com.android.vending");
    install("com.google.android.gms");
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName("com.google.android.gms", "IdService"),
        new mo() {
          @Override
          public String a() {
            return "id-42";
          }

          @Override
          public boolean a(boolean defaultValue) {
            return false;
          }
        });

    i connection = a.a(app);
    shadowOf(Looper.getMainLooper()).idle();
    b info = a.a(app, connection);

    assertEquals("id-42", info.a);
    assertFalse(info.b);
    assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
  }

  @Test
  public void missingStoreFailsWithCode9AndMissingServicesWithIOException() throws Exception {
    try {
      a.a(app);
      fail();
    } catch (e ex) {
      assertEquals(9, ex.a);
    }
    install("com.android.vending");
    try {
      a.a(app);
      fail();
    } catch (IOException ex) {
      assertTrue(ex.getCause() instanceof e);
    }
  }
}
