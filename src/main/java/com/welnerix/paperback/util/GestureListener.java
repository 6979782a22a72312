package com.welnerix.paperback.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welnerix.paperback.nativeinterface.NativeInterface;

// Forwards gesture callbacks to the native layer.
public final class GestureListener extends GestureDetector.SimpleOnGestureListener
  {
  private NativeInterface nativeInterface;

  // Constructor
  public GestureListener(NativeInterface nativeInterface)
    {
    this.nativeInterface = nativeInterface;
    }

  // Legend of callback parameters:
  //   e = event
  //   dx = distance on x axis since last onScroll callback
  //   dy = distance on y axis since last onScroll callback
  //   (vx = velocity per second on x axis, vy = velocity per second on y axis)
  //   
  @Override
  public final boolean onDoubleTap(MotionEvent event)
    {
    // Only the first pointer's id is sent; x and y come from the event's primary pointer.
    this.nativeInterface.nativeOnGestureDoubleTap(event.getPointerId(0), event.getX(), event.getY());
    // Returning true marks the double tap as consumed.
    return true;
    }
  
  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
    {
    // Duration in seconds from the down event e1 to e2: event times are milliseconds, so 250 ms
    // gives 0.25.
    this.nativeInterface.nativeOnGestureFling(e1.getPointerId(0), vx, vy, (float)(e2.getEventTime() - e1.getEventTime()) / 1000.0f);
    return true;
    }

  @Override
  public final void onLongPress(MotionEvent e)
    {
    // Long press has no return value, so it never consumes the event.
    this.nativeInterface.nativeOnGestureLongPress(e.getPointerId(0), e.getX(), e.getY());
    }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
    {
    // dx and dy are deltas since the last scroll callback, but the time is measured from the
    // initial down event e1.
    this.nativeInterface.nativeOnGestureScroll(e1.getPointerId(0), dx, dy, (float)(e2.getEventTime() - e1.getEventTime()) / 1000.0f);
    return true;
    }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent event)
    {
    this.nativeInterface.nativeOnGestureSingleTapConfirmed(event.getPointerId(0), event.getX(), event.getY());
    return true;
    }

  @Override
  public final boolean onSingleTapUp(MotionEvent event)
    {
    this.nativeInterface.nativeOnGestureSingleTapUp(event.getPointerId(0), event.getX(), event.getY());
    return true;
    }
  }
