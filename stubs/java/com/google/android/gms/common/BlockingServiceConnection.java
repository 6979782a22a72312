// Stand-in for Google Play services' blocking service connection: getService() waits until the
// bound service's binder arrives.
package com.google.android.gms.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class BlockingServiceConnection implements ServiceConnection {
  private final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>();

  public IBinder getService() throws InterruptedException {
    return binders.take();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    binders.add(service);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
  }
}
