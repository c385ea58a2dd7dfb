// Stand-in for the board firmware's android.huidu.IpConfig: the Ethernet settings that HuiduSupport keeps.
package android.huidu;

public class IpConfig {
    public boolean dhcp = true;
    public String ip;
    public String mask;
    public String gateway;
    public String dns1;
    public String dns2;
}
