// Stand-in for the board's Amlogic ScreenControlManager: a capture writes a plain PNG of the asked size.
package com.droidlogic.app;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenControlManager {
    private static final ScreenControlManager INSTANCE = new ScreenControlManager();

    public static ScreenControlManager getInstance() {
        return INSTANCE;
    }

    /** Returns 0 when the image of width x height is written to file, -1 otherwise. */
    public int startScreenCap(int left, int top, int right, int bottom, int width, int height,
                              int sourceType, String file) {
        if (width <= 0 || height <= 0) return -1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
        }
    }
}
