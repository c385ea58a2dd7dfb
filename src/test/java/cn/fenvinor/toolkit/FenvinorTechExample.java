/*
 * Runs one Robolectric test that prints, rather than asserts, the results of a sample run of
 * FenvinorTech calls against a BoardHost: device facts, a static Ethernet address, brightness,
 * power schedules, screen off and a shell command.
 */
package cn.fenvinor.toolkit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Example: the host hands FenvinorTech the board, then an app calls a few of its methods. */
@RunWith(RobolectricTestRunner.class)
public class FenvinorTechExample {

    @Test
    public void run() throws Exception {
        BoardHost board = new BoardHost();
        FenvinorTech tech = board.connect();
        System.out.println("toolbox service connected");

        System.out.println("model " + tech.getDeviceModel() + ", Android " + tech.getAndroidVersion()
                + ", kernel " + tech.getKernelVersion() + ", device ID " + tech.getDeviceID());
        tech.setEthStaticIp("192.168.1.50", "255.255.255.0", "192.168.1.1", "8.8.8.8");
        System.out.println("Ethernet: " + tech.getEthIpConfig());
        tech.setBrightness(80);
        System.out.println("brightness: " + tech.getBrightness());
        // The ranges are given out of order; the next line prints the JSON the toolbox service
        // stored for them.
        System.out.println("power on/off 07:30-13:25, 14:00-22:00 accepted: "
                + tech.setPowerOnOff(Arrays.asList("14:00-22:00", "07:30-13:25")));
        System.out.println("toolbox received: " + board.toolbox.getConfig(SdkConfigs.POWER_ON_OFF));
        // A one-minute range is under the three-minute minimum that OnOffTimeHelperTest checks, so
        // this prints false.
        System.out.println("power on/off 07:30-07:31 accepted: " + tech.setPowerOnOff(Arrays.asList("07:30-07:31")));
        tech.turnOffScreen();
        System.out.println("screen on after turnOffScreen: " + tech.getScreenStatus());
        // print, not println, because suExec's output already ends with a newline.
        System.out.print("suExec(\"uname -sm\"): " + tech.suExec("uname", "-sm"));
    }
}
