/*
 * Ties a SocketServer's life to this activity: started when the activity is created, stopped when
 * it is destroyed.
 */
package com.torsario;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    private SocketServer socketServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socketServer = new SocketServer();
        socketServer.startServer();
    }

    @Override
    protected void onDestroy() {
        // The server is stopped before the activity's own teardown runs.
        socketServer.stopServer();
        super.onDestroy();
    }
}
