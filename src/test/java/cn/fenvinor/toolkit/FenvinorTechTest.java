/*
 * Checks FenvinorTech against a fresh BoardHost per test, after clearing its static binder by
 * reflection. Device facts and settings are compared with HuiduSupport's fields or with the system
 * sources it reads; toolbox-backed calls are checked through what ReceiverService returns from
 * getConfig. Power schedule tests cover both what is sent and that a refused input leaves the
 * stored value unchanged.
 */
package cn.fenvinor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.BitmapFactory;
import android.huidu.HuiduSupport;
import android.os.Build;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FenvinorTechTest {
    /**
     * A new folder per test, removed afterwards; screenshots and the APK file are written here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BoardHost board;
    private FenvinorTech tech;

    @Before
    public void connect() throws Exception {
        // the binder is static: each test starts unbound, as a new process does
        Field binder = FenvinorTech.class.getDeclaredField("mIToolBoxService");
        binder.setAccessible(true);
        // For a static field the first argument of set is ignored; null is the value written.
        binder.set(null, null);
        board = new BoardHost();
        tech = board.connect();
    }

    @Test
    public void unboundConfigCallsFailFastAndBindAgain() throws Exception {
        // Simulates the service dropping: FenvinorTech's recorded connection is told the toolbox
        // component went away.
        shadowOf(board.app).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName(SdkConfigs.TOOLBOX_PKG, SdkConfigs.TOOLBOX_CLS));

        // While unbound these calls return at once with their failure values: false, null, false,
        // and true for screen status.
        assertFalse(tech.setHdmiEnforceOut(true));
        assertFalse(tech.setScreenOnOff("{}"));
        assertNull(tech.getScreenOnOff());
        assertFalse(tech.isEnableMcuPowerOnOff());
        assertTrue(tech.getScreenStatus());

        // FenvinorTech binds again after the disconnect; idling the looper here delivers the new
        // connection, after which the same call succeeds.
        BoardHost.awaitConnection(tech);
        assertTrue(tech.setHdmiEnforceOut(true));
        // A startService call for the toolbox component must also have been recorded.
        assertEquals("cn.fenvinor.toolbox/.service.ReceiverService",
                shadowOf(board.app).getNextStartedService().getComponent().flattenToShortString());
    }

    @Test
    public void deviceFacts() {
        // HuiduSupport reads Build, system properties and Environment, so each value is compared
        // with the same source.
        assertEquals(Build.VERSION.SDK_INT, tech.getApiVersion());
        assertEquals(Build.VERSION.RELEASE, tech.getAndroidVersion());
        assertEquals(System.getProperty("os.version"), tech.getKernelVersion());
        assertEquals(Build.DISPLAY, tech.getFirmwareVersion());
        assertEquals(Build.MODEL, tech.getDeviceModel());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), tech.getInternalSdPath());
        // The memory figures are JVM heap totals here, so total is at least free.
        assertTrue(tech.getTotalMemory() >= tech.getAvailableMemory());
        assertTrue(tech.getAvailableMemory() > 0);
        // MACs and mount paths depend on the machine running the test and can be empty strings;
        // only non-null is required.
        for (String fact : new String[] {tech.getEthMac(), tech.getWifiMac(),
                tech.getExternalSdPath(), tech.getUsbStoragePath()}) {
            assertNotNull(fact);
        }
    }

    @Test
    public void deviceIdFallsBackToAndroidSn() {
        ShadowBuild.setSerial("SN-0042");
        board.firmware.setDeviceID("HD-7");
        // A non-empty firmware ID is returned as is; an empty one falls back to Build.SERIAL, set
        // above to SN-0042.
        assertEquals("HD-7", tech.getDeviceID());
        board.firmware.setDeviceID("");
        assertEquals("SN-0042", tech.getDeviceID());

        ((ShadowContextImpl) Shadow.extract(board.app.getBaseContext())).setSystemService("fenvinor",
                new HuiduSupport(board.app) {
                    @Override
                    public String getDeviceID() {
                        // Replaces the registered service with one whose getDeviceID throws.
                        throw new IllegalStateException("no id");
                    }
                });
        // A new instance picks up the replaced service; the exception also yields the serial.
        assertEquals("SN-0042", new FenvinorTech(board.app).getDeviceID());
    }

    @Test
    public void ethernet() {
        assertTrue(tech.setEthStaticIp("192.168.5.20", "255.255.255.0", "192.168.5.1", "192.168.5.2"));
        // toString lists dhcp first and prints an unset dns2 as null.
        assertEquals("dhcp: false, ip: 192.168.5.20, mask: 255.255.255.0, gateway: 192.168.5.1, "
                + "dns1: 192.168.5.2, dns2: null", tech.getEthIpConfig().toString());

        assertTrue(tech.setEthDhcpMode());
        assertTrue(tech.getEthIpConfig().dhcp);

        IpConfig config = new IpConfig();
        config.ip = "10.1.2.3";
        config.mask = "255.0.0.0";
        config.gateway = "10.0.0.1";
        config.dns1 = "10.0.0.2";
        config.dns2 = "10.0.0.3";
        assertTrue(tech.setEthIpConfig(config));
        // Compared through toString, which prints all six fields.
        assertEquals(config.toString(), tech.getEthIpConfig().toString());
    }

    @Test
    public void brightness() {
        tech.setBrightness(150);
        // With the default model, 150 is stored unchanged even though it exceeds 100.
        assertEquals(150, tech.getBrightness());
    }

    @Test
    public void brightnessOn972SIsClamped() {
        // On model 972S values are clamped to 0..100: 150 becomes 100, -5 becomes 0, 42 stays.
        ShadowBuild.setModel("972S");
        tech.setBrightness(150);
        assertEquals(100, tech.getBrightness());
        tech.setBrightness(-5);
        assertEquals(0, tech.getBrightness());
        tech.setBrightness(42);
        assertEquals(42, tech.getBrightness());
    }

    @Test
    public void timeAndPower() {
        // Milliseconds since the epoch; HuiduSupport only records the value and the zone.
        tech.setSystemTime(1_800_000_000_000L);
        tech.setSystemTimeZone("Asia/Shanghai");
        assertEquals(1_800_000_000_000L, board.firmware.systemTime);
        assertEquals("Asia/Shanghai", board.firmware.systemTimeZone);

        // Both are only recorded as asked, so shutdown and reboot can run in the same test.
        tech.shutdown();
        tech.reboot();
        // alarmPowerOn returns true for any positive second count.
        assertTrue(tech.alarmPowerOn(300));
        assertTrue(board.firmware.shutdownAsked && board.firmware.rebootAsked);
        assertEquals(300, board.firmware.alarmPowerOnSeconds);
    }

    @Test
    public void displaySettings() {
        // Densities above zero and rotations of 0, 90, 180 or 270 are accepted and read back.
        assertTrue(tech.setDisplayDensity(240));
        assertEquals(240, tech.getDisplayDensity());
        assertTrue(tech.setScreenRotation(270));
        assertEquals(270, tech.getScreenRotation());
        assertTrue(tech.setCameraRotation(90));
        assertEquals(90, tech.getCameraRotation());

        tech.showNavigationBar(false);
        tech.showStatusBar(false);
        assertFalse(board.firmware.navigationBarVisible || board.firmware.statusBarVisible);
    }

    @Test
    public void screenCapture() throws Exception {
        File file = new File(folder.getRoot(), "shot.png");
        // Only a non-empty file is required of the default model's capture.
        assertTrue(tech.screenCapture(file.getPath()));
        assertTrue(file.length() > 0);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-port")
    public void screenCaptureOn972SIsLandscape() throws Exception {
        ShadowBuild.setModel("972S");
        File file = new File(folder.getRoot(), "shot.png");
        assertTrue(tech.screenCapture(file.getPath()));

        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decoding bounds only fills outWidth and outHeight without building a bitmap.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        // On 972S the saved image is 1920 by 1080, width and height swapped from the portrait
        // display.
        assertEquals(1920, size.outWidth);
        assertEquals(1080, size.outHeight);
    }

    @Test
    public void installAndAutoStart() throws Exception {
        File apk = folder.newFile("app.apk");
        // install needs an existing file; uninstall needs an installed package, so the test names
        // its own.
        assertTrue(tech.install(apk.getPath()));
        assertFalse(tech.install(new File(folder.getRoot(), "none.apk").getPath()));
        assertTrue(tech.uninstall(board.app.getPackageName()));

        assertTrue(tech.installAndStart(apk.getPath(), "com.example.app", ".Main"));
        // installAndStart goes through the toolbox: the JSON stored under "installAndStart"
        // carries the path, package and activity.
        JSONObject sent = new JSONObject(board.toolbox.getConfig("installAndStart"));
        assertEquals(apk.getPath(), sent.getString("apkPath"));
        assertEquals("com.example.app", sent.getString("packageName"));
        assertEquals(".Main", sent.getString("activityName"));

        assertTrue(tech.powerOnAutoStart("com.example.app"));
        // powerOnAutoStart sends the bare package name.
        assertEquals("com.example.app", board.toolbox.getConfig("powerOnAutoStart"));
    }

    @Test
    public void suExec() {
        // The arguments are joined with spaces and run by sh -c, so the shell expands $((3+4)) to
        // 7; the trailing newline is kept.
        assertEquals("fenvinor 7\n", tech.suExec("echo", "fenvinor", "$((3+4))"));
    }

    @Test
    public void dailyPowerOnOff() throws Exception {
        // "bad" has no dash and is dropped while the two valid ranges pass: mode 1 with two
        // entries in start order, 07:30 first and 18:00 last.
        assertTrue(tech.setPowerOnOff(Arrays.asList("13:00-18:00", "07:30-12:25", "bad")));
        JSONObject sent = new JSONObject(board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF));
        assertEquals(1, sent.getInt("mode"));
        JSONArray daily = sent.getJSONArray("dailySchedule");
        assertEquals(2, daily.length());
        assertEquals("07:30", daily.getJSONObject(0).getString("on"));
        assertEquals("18:00", daily.getJSONObject(1).getString("off"));

        String kept = board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF);
        // Overlapping ranges, a two-minute range, and entries that are not one HH:MM-HH:MM pair
        // each return false without touching the stored config.
        for (List<String> refused : Arrays.asList(Arrays.asList("07:00-12:00", "11:00-13:00"),
                Arrays.asList("07:00-07:02"), Arrays.asList("0730", "07:30-13:25-18:00"))) {
            assertFalse(refused.toString(), tech.setPowerOnOff(refused));
            assertEquals(kept, board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF));
        }

        assertTrue(tech.setPowerOnOff(null));
        // null disables the schedule: only mode 0 is sent.
        assertEquals("{\"mode\":0}", board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF));
    }

    @Test
    public void weeklyPowerOnOff() throws Exception {
        List<String> workday = Arrays.asList("07:30-13:25", "14:00-18:00");
        // Monday and Tuesday get the workday ranges and are sent with dailyMode 0 plus their
        // onOffTimes; Sunday is sent as dailyMode 1 with no onOffTimes key.
        assertTrue(tech.setPowerOnOffByWeek(workday, workday, null, null, null, null, Arrays.asList()));
        JSONObject sent = new JSONObject(board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF));
        assertEquals(2, sent.getInt("mode"));
        JSONObject week = sent.getJSONObject("weeklySchedule");
        assertEquals(0, week.getJSONObject("monday").getInt("dailyMode"));
        assertEquals(2, week.getJSONObject("tuesday").getJSONArray("onOffTimes").length());
        assertEquals(1, week.getJSONObject("sunday").getInt("dailyMode"));
        assertFalse(week.getJSONObject("sunday").has("onOffTimes"));

        String kept = board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF);
        // A one-minute Tuesday range refuses the whole week and the stored config stays.
        assertFalse(tech.setPowerOnOffByWeek(workday, Arrays.asList("08:00-08:01"), null, null, null, null, null));
        assertEquals(kept, board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF));

        assertTrue(tech.setPowerOnOffByWeek(null, null, null, null, null, null, null));
        assertEquals("{\"mode\":0}", board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF));
    }

    @Test
    public void powerOnOffConfig() throws Exception {
        assertFalse(tech.setPowerOnOffConfig(null));
        PowerOnOffInfo info = new PowerOnOffInfo();
        // Saturday alone is set to 2 and the other days, left unset, are sent as 1; one day of
        // each makes the week mixed, so it is accepted.
        info.mode = PowerOnOffInfo.MODE_BY_WEEK;
        info.weeklySchedule = new WeeklyOnOffSchedule();
        info.weeklySchedule.getSaturday().dailyMode = 2;
        assertTrue(tech.setPowerOnOffConfig(info));
        JSONObject week = new JSONObject(board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF)).getJSONObject("weeklySchedule");
        assertEquals(2, week.getJSONObject("saturday").getInt("dailyMode"));
        assertEquals(1, week.getJSONObject("monday").getInt("dailyMode"));
    }

    @Test
    public void toolboxSwitches() throws Exception {
        // Each switch round-trips through the toolbox service in both directions.
        assertTrue(tech.enableMcuPowerOnOff(true));
        assertTrue(tech.isEnableMcuPowerOnOff());
        assertTrue(tech.enableMcuPowerOnOff(false));
        assertFalse(tech.isEnableMcuPowerOnOff());

        assertTrue(tech.setNetworkAdbEnable(true));
        assertTrue(tech.getNetworkAdbEnable());
        assertTrue(tech.setNetworkAdbEnable(false));
        assertFalse(tech.getNetworkAdbEnable());

        assertTrue(tech.setHdmiEnforceOut(true));
        // The HDMI flag reaches the toolbox as the string "true".
        assertEquals("true", board.toolbox.getConfig("setHdmiEnforceOut"));
    }

    @Test
    public void screenOnOff() {
        String schedule = "{\"mode\":1,\"dailySchedule\":[{\"on\":\"08:00\",\"off\":\"20:00\"}]}";
        assertTrue(tech.setScreenOnOff(schedule));
        // The schedule string is passed through and returned unchanged.
        assertEquals(schedule, tech.getScreenOnOff());

        // The screen reads as on before any call.
        assertTrue(tech.getScreenStatus());
        assertTrue(tech.turnOffScreen());
        assertFalse(tech.getScreenStatus());
        assertTrue(tech.turnOnScreen());
        assertTrue(tech.getScreenStatus());
    }
}
