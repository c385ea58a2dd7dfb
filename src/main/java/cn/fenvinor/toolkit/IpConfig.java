/*
 * Plain holder for a DHCP flag and address, mask, gateway and two DNS strings; toString joins all
 * six as labelled pairs on one line.
 */
package cn.fenvinor.toolkit;

public class IpConfig {
    public boolean dhcp;
    public String ip;
    public String mask;
    public String gateway;
    public String dns1;
    public String dns2;
    @Override
    public String toString() {
        return "dhcp: " + dhcp +
                ", ip: " + ip +
                ", mask: " + mask +
                ", gateway: " + gateway +
                ", dns1: " + dns1+", dns2: " + dns2;
    }
}
