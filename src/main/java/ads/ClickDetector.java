/*
 * Wraps a GestureDetector so callers can feed it touch events and later check whether a single tap
 * happened, by reading the tapped flag on the exposed listener.
 */
package ads;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture detector that records single taps.
 */
public class ClickDetector extends GestureDetector {
    public TapListener tapListener;

    public ClickDetector(Context context){
        // Makes one new TapListener and passes it down, so that instance is both the detector's
        // listener and the one readable through tapListener.
        this(context, new TapListener());
    }

    private ClickDetector(Context context, TapListener listener){
        super(context, listener);
        tapListener = listener;
        // With long-press off, a press held past the long-press timeout is still reported to
        // onSingleTapUp when lifted, if the finger stayed in the tap region.
        this.setIsLongpressEnabled(false);
    }

    public static class TapListener extends GestureDetector.SimpleOnGestureListener {
        // Set once a single tap has been seen.
        public boolean tapped;

        public TapListener() {
            tapped = false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Nothing in this class resets the flag, so once true it stays true for this listener.
            tapped = true;
            return super.onSingleTapUp(e);
        }
    }
}
