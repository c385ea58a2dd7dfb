// Stand-in for the board firmware's android.huidu.HuiduSupport, the "fenvinor" system service from Android Q on.
// Device facts come from the running system; settings keep what they are given; actions keep what was asked.
package android.huidu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import com.droidlogic.app.ScreenControlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.SocketException;

public class HuiduSupport {
    private final Context context;
    private String deviceId = "";
    private IpConfig ethIpConfig = new IpConfig();
    private int displayDensity;
    private int screenRotation;
    private int cameraRotation;
    public long systemTime;
    public String systemTimeZone;
    public boolean shutdownAsked;
    public boolean rebootAsked;
    public int alarmPowerOnSeconds;
    public boolean navigationBarVisible = true;
    public boolean statusBarVisible = true;

    public HuiduSupport(Context context) {
        this.context = context;
        displayDensity = context.getResources().getDisplayMetrics().densityDpi;
        screenRotation = windowManager().getDefaultDisplay().getRotation() * 90;
    }

    public int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getKernelVersion() {
        return System.getProperty("os.version");
    }

    public String getFirmwareVersion() {
        return Build.DISPLAY;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceID() {
        return deviceId;
    }

    public void setDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEthMac() {
        return mac("eth0");
    }

    public String getWifiMac() {
        return mac("wlan0");
    }

    private static String mac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] address = nif == null ? null : nif.getHardwareAddress();
            if (address == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public boolean setEthIpConfig(IpConfig config) {
        if (config == null) return false;
        ethIpConfig = config;
        return true;
    }

    public IpConfig getEthIpConfig() {
        return ethIpConfig;
    }

    public String getInternalSdPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public String getExternalSdPath() {
        return existing("/mnt/external_sd");
    }

    public String getUsbStoragePath() {
        return existing("/mnt/usb_storage");
    }

    private static String existing(String path) {
        return new File(path).isDirectory() ? path : "";
    }

    public long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public long getAvailableMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public void setBrightness(int brightness) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public int getBrightness() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public void setSystemTime(long timestamp) {
        systemTime = timestamp;
    }

    public void setSystemTimeZone(String timeZoneId) {
        systemTimeZone = timeZoneId;
    }

    public void shutdown() {
        shutdownAsked = true;
    }

    public void reboot() {
        rebootAsked = true;
    }

    public boolean alarmPowerOn(int second) {
        alarmPowerOnSeconds = second;
        return second > 0;
    }

    public int getDisplayDensity() {
        return displayDensity;
    }

    public boolean setDisplayDensity(int density) {
        if (density <= 0) return false;
        displayDensity = density;
        return true;
    }

    public int getScreenRotation() {
        return screenRotation;
    }

    public boolean setScreenRotation(int rotation) {
        if (!isRotation(rotation)) return false;
        screenRotation = rotation;
        return true;
    }

    public int getCameraRotation() {
        return cameraRotation;
    }

    public boolean setCameraRotation(int rotation) {
        if (!isRotation(rotation)) return false;
        cameraRotation = rotation;
        return true;
    }

    private static boolean isRotation(int rotation) {
        return rotation >= 0 && rotation < 360 && rotation % 90 == 0;
    }

    /** Writes an image of the display's size. */
    public boolean screenCapture(String saveFile) {
        Point size = new Point();
        windowManager().getDefaultDisplay().getRealSize(size);
        return ScreenControlManager.getInstance()
                .startScreenCap(0, 0, size.x, size.y, size.x, size.y, 0, saveFile) == 0;
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void showNavigationBar(boolean visible) {
        navigationBarVisible = visible;
    }

    public void showStatusBar(boolean visible) {
        statusBarVisible = visible;
    }

    public boolean install(String apkPath) {
        return apkPath != null && new File(apkPath).isFile();
    }

    public boolean uninstall(String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Runs the command through this machine's shell and returns what it prints. */
    public String suExec(String... cmd) {
        try {
            Process process = new ProcessBuilder("sh", "-c", String.join(" ", cmd))
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            process.waitFor();
            return out.toString();
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
