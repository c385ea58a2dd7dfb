/*
 * Holds one OnOffTimeOfDay per weekday and hands each out by java.util.Calendar day number. Each
 * getter creates its day on first use and stores it. So a day that was never set comes back as a
 * fresh object whose dailyMode is 1, which checkOnOffByWeek counts as always on rather than empty.
 */
package cn.fenvinor.toolkit;

import java.util.Calendar;

public class WeeklyOnOffSchedule {
    public OnOffTimeOfDay monday;
    public OnOffTimeOfDay tuesday;
    public OnOffTimeOfDay wednesday;
    public OnOffTimeOfDay thursday;
    public OnOffTimeOfDay friday;
    public OnOffTimeOfDay saturday;
    public OnOffTimeOfDay sunday;

    /**
     * Takes Calendar day numbers, Sunday 1 to Saturday 7; any other value returns null instead of
     * creating a day.
     */
    public OnOffTimeOfDay getDayOfWeek(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return getSunday();
            case Calendar.MONDAY:
                return getMonday();
            case Calendar.TUESDAY:
                return getTuesday();
            case Calendar.WEDNESDAY:
                return getWednesday();
            case Calendar.THURSDAY:
                return getThursday();
            case Calendar.FRIDAY:
                return getFriday();
            case Calendar.SATURDAY:
                return getSaturday();
            default:
                return null;
        }

    }

    public OnOffTimeOfDay getMonday() {
        // The new day stays in the field, so later calls return the same object and the field is
        // no longer null.
        if (monday == null) {
            monday = new OnOffTimeOfDay();
        }
        return monday;
    }

    public OnOffTimeOfDay getTuesday() {
        if (tuesday == null) {
            tuesday = new OnOffTimeOfDay();
        }
        return tuesday;
    }

    public OnOffTimeOfDay getWednesday() {
        if (wednesday == null) {
            wednesday = new OnOffTimeOfDay();
        }
        return wednesday;
    }

    public OnOffTimeOfDay getThursday() {
        if (thursday == null) {
            thursday = new OnOffTimeOfDay();
        }
        return thursday;
    }

    public OnOffTimeOfDay getFriday() {
        if (friday == null) {
            friday = new OnOffTimeOfDay();
        }
        return friday;
    }

    public OnOffTimeOfDay getSaturday() {
        if (saturday == null) {
            saturday = new OnOffTimeOfDay();
        }
        return saturday;
    }

    public OnOffTimeOfDay getSunday() {
        if (sunday == null) {
            sunday = new OnOffTimeOfDay();
        }
        return sunday;
    }
}
