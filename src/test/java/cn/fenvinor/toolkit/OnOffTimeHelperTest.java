/*
 * Tests OnOffTimeHelper's schedule checks, each returning one ERROR_ code: daily lists of on/off
 * pairs, weekly schedules whose days carry a dailyMode and optional pairs, and PowerOnOffInfo
 * objects that must hold the schedule their mode names.
 */
package cn.fenvinor.toolkit;

import static cn.fenvinor.toolkit.OnOffTimeHelper.ERROR_ALWAYS_OFF;
import static cn.fenvinor.toolkit.OnOffTimeHelper.ERROR_ALWAYS_ON;
import static cn.fenvinor.toolkit.OnOffTimeHelper.ERROR_NONE;
import static cn.fenvinor.toolkit.OnOffTimeHelper.ERROR_NO_CONFIG;
import static cn.fenvinor.toolkit.OnOffTimeHelper.ERROR_PARAM;
import static cn.fenvinor.toolkit.OnOffTimeHelper.ERROR_TIME_CONFLICT;
import static cn.fenvinor.toolkit.OnOffTimeHelper.ERROR_TIME_INTERVAL;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OnOffTimeHelperTest {

    /**
     * Builds OnOffTime entries from "HH:MM-HH:MM" strings split at the dash into on and off.
     */
    private static List<OnOffTime> times(String... onOff) {
        List<OnOffTime> list = new ArrayList<>();
        for (String s : onOff) {
            OnOffTime t = new OnOffTime();
            t.setOn(s.split("-")[0]);
            t.setOff(s.split("-")[1]);
            list.add(t);
        }
        return list;
    }

    private static int daily(String... onOff) {
        return OnOffTimeHelper.checkOnOffTimes(times(onOff), true);
    }

    @Test
    public void intervalUnderThreeMinutesIsRefused() {
        // Three minutes between an on and the next off, or an off and the next on, is the minimum:
        // 07:00-07:02 fails, 07:00-07:03 passes, 08:00 off to 08:02 on fails, and 23:59-00:01
        // wraps midnight for only two minutes.
        assertEquals(ERROR_TIME_INTERVAL, daily("07:00-07:02"));
        assertEquals(ERROR_NONE, daily("07:00-07:03"));
        assertEquals(ERROR_TIME_INTERVAL, daily("07:00-08:00", "08:02-09:00"));
        assertEquals(ERROR_TIME_INTERVAL, daily("23:59-00:01"));
    }

    @Test
    public void overlappingPairsConflict() {
        // 22:00-02:00 wraps midnight, so 23:00-03:00 and 01:00-05:00 overlap it, while 03:00-21:00
        // leaves an hour on both sides; pairs given out of order are accepted.
        assertEquals(ERROR_TIME_CONFLICT, daily("07:00-12:00", "11:00-13:00"));
        assertEquals(ERROR_TIME_CONFLICT, daily("22:00-02:00", "23:00-03:00"));
        assertEquals(ERROR_TIME_CONFLICT, daily("22:00-02:00", "01:00-05:00"));
        assertEquals(ERROR_NONE, daily("22:00-02:00", "03:00-21:00"));
        assertEquals(ERROR_NONE, daily("12:00-18:00", "07:00-11:00"));
    }

    @Test
    public void oneMinuteIsAllowedBeforeAMidnightStart() {
        // Off at 23:59 then on at 00:00 is allowed though one minute apart; 23:58 to 00:00 and
        // 23:59 to 00:01 are two minutes and fail.
        assertEquals(ERROR_NONE, daily("08:00-23:59", "00:00-07:00"));
        assertEquals(ERROR_TIME_INTERVAL, daily("08:00-23:58", "00:00-07:00"));
        assertEquals(ERROR_TIME_INTERVAL, daily("08:00-23:59", "00:01-07:00"));
    }

    /**
     * Sets every day, Calendar.SUNDAY through SATURDAY, to the same dailyMode.
     */
    private static WeeklyOnOffSchedule week(int dailyMode) {
        WeeklyOnOffSchedule week = new WeeklyOnOffSchedule();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            week.getDayOfWeek(day).dailyMode = dailyMode;
        }
        return week;
    }

    @Test
    public void weekAllOnAllOffOrUnconfiguredIsRefused() {
        // All days 1 gives ERROR_ALWAYS_ON, all 2 ERROR_ALWAYS_OFF, all 0 without pairs
        // ERROR_NO_CONFIG; one day each of 1 and 2 is accepted.
        assertEquals(ERROR_ALWAYS_ON, OnOffTimeHelper.checkOnOffByWeek(week(1)));
        assertEquals(ERROR_ALWAYS_OFF, OnOffTimeHelper.checkOnOffByWeek(week(2)));
        assertEquals(ERROR_NO_CONFIG, OnOffTimeHelper.checkOnOffByWeek(week(0)));

        WeeklyOnOffSchedule mixed = week(0);
        mixed.getMonday().dailyMode = 1;
        mixed.getTuesday().dailyMode = 2;
        assertEquals(ERROR_NONE, OnOffTimeHelper.checkOnOffByWeek(mixed));
    }

    @Test
    public void weekChecksIntervalsAcrossDays() {
        WeeklyOnOffSchedule week = week(0);
        // Tuesday's mode 1 is checked as on from its start, so Monday's 23:58 off is two minutes
        // short while 23:59 gets the one-minute allowance.
        week.getMonday().onOffTimes = times("08:00-23:58");
        week.getTuesday().dailyMode = 1;
        assertEquals(ERROR_TIME_INTERVAL, OnOffTimeHelper.checkOnOffByWeek(week));
        week.getMonday().onOffTimes = times("08:00-23:59");
        assertEquals(ERROR_NONE, OnOffTimeHelper.checkOnOffByWeek(week));
    }

    @Test
    public void weekOffBeforeOnIsNextDay() {
        WeeklyOnOffSchedule week = week(0);
        // Sunday's off at 00:30 lies on Monday, one minute before Monday's 00:31 on, so it fails.
        week.getSunday().onOffTimes = times("22:00-00:30");
        week.getMonday().onOffTimes = times("00:31-08:00");
        assertEquals(ERROR_TIME_INTERVAL, OnOffTimeHelper.checkOnOffByWeek(week));
        week.getSunday().onOffTimes = null;
        // 23:00-01:00 ends on Tuesday, so it does not clash with Monday's 01:01 on.
        week.getMonday().onOffTimes = times("01:01-05:00", "23:00-01:00");
        assertEquals(ERROR_NONE, OnOffTimeHelper.checkOnOffByWeek(week));
    }

    @Test
    public void configNeedsTheScheduleOfItsMode() {
        PowerOnOffInfo info = new PowerOnOffInfo();
        info.mode = PowerOnOffInfo.MODE_BY_DAY;
        info.dailySchedule = new ArrayList<>();
        // An empty daily list and a missing weekly schedule both give ERROR_PARAM; MODE_DISABLE
        // needs neither.
        assertEquals(ERROR_PARAM, OnOffTimeHelper.checkOnOffConfig(info));
        info.mode = PowerOnOffInfo.MODE_BY_WEEK;
        assertEquals(ERROR_PARAM, OnOffTimeHelper.checkOnOffConfig(info));
        info.mode = PowerOnOffInfo.MODE_DISABLE;
        assertEquals(ERROR_NONE, OnOffTimeHelper.checkOnOffConfig(info));
    }
}
