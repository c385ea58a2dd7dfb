/*
 * Runs MainActivity through a full Robolectric start, keeps the test thread asleep so the socket
 * server can be reached from outside, then destroys the activity, which stops the server.
 */
package com.torsario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app in Robolectric, its Android host: serves port 12345 for -Dserve.seconds (60 by default). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncher {

    @Test
    public void serve() throws InterruptedException {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Long.getLong reads a system property: -Dserve.seconds=300 serves for five minutes, and
        // without it the wait is 60 seconds.
        long seconds = Long.getLong("serve.seconds", 60);
        System.out.println("Serving on port 12345 for " + seconds + " s: nc localhost 12345");
        Thread.sleep(seconds * 1000);
        app.destroy();
        System.out.println("Stopped");
    }
}
