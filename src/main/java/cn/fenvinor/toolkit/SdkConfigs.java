/*
 * Configuration key strings, plus a package name and a service class name built from it.
 */
package cn.fenvinor.toolkit;

public class SdkConfigs {
    public static String POWER_ON_OFF = "PowerOnOff";
    public static String ENABLE_MCU = "enableMcuPowerOnOff";
    public static final String TOOLBOX_PKG = "cn.fenvinor.toolbox";
    public static final String TOOLBOX_CLS = TOOLBOX_PKG + ".service.ReceiverService";
}
