/*
 * Initializes with no promo server listening and expects the listener to record an init failure
 * naming ConnectException.
 */
package com.briviria.apcp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitFailedTest {

    @Test
    public void serverThatDoesNotAnswerFailsInit() throws Exception {
        RecordingListener listener = new RecordingListener();
        APCPromo.initialize(Robolectric.setupActivity(Activity.class), "sample-game", listener);
        // The expected text follows e.toString() as boot passes it on, which begins with the
        // exception's class name.
        listener.await("onInitFailed java.net.ConnectException");
    }
}
