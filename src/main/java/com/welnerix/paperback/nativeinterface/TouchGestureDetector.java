/*
 * Runs every touch through normal support-library gesture detection and its listener first. It
 * then also sends raw pointer down and up events, with pointer id and coordinates, to the owning
 * NativeInterface.
 */
package com.welnerix.paperback.nativeinterface;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

// Forwards raw pointer down/up events to the native engine in addition to the gesture callbacks.
final class TouchGestureDetector extends GestureDetectorCompat {

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        // Gesture detection runs first, and its result is what this method returns, whatever is
        // forwarded below.
        boolean handled = super.onTouchEvent(motionevent);

        int action = motionevent.getAction();
        int maskedAction = action & MotionEvent.ACTION_MASK;

        // Primary down and up events always concern the first pointer, so they keep index 0.
        int index = 0;

        // Move, cancel and any other actions match no case and reach no native call.
        switch (maskedAction) {

            case MotionEvent.ACTION_DOWN:
            owner.nativeOnGestureDown(motionevent.getPointerId(index), motionevent.getX(index), motionevent.getY(index));
            break;

            case MotionEvent.ACTION_UP:
            owner.nativeOnGestureUp(motionevent.getPointerId(index), motionevent.getX(index), motionevent.getY(index));
            break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The pointer index sits in the high bits of the action. For example, 0x0105 masks
                // to ACTION_POINTER_DOWN (5) and shifts right by 8 to index 1.
                index = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                owner.nativeOnGestureDown(motionevent.getPointerId(index), motionevent.getX(index), motionevent.getY(index));
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                index = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                owner.nativeOnGestureUp(motionevent.getPointerId(index), motionevent.getX(index), motionevent.getY(index));
                break;
            }

        }

        return handled;
    }

    private final NativeInterface owner;

    public TouchGestureDetector(NativeInterface owner, Context context, GestureDetector.OnGestureListener listener) {
        super(context, listener);

        this.owner = owner;
    }

}
