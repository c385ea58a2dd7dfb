/*
 * Holds a mode number and a daily list of on/off pairs.
 */
package cn.fenvinor.toolkit;

import java.util.List;

public class ScreenOnOffInfo {
    public int mode;

    public List<OnOffTime> dailySchedule;

}
