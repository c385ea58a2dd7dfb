/*
 * Starts MainActivity from the launch intent the manifest declares and talks to its socket server
 * on localhost:12345. The client first gets the log backlog, then each line it sends comes back as
 * received, echo and sent log lines in that order. After destroy the port must refuse connections.
 */
package com.torsario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The server may not be listening yet when setup returns, so connection refusals are retried.
     */
    private static Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("localhost", 12345);
            } catch (ConnectException e) {
                // i reaches 100 after 101 attempts spaced 50 ms apart, about 5 s, and then the
                // last refusal is thrown.
                if (i == 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    /** Reads lines until one equals or contains what is expected, and returns all that was read. */
    private static String readUntil(BufferedReader in, String expected) throws IOException {
        StringBuilder read = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            read.append(line).append('\n');
            if (line.contains(expected)) return read.toString();
        }
        // End of stream before a match fails with everything read so far.
        throw new AssertionError("no '" + expected + "' in:\n" + read);
    }

    @Test
    public void clientGetsTheLogAndItsEchoes() throws Exception {
        // as the host starts it: the launcher that the manifest declares
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torsario");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        try (Socket client = connect()) {
            // A 5-second read timeout keeps a silent server from blocking readLine forever.
            client.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Autoflush makes println send each line at once.
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);

            String backlog = readUntil(in, "Client connected");
            // Lines logged before the client joined, such as the start line, must reach it.
            assertTrue(backlog, backlog.contains("Server started on port 12345"));
            for (String message : new String[] {"hello", "board 7"}) {
                out.println(message);
                String read = readUntil(in, "Echo: " + message);
                // The received and echo lines must be adjacent, in that order.
                assertTrue(read, read.contains("Received message: " + message + "\nEcho: " + message + "\n"));
                readUntil(in, "Sent message: Echo: " + message);
            }
        } finally {
            app.destroy();
        }
        // Once destroyed, nothing listens on the port.
        assertThrows(ConnectException.class, () -> new Socket("localhost", 12345).close());
    }
}
