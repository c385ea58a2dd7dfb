/*
 * One day's schedule: checkOnOffByWeek treats dailyMode 1 as always on, 2 as always off, and
 * otherwise reads onOffTimes.
 */
package cn.fenvinor.toolkit;

import java.util.List;

public class OnOffTimeOfDay {
    public List<OnOffTime> onOffTimes;
    /**
     * With this default, isEmpty holds only after dailyMode is set to 0.
     */
    public int dailyMode = 1;

    public boolean isEmpty() {
        return (onOffTimes == null || onOffTimes.isEmpty()) && dailyMode == 0;
    }
}
