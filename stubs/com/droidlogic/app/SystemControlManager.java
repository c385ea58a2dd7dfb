// Stand-in for the board's Amlogic SystemControlManager: keeps the backlight level it is given.
package com.droidlogic.app;

public class SystemControlManager {
    private static final SystemControlManager INSTANCE = new SystemControlManager();
    private volatile int backlight;

    public static SystemControlManager getInstance() {
        return INSTANCE;
    }

    public void SetBacklight(int value, int save) {
        backlight = value;
    }

    public int GetBacklight() {
        return backlight;
    }
}
