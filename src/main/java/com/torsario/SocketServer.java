/*
 * Listens on TCP port 12345 on a background thread and starts a ClientHandler thread for each
 * accepted connection. startServer returns at once, and the loop runs until isRunning turns false
 * or the server socket throws. stopServer clears the flag and closes the socket, which makes a
 * blocked accept throw and so ends the thread through the catch.
 */
package com.torsario;

import com.wdog.log.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer {
    private static final String TAG = "myapp";
    private static final int SERVER_PORT = 12345;  // Change port if needed
    private ServerSocket serverSocket;
    private boolean isRunning;

    public SocketServer() {
        isRunning = true;
    }

    // Start the Socket server
    public void startServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Binding throws an IOException if the port is taken, which ends the thread
                    // after logging.
                    serverSocket = new ServerSocket(SERVER_PORT);
                    Log.d(TAG, "Server started on port " + SERVER_PORT);

                    while (isRunning) {
                        Socket clientSocket = serverSocket.accept();  // Wait for client connection
                        Log.d(TAG, "Client connected: " + clientSocket.getInetAddress());

                        // Handle the client connection in a new thread
                        new ClientHandler(clientSocket).start();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Error starting server: ");
                }
            }
        }).start();
    }

    // Stop the Socket server
    public void stopServer() {
        isRunning = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error closing server socket");
        }
    }
}
