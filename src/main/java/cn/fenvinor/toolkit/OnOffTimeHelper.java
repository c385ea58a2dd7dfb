/*
 * Validates power on/off schedules kept as seconds since midnight and returns one of the ERROR_*
 * codes, stopping at the first rule broken. checkOnOffConfig picks a path by mode. A daily list
 * goes to checkOnOffTimes, which checks each pair's length and pairwise overlap. A weekly schedule
 * goes to checkOnOffByWeek, which lays the seven days end to end on one week. Both then turn pairs
 * into on and off events for checkTimeInterval, which sorts them and measures each gap between
 * unlike neighbours.
 */
package cn.fenvinor.toolkit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class OnOffTimeHelper {
    /**
     * Shortest on period or off gap allowed, in seconds, like every time value here.
     */
    public static final int MIN_TIME_INTERVAL = 180;
    /**
     * A shorter off gap, up to this many seconds, is still allowed when the next on falls exactly
     * at midnight.
     */
    public static final int MIN_SHUTDOWN_TIME = 60;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_PARAM = -1;
    public static final int ERROR_TIME_CONFLICT = 1;
    public static final int ERROR_TIME_INTERVAL = 2;
    public static final int ERROR_NO_CONFIG = 3;
    public static final int ERROR_ALWAYS_ON = 4;
    public static final int ERROR_ALWAYS_OFF = 5;
    private static final int EVENT_TURN_ON = 1;
    private static final int EVENT_TURN_OFF = 2;

    private static final int SECONDS_OF_DAY = 24 * 3600;
    private static final String TAG = "OnOffTimeHelper";

    private static class TimeEvent {
        int time;
        int event;

        TimeEvent(int time, int event) {
            this.time = time;
            this.event = event;
        }
    }

    /**
     * Modes other than by-day and by-week, such as MODE_DISABLE, pass without either schedule
     * being read.
     */
    public static int checkOnOffConfig(PowerOnOffInfo config) {
        if (config.mode == PowerOnOffInfo.MODE_BY_DAY) {
            if (config.dailySchedule == null || config.dailySchedule.isEmpty()) {
                return ERROR_PARAM;
            }
            return checkOnOffTimes(config.dailySchedule, true);
        } else if (config.mode == PowerOnOffInfo.MODE_BY_WEEK) {
            if (config.weeklySchedule == null) {
                return ERROR_PARAM;
            }
            return checkOnOffByWeek(config.weeklySchedule);
        }
        return ERROR_NONE;
    }

    public static int checkOnOffTimes(List<OnOffTime> onOffTimes, boolean dailyRepeat) {
        for (int i = 0; i < onOffTimes.size(); i++) {
            OnOffTime ot1 = onOffTimes.get(i);
            // Wraps past midnight: on 23:00 (82800) and off 01:00 (3600) give -79200 + 86400 =
            // 7200; equal times give 0 and fail.
            int t1 = ot1.getOffValue() - ot1.getOnValue();
            if (t1 < 0) {
                t1 += SECONDS_OF_DAY;
            }
            if (t1 < MIN_TIME_INTERVAL) {
                return ERROR_TIME_INTERVAL;
            }
            for (int j = i + 1; j < onOffTimes.size(); j++) {
                OnOffTime ot2 = onOffTimes.get(j);
                if (checkTimeConflict(ot1, ot2)) {
                    return ERROR_TIME_CONFLICT;
                }
            }
        }

        List<TimeEvent> events = new ArrayList<>();
        for (OnOffTime oot : onOffTimes) {
            events.add(new TimeEvent(oot.getOnValue(),EVENT_TURN_ON));
            events.add(new TimeEvent(oot.getOffValue(),EVENT_TURN_OFF));
        }
        // dailyRepeat makes the gap from the last event back to the first count across midnight.
        if (checkTimeInterval(events,dailyRepeat?1:0)) {
            return ERROR_TIME_INTERVAL;
        }

        return ERROR_NONE;
    }

    public static int checkOnOffByWeek(WeeklyOnOffSchedule scheduleByWeek) {
        int noConfigs = 0;
        int onAlways = 0;
        int offAlways = 0;
        List<TimeEvent> events = new ArrayList<>();
        int dayOfWeek = Calendar.MONDAY;
        for (int i = 0; i < 7; i++) {
            // Monday, visited first, gets offset 0 and Sunday gets 6 × 86400 = 518400.
            int t0 = i*SECONDS_OF_DAY;
            OnOffTimeOfDay onOffTimeOfDay = scheduleByWeek.getDayOfWeek(dayOfWeek);
            dayOfWeek = getNextDayOfWeek(dayOfWeek);
            // Only dailyMode 0 with no times is empty; a day created by the weekly getters has
            // dailyMode 1 and counts as always on.
            if (onOffTimeOfDay.isEmpty()) {
                noConfigs++;
            } else if (onOffTimeOfDay.dailyMode == 1) {
                onAlways++;
                //记录默认开启状态。
                events.add(new TimeEvent(t0,EVENT_TURN_ON));
            } else if (onOffTimeOfDay.dailyMode == 2) {
                offAlways++;
                events.add(new TimeEvent(t0,EVENT_TURN_OFF));
            } else {
                for (OnOffTime t : onOffTimeOfDay.onOffTimes) {
                    events.add(new TimeEvent(t.getOnValue()+t0,EVENT_TURN_ON));
                    // An off time before the on time falls on the next day; Sunday's falls on Monday.
                    int off = t.getOffValue() + t0;
                    if (t.getOffValue() < t.getOnValue()) {
                        // For Sunday 23:00-01:00, (522000 + 86400) % 604800 = 3600, which is
                        // Monday 01:00.
                        off = (off + SECONDS_OF_DAY) % (7 * SECONDS_OF_DAY);
                    }
                    events.add(new TimeEvent(off,EVENT_TURN_OFF));
                }
            }
        }
        if (noConfigs == 7) {
            return ERROR_NO_CONFIG;
        } else if (onAlways + noConfigs == 7) {
            return ERROR_ALWAYS_ON;
        } else if (offAlways + noConfigs == 7) {
            return ERROR_ALWAYS_OFF;
        }
        if (checkTimeInterval(events,7)) {
            return ERROR_TIME_INTERVAL;
        }
        return ERROR_NONE;
    }

    /**
     * Returns true when a gap is too short. It sorts events in place and skips neighbours of the
     * same kind. With days of zero or less, the last event has no successor.
     */
    private static boolean checkTimeInterval(List<TimeEvent> events, int days) {
        Collections.sort(events,(o1, o2) -> o1.time - o2.time);
        for (int i = 0; i<events.size(); i++) {
            TimeEvent e1 = events.get(i);
            TimeEvent e2;
            if (i+1 < events.size()) {
                e2 = events.get(i+1);
            } else if (days <= 0) {
                break;
            } else {
                e2 = events.get(0);
            }
            if (e1.event == e2.event) {
                continue;
            }
            // dt is negative only at the wrap: the pair 00:01-23:00 gives off 82800 then on 60, so
            // dt = 60 - 82800 + 86400 = 3660.
            int dt = e2.time - e1.time;
            if (dt<0) {
                dt += days * SECONDS_OF_DAY;
            }
            if (dt < MIN_TIME_INTERVAL) {
                if (e1.event == EVENT_TURN_ON && e2.event == EVENT_TURN_OFF) {
                    return true;
                } else if (e1.event == EVENT_TURN_OFF && e2.event == EVENT_TURN_ON) {
                    //关机时间到凌晨时，起始时间允许在一分钟内。
                    //开机时间在0:00，则关机时间和开机事件点间隔 一分钟内是允许的
                    if ((e2.time % SECONDS_OF_DAY) == 0 && dt <= MIN_SHUTDOWN_TIME) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Treats each pair as [on, off); pairs that both cross midnight, equal times included, always
     * overlap.
     */
    private static boolean checkTimeConflict(OnOffTime ot1, OnOffTime ot2) {
        if (ot1.getOnValue() >= ot1.getOffValue() && ot2.getOnValue() >= ot2.getOffValue()) {
            return true;
        } else if (ot1.getOnValue() < ot1.getOffValue() && ot2.getOnValue() < ot2.getOffValue()) {
            // 08:00-12:00 against 12:00-14:00: 43200 < 43200 is false, so touching ends do not
            // conflict.
            if (ot1.getOnValue() >= ot2.getOffValue()) {
                return false;
            } else return ot2.getOnValue() < ot1.getOffValue();
        } else {
            // 22:00-02:00 against 08:00-12:00: 79200 >= 43200 and 28800 >= 7200, so no conflict.
            if (ot1.getOnValue() >= ot2.getOffValue() && ot2.getOnValue() >= ot1.getOffValue()) {
                return false;
            } else{
                return true;
            }
        }
    }

    /**
     * Sorts in place by on seconds; null or empty lists are left as they are.
     */
    public static void sortOnOffTimes(List<OnOffTime> onOffTimes) {
        if (onOffTimes == null || onOffTimes.isEmpty()) {
            return;
        }
        Collections.sort(onOffTimes,(o1, o2) -> o1.getOnValue() - o2.getOnValue());
    }

    /**
     * Calendar numbers Sunday 1 to Saturday 7, so only Saturday wraps, to Sunday.
     */
    public static int getNextDayOfWeek(int dayOfWeek) {
        return dayOfWeek < Calendar.SATURDAY ? dayOfWeek + 1 : Calendar.SUNDAY;
    }

    /**
     * "07:30" gives 7 × 3600 + 30 × 60 = 27000. A missing colon throws
     * ArrayIndexOutOfBoundsException, non-digits throw NumberFormatException, and fields past the
     * minutes are ignored.
     */
    public static int HHmmToInt(String HHmm) {
        String[] s=HHmm.split(":");
        String hours = s[0];
        String minutes = s[1];
        return (Integer.parseInt(hours) * 3600 + Integer.parseInt(minutes) * 60);
    }

    /**
     * Codes without a message, ERROR_NONE among them, come back as their number, so 0 gives "0".
     */
    public static String getErrorMessage(int code) {
        switch (code) {
            case ERROR_ALWAYS_OFF: return "all times are off";
            case ERROR_ALWAYS_ON: return "all times are on";
            case ERROR_NO_CONFIG: return "all times no config";
            case ERROR_PARAM: return "param error";
            case ERROR_TIME_CONFLICT: return "time conflict";
            case ERROR_TIME_INTERVAL: return "on off interval rule";
            default: return String.valueOf(code);
        }
    }
}
