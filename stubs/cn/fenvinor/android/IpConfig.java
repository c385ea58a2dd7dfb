// Stand-in for the board firmware's cn.fenvinor.android.IpConfig, the same settings before Android Q.
package cn.fenvinor.android;

public class IpConfig extends android.huidu.IpConfig {
}
