/*
 * Serves one accepted socket on its own thread, echoing each line it reads. The constructor wraps
 * the socket's streams and also stores the writer in Log.logwriter. It then writes Log.LogBuffer
 * to the client straight away, so that text arrives before any echo. run reads lines until the
 * client ends the stream, answers each with "Echo: " and the line, and closes the socket when
 * reading stops or fails.
 */
package com.torsario;

import com.wdog.log.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class ClientHandler extends Thread {
    private static final String TAG = "myapp";
    private Socket clientSocket;
    private BufferedReader reader;
    private BufferedWriter writer;

    public ClientHandler(Socket socket) {
        this.clientSocket = socket;
        try {
            this.reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
            // Log.logwriter is held by the Log class, so each new connection replaces the writer
            // the previous one stored there.
            writer = Log.logwriter = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
            Log.logwriter.write(Log.LogBuffer);
            Log.logwriter.flush();
        } catch (IOException e) {
            Log.e(TAG, "Error setting up I/O streams");
        }
    }

    @Override
    public void run() {
        String message;
        try {
            while ((message = reader.readLine()) != null) {  // Read message from client
                Log.d(TAG, "Received message: " + message);
                sendMessage("Echo: " + message);  // Send a response back to the client
            }
        } catch (IOException e) {
            Log.e(TAG, "Error reading message");
        } finally {
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Error closing client socket");
            }
        }
    }

    private void sendMessage(String message) {
        try {
            // writer stays null if stream setup failed, and replies are then dropped.
            if (writer != null) {
                writer.write(message);
                writer.newLine();
                writer.flush();
                Log.d(TAG, "Sent message: " + message);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error sending message");
        }
    }
}
