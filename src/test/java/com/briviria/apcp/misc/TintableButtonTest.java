/*
 * Checks that TintableButton sets a color filter on a touch down and clears it on either up or
 * cancel. A fresh down is sent before each ending, so the second pass also shows the tint comes
 * back after being cleared.
 */
package com.briviria.apcp.misc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TintableButtonTest {

    @Test
    public void pressTintsAndReleaseOrCancelClears() {
        TintableButton button = new TintableButton(RuntimeEnvironment.getApplication());
        for (int end : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            // The arguments are down time, event time, action, x, y and meta state, all zero
            // except the action.
            button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertNotNull(button.getColorFilter());
            button.onTouchEvent(MotionEvent.obtain(0, 0, end, 0, 0, 0));
            assertNull(button.getColorFilter());
        }
    }
}
