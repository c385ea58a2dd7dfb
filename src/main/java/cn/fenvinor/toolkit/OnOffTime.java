/*
 * Holds one on/off pair as HH:mm text and also as seconds since midnight, which the setters fill
 * in through OnOffTimeHelper.HHmmToInt for use by the checks.
 */
package cn.fenvinor.toolkit;

public class OnOffTime {

    private String on;
    private String off;
    private int onValue;
    private int offValue;

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
        // Text without a colon is stored but leaves the seconds value as it was, which is zero on
        // a new object.
        if (on != null && on.contains(":")) {
            this.onValue = OnOffTimeHelper.HHmmToInt(on);
        }
    }

    public String getOff() {
        return off;
    }

    public void setOff(String off) {
        this.off = off;
        if (off != null && off.contains(":")) {
            this.offValue = OnOffTimeHelper.HHmmToInt(off);
        }
    }

    public int getOnValue() {
        return onValue;
    }

    public int getOffValue() {
        return offValue;
    }
}
