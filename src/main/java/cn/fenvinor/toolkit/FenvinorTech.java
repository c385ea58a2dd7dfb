/*
 * Exposes device information, network, display, power, storage and app-management operations by
 * delegating to a vendor hardware-support system service and to a bound toolbox AIDL service. The
 * constructor fetches one of two versions of the system service, chosen by SDK level, and starts
 * an asynchronous bind to the toolbox service if no instance has a binder yet. Direct getters and
 * setters call the system service. Power schedules, screen status, ADB, MCU and install-and-start
 * go through setConfig/getConfig, which send string keys and values over the static binder and
 * trigger a rebind when it is missing or fails. Power on/off schedules are built into
 * PowerOnOffInfo, validated by OnOffTimeHelper, turned into JSON in checkPowerOnOffTimes, and sent
 * under SdkConfigs.POWER_ON_OFF.
 */
package cn.fenvinor.toolkit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.huidu.HuiduSupport;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.fenvinor.toolbox.IToolBoxService;
import cn.fenvinor.utils.AndroidUtils;

import com.droidlogic.app.ScreenControlManager;
import com.droidlogic.app.SystemControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供各类硬件信息的获取与配置
 */
public class FenvinorTech {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "FenvinorTech_1.09.0";
    private final Context mContext;
    private HuiduSupport mSupport;
    /**
     * Set only below Q, with the same method set called on it as on mSupport.
     */
    private cn.fenvinor.android.HuiduSupport mSupport_v;
    /**
     * Notified from onServiceConnected once a binder is stored; it is package-private and replaced
     * by setCompleteConnectionListener.
     */
    CompleteConnection completeConnection;
    /**
     * Static, so every instance shares one binder and a connection made through one instance
     * serves the others; volatile, so a write from the binder callback is visible to caller
     * threads.
     */
    private static volatile IToolBoxService mIToolBoxService;
    /**
     * Q and later use the platform android.huidu API; older releases use the cn.fenvinor.android
     * copy. Exactly one of mSupport or mSupport_v is set, and every call must branch on this flag.
     */
    private static final boolean NEW_SDK_VERSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Binding is asynchronous, so AIDL-backed methods called right after construction return -1,
     * null or their fallback values until onServiceConnected stores the binder.
     */
    public FenvinorTech(Context context) {
        mContext = context;
        if (NEW_SDK_VERSION) {
            // getSystemService may return null if the "fenvinor" service is absent, and the
            // delegating methods would then throw.
            mSupport = (HuiduSupport) context.getSystemService("fenvinor");
        } else {
            mSupport_v = (cn.fenvinor.android.HuiduSupport) context.getSystemService("fenvinor");
        }
        // Because the binder is static, later instances skip binding once any instance is
        // connected.
        if (mIToolBoxService == null) {
            initAidlService();
        }
    }


    /**
     * Each call issues a fresh bindService request on a new thread with the same mConnection; the
     * constructor, setConfig, getConfig and onServiceDisconnected all reach this path.
     */
    private void bindToolBoxAidlService() {
        new Thread(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(
                    SdkConfigs.TOOLBOX_PKG,
                    SdkConfigs.TOOLBOX_CLS
            );
            intent.setComponent(cn);
            // BIND_AUTO_CREATE lets the system start the toolbox service if it is not running;
            // results arrive later on mConnection.
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "start bindAidlService");
        }).start();
    }

    /**
     * Holds one listener only, so a second registration replaces the first; a listener registered
     * after the connection already exists is not called until the next connect.
     */
    public void setCompleteConnectionListener(CompleteConnection l) {
        completeConnection = l;
    }

    /**
     * 初始化AIDL
     */
    public void initAidlService() {
        // Public entry to request a bind, for example after a caller sees AIDL-backed calls
        // failing.
        bindToolBoxAidlService();
    }

    /**
     * The connect callback stores the proxy and notifies the listener. The disconnect callback
     * clears the binder and binds again. The binding-died callback clears the binder and unbinds.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "AIDL onServiceConnected: " + name.getClassName());
            // asInterface wraps the raw binder in the IToolBoxService proxy, and writing it to the
            // static field makes it usable by every instance.
            mIToolBoxService = IToolBoxService.Stub.asInterface(service);

            if (mIToolBoxService == null) {
                Log.d(TAG, "AIDL onServiceConnected failure");
            } else {
                Log.d(TAG, "AIDL onServiceConnected success");
                // The listener is called only on a successful connect, so in the code here it only
                // ever receives true.
                if (completeConnection != null) {
                    completeConnection.completeConnectionCallback(true);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "AIDL onServiceDisconnected: " + name.getClassName());
            // The binder is cleared before rebinding so that calls made meanwhile fail at the null
            // check in setConfig/getConfig instead of using a dead proxy.
            mIToolBoxService = null;
            bindToolBoxAidlService();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.d(TAG, "AIDL onBindingDied: " + name.getClassName());
            // The null check means unbindService runs only if a binder had been stored.
            if (mIToolBoxService != null) {
                mIToolBoxService = null;
                mContext.unbindService(this);
            }
        }
    };

    /**
     * Callback for a completed toolbox connection.
     */
    public interface CompleteConnection {
        void completeConnectionCallback(boolean connected);
    }

    /**
     * Api版本号
     */
    public int getApiVersion() {
        // Every direct delegate follows this pattern: NEW_SDK_VERSION picks mSupport or
        // mSupport_v, and the result is returned unchanged.
        return NEW_SDK_VERSION ? mSupport.getApiVersion() : mSupport_v.getApiVersion();
    }

    /**
     * 获取Android系统版本
     */
    public String getAndroidVersion() {
        return NEW_SDK_VERSION ? mSupport.getAndroidVersion() : mSupport_v.getAndroidVersion();
    }

    /**
     * 获取Linux内核版本
     */
    public String getKernelVersion() {
        return NEW_SDK_VERSION ? mSupport.getKernelVersion() : mSupport_v.getKernelVersion();
    }

    /**
     * 获取固件版本号
     */
    public String getFirmwareVersion() {
        return NEW_SDK_VERSION ? mSupport.getFirmwareVersion() : mSupport_v.getFirmwareVersion();
    }

    /*
     * 获取设备型号
     */
    public String getDeviceModel() {
        return NEW_SDK_VERSION ? mSupport.getDeviceModel() : mSupport_v.getDeviceModel();
    }

    /**
     * 获取设备ID
     */
    public String getDeviceID() {
        // Tries the firmware ID first and falls back to the toolbox serial when that is null or
        // empty. For example, if the firmware call throws, it yields "", then getAndroidSn runs,
        // and if the service is unbound that gives null, so the method returns "". An empty serial
        // string is returned as it is.
        String deviceId = getDeviceIdByFirmware();
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = getAndroidSn();
            if (deviceId == null) {
                return "";
            }
        }
        return deviceId;
    }

    /**
     * Any exception from the system service is logged and turned into "", which getDeviceID treats
     * as a missing ID.
     */
    private String getDeviceIdByFirmware() {
        try {
            return NEW_SDK_VERSION ? mSupport.getDeviceID() : mSupport_v.getDeviceID();
        } catch (Exception e) {
            Log.d(TAG, "getDeviceID: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取以太网MAC地址
     */
    public String getEthMac() {
        return NEW_SDK_VERSION ? mSupport.getEthMac() : mSupport_v.getEthMac();
    }

    /**
     * 获取Wifi MAC地址
     */
    public String getWifiMac() {
        return NEW_SDK_VERSION ? mSupport.getWifiMac() : mSupport_v.getWifiMac();
    }

    private String getAndroidSn() {
        // Returns null whenever the toolbox service is unbound or the call fails remotely.
        return getConfig("getAndroidSn");
    }

    /**
     * 设置以太网静态IP
     */
    public boolean setEthStaticIp(String ip, String mask, String gateway, String dns) {
        // Fills only the static fields with dhcp false; dns2 keeps the IpConfig default.
        if (NEW_SDK_VERSION) {
            android.huidu.IpConfig info = new android.huidu.IpConfig();
            info.dhcp = false;
            info.ip = ip;
            info.mask = mask;
            info.gateway = gateway;
            info.dns1 = dns;
            return mSupport.setEthIpConfig(info);
        } else {
            cn.fenvinor.android.IpConfig info = new cn.fenvinor.android.IpConfig();
            info.dhcp = false;
            info.ip = ip;
            info.mask = mask;
            info.gateway = gateway;
            info.dns1 = dns;
            return mSupport_v.setEthIpConfig(info);
        }
    }

    /**
     * 设置以太网DHCP模式
     */
    public boolean setEthDhcpMode() {
        // Only dhcp is set; ip, mask, gateway and DNS keep their defaults, which DHCP mode does
        // not use.
        if (NEW_SDK_VERSION) {
            android.huidu.IpConfig info = new android.huidu.IpConfig();
            info.dhcp = true;
            return mSupport.setEthIpConfig(info);
        } else {
            cn.fenvinor.android.IpConfig info = new cn.fenvinor.android.IpConfig();
            info.dhcp = true;
            return mSupport_v.setEthIpConfig(info);
        }
    }

    /**
     * 设置以太网IP参数
     */
    public boolean setEthIpConfig(IpConfig ipConfig) {
        // Copies the package's own IpConfig field by field into the platform type that matches the
        // chosen service version, including dns2 unlike setEthStaticIp.
        if (NEW_SDK_VERSION) {
            android.huidu.IpConfig config = new android.huidu.IpConfig();
            config.dhcp = ipConfig.dhcp;
            config.ip = ipConfig.ip;
            config.mask = ipConfig.mask;
            config.gateway = ipConfig.gateway;
            config.dns1 = ipConfig.dns1;
            config.dns2 = ipConfig.dns2;
            return mSupport.setEthIpConfig(config);
        } else {
            cn.fenvinor.android.IpConfig config = new cn.fenvinor.android.IpConfig();
            config.dhcp = ipConfig.dhcp;
            config.ip = ipConfig.ip;
            config.mask = ipConfig.mask;
            config.gateway = ipConfig.gateway;
            config.dns1 = ipConfig.dns1;
            config.dns2 = ipConfig.dns2;
            return mSupport_v.setEthIpConfig(config);
        }
    }

    /**
     * 获取以太网IP参数
     */
    public IpConfig getEthIpConfig() {
        // Does the reverse copy into a new package IpConfig; if the service returned null, the
        // field reads throw NullPointerException to the caller.
        IpConfig ipConfig = new IpConfig();
        if (NEW_SDK_VERSION) {
            android.huidu.IpConfig config = mSupport.getEthIpConfig();
            ipConfig.dhcp = config.dhcp;
            ipConfig.ip = config.ip;
            ipConfig.mask = config.mask;
            ipConfig.gateway = config.gateway;
            ipConfig.dns1 = config.dns1;
            ipConfig.dns2 = config.dns2;
        } else {
            cn.fenvinor.android.IpConfig config = mSupport_v.getEthIpConfig();
            ipConfig.dhcp = config.dhcp;
            ipConfig.ip = config.ip;
            ipConfig.mask = config.mask;
            ipConfig.gateway = config.gateway;
            ipConfig.dns1 = config.dns1;
            ipConfig.dns2 = config.dns2;
        }
        return ipConfig;
    }
    /**
     * The three storage-path getters return whatever path string the service reports.
     */
    public String getInternalSdPath() {
        return NEW_SDK_VERSION ? mSupport.getInternalSdPath() : mSupport_v.getInternalSdPath();
    }

    public String getExternalSdPath() {
        return NEW_SDK_VERSION ? mSupport.getExternalSdPath() : mSupport_v.getExternalSdPath();
    }

    public String getUsbStoragePath() {
        return NEW_SDK_VERSION ? mSupport.getUsbStoragePath() : mSupport_v.getUsbStoragePath();
    }

    /**
     * 获取RAM总容量
     */
    public long getTotalMemory() {
        // Total and available RAM are returned as the service reports them, with no conversion
        // here.
        return NEW_SDK_VERSION ? mSupport.getTotalMemory() : mSupport_v.getTotalMemory();
    }

    /**
     * 获取RAM可用容量
     */
    public long getAvailableMemory() {
        return NEW_SDK_VERSION ? mSupport.getAvailableMemory() : mSupport_v.getAvailableMemory();
    }

    /*
     * 设置背光亮度
     * 972S设备上限制在[0,100]
     */
    public void setBrightness(int brightness) {
        // The model check calls getDeviceModel, and so the service, on every call. On 972S the
        // value is clamped before SystemControlManager gets it: 150 becomes 100 and -5 becomes 0.
        // Other models pass the value unclamped to the hardware-support service.
        if ("972S".equals(getDeviceModel())) {
            if (brightness < 0) brightness = 0;
            else if (brightness > 100) brightness = 100;

            SystemControlManager.getInstance().SetBacklight(brightness, 1);
        } else {
            if (NEW_SDK_VERSION) {
                mSupport.setBrightness(brightness);
            } else {
                mSupport_v.setBrightness(brightness);
            }
        }
    }

    /*
     * 获取当前背光亮度
     */
    public int getBrightness() {
        // On 972S the level comes from SystemControlManager, the same backend setBrightness writes
        // to, so reads match writes on that model.
        if ("972S".equals(getDeviceModel())) {
            return SystemControlManager.getInstance().GetBacklight();
        } else {
            return NEW_SDK_VERSION ? mSupport.getBrightness() : mSupport_v.getBrightness();
        }
    }

    /**
     * 设置系统时间
     */
    public void setSystemTime(long timestamp) {
        // The timestamp is passed unchanged; any unit or range rule is the service's.
        if (NEW_SDK_VERSION) {
            mSupport.setSystemTime(timestamp);
        } else {
            mSupport_v.setSystemTime(timestamp);
        }
    }

    /**
     * 设置系统时区
     */
    public void setSystemTimeZone(String timeZoneId) {
        if (NEW_SDK_VERSION) {
            mSupport.setSystemTimeZone(timeZoneId);
        } else {
            mSupport_v.setSystemTimeZone(timeZoneId);
        }
    }

    /**
     * 关闭硬件
     */
    public void shutdown() {
        // shutdown and reboot return nothing here, so callers get no success signal.
        if (NEW_SDK_VERSION) {
            mSupport.shutdown();
        } else {
            mSupport_v.shutdown();
        }
    }

    /**
     * 重启硬件
     */
    public void reboot() {
        if (NEW_SDK_VERSION) {
            mSupport.reboot();
        } else {
            mSupport_v.reboot();
        }
    }

    /**
     * 待机多少秒再开机
     */
    public boolean alarmPowerOn(int second) {
        // True or false comes straight from the service.
        return NEW_SDK_VERSION ? mSupport.alarmPowerOn(second) : mSupport_v.alarmPowerOn(second);
    }

    /**
     * 获取屏幕密度
     */
    public int getDisplayDensity() {
        return NEW_SDK_VERSION ? mSupport.getDisplayDensity() : mSupport_v.getDisplayDensity();
    }

    public boolean setDisplayDensity(int density) {
        // Density, screen rotation and camera rotation setters return the service's success flag
        // without checking the value first.
        return NEW_SDK_VERSION ? mSupport.setDisplayDensity(density) : mSupport_v.setDisplayDensity(density);
    }

    /**
     * 获取屏幕旋转角度
     */
    public int getScreenRotation() {
        return NEW_SDK_VERSION ? mSupport.getScreenRotation() : mSupport_v.getScreenRotation();
    }

    public boolean setScreenRotation(int screenRotation) {
        return NEW_SDK_VERSION ? mSupport.setScreenRotation(screenRotation) : mSupport_v.setScreenRotation(screenRotation);
    }

    /**
     * 获取摄像头旋转角度
     */
    public int getCameraRotation() {
        return NEW_SDK_VERSION ? mSupport.getCameraRotation() : mSupport_v.getCameraRotation();
    }

    public boolean setCameraRotation(int cameraRotation) {
        return NEW_SDK_VERSION ? mSupport.setCameraRotation(cameraRotation) : mSupport_v.setCameraRotation(cameraRotation);
    }

    /**
     * 截屏
     */
    public boolean screenCapture(String saveFile) {
        // 972S devices take the ScreenControlManager path; all other models use the
        // hardware-support service's capture.
        if ("972S".equals(getDeviceModel())) {
            return screenShot_972S(saveFile);
        } else {
            return NEW_SDK_VERSION ? mSupport.screenCapture(saveFile) : mSupport_v.screenCapture(saveFile);
        }
    }

    /**
     * Derives the output size from the real display size and orientation. In landscape the size is
     * used as is. Otherwise x and y are swapped: a real size of 1080x1920 gives dst_w 1920 and
     * dst_h 1080. The capture succeeds only when startScreenCap returns 0.
     */
    private boolean screenShot_972S(String saveFile) {
        // 获取基本属性
        Point point = getWindowSize();
        int dst_w, dst_h;         //The output image width and height

        if (AndroidUtils.isLandscape(mContext)) {
            dst_w = point.x;
            dst_h = point.y;
        } else {
            dst_w = point.y;
            dst_h = point.x;
        }

        // The source and output rectangles use the same width and height, so the capture is not
        // scaled.
        int ret = ScreenControlManager.getInstance()
                .startScreenCap(0, 0, dst_w, dst_h, dst_w, dst_h, 1, saveFile);

        return ret == 0;
    }

    /**
     * getRealSize reports the full display size without removing system decoration areas such as
     * the navigation bar.
     */
    private Point getWindowSize() {
        Point point = new Point();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 显示/隐藏系统导航栏
     */
    public void showNavigationBar(boolean visible) {
        // Navigation bar and status bar visibility both go to the service with no result returned.
        if (NEW_SDK_VERSION) {
            mSupport.showNavigationBar(visible);
        } else {
            mSupport_v.showNavigationBar(visible);
        }
    }

    public void showStatusBar(boolean visible) {
        if (NEW_SDK_VERSION) {
            mSupport.showStatusBar(visible);
        } else {
            mSupport_v.showStatusBar(visible);
        }
    }

    /**
     * 安装APK
     */
    public boolean install(String apkPath) {
        // Reports the service's install result; this path does not launch the app, unlike
        // installAndStart.
        return NEW_SDK_VERSION ? mSupport.install(apkPath) : mSupport_v.install(apkPath);

    }

    /**
     * 获取屏幕当前状态
     */
    public boolean getScreenStatus() {
        // An unbound service (null) is treated as screen on. Boolean.parseBoolean gives true only
        // for "true", ignoring case, so any other reply reads as off.
        String status = getConfig("getScreenStatus");
        if (status == null) return true;
        try {
            return Boolean.parseBoolean(status);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 安装后并启动APK
     */
    public boolean installAndStart(String apkPath, String packageName, String activityName) {
        // Packs the three arguments into one JSON object under fixed keys for the toolbox service.
        // The result is true only when setConfig returns 0, and a JSON error gives false.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("apkPath", apkPath);
            jsonObject.put("packageName", packageName);
            jsonObject.put("activityName", activityName);
            return setConfig("installAndStart", jsonObject.toString()) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 卸载应用
     */
    public boolean uninstall(String pkgName) {
        return NEW_SDK_VERSION ? mSupport.uninstall(pkgName) : mSupport_v.uninstall(pkgName);
    }

    /**
     * 执行shell命令
     */
    public String suExec(String... cmd) {
        return NEW_SDK_VERSION ? mSupport.suExec(cmd) : mSupport_v.suExec(cmd);
    }

    /**
     * 设置开关机时间，每次设置开关机都会将现有的覆盖，如果开关为空，则调用方式temp.setPowerOnOff(null)
     * 时间格式：hh:mm(00:00 - 23:59)
     */
    public boolean setPowerOnOff(List<String> onOffTimes) {
        try {
            // A null or empty list selects permanent power-on; any non-empty list selects the daily
            // mode.
            boolean noOnOffTimes = onOffTimes == null || onOffTimes.size() == 0;

            // dailySchedule is always a list, even in disable mode, so validation and
            // serialisation never see it as null.
            PowerOnOffInfo powerOnOffInfo = new PowerOnOffInfo();
            powerOnOffInfo.dailySchedule = new ArrayList<>();
            if (noOnOffTimes) {
                powerOnOffInfo.mode = PowerOnOffInfo.MODE_DISABLE;      //永久上电
            } else {
                powerOnOffInfo.mode = PowerOnOffInfo.MODE_BY_DAY;      // 每日设置
                // Entries that are not of the form on-off are dropped here. For example
                // ["07:30-13:25","bad"] yields one schedule entry.
                parseOnOffTimes(powerOnOffInfo.dailySchedule, onOffTimes);
            }
            // A null result means validation or JSON building failed, so the service is never
            // called and false is returned.
            String onOffInfoJson = checkPowerOnOffTimes(powerOnOffInfo);
            if (onOffInfoJson == null) return false;

            return setConfig(SdkConfigs.POWER_ON_OFF, onOffInfoJson) == 0;
        } catch (Exception e) {
            Log.d(TAG, "setPowerOnOff: parse error " + e.getMessage());
            return false;
        }
    }

    /**
     * 设置开关机时间(分别设置周一到周日的开关机时间，如果某天开关时间为空，如setPowerOnOffByWeek(mons, null, null, null, null, null, null)
     * 时间格式：hh:mm(00:00 - 23:59)，如开机时间07:30、关机时间13:25（07:30-13:25), 周一到周五开关机时间相同，也要分别设置
     */
    public boolean setPowerOnOffByWeek(List<String> mon, List<String> tue, List<String> wed,
                                       List<String> thu, List<String> fri, List<String> sat, List<String> sun) {
        try {
            // Each day gets its own OnOffTimeOfDay even when its list is null, so all seven days
            // are always present in weeklySchedule.
            PowerOnOffInfo powerOnOffInfo = new PowerOnOffInfo();

            WeeklyOnOffSchedule weeklySchedule = new WeeklyOnOffSchedule();
            weeklySchedule.monday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklySchedule.monday, mon);
            weeklySchedule.tuesday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklySchedule.tuesday, tue);
            weeklySchedule.wednesday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklySchedule.wednesday, wed);
            weeklySchedule.thursday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklySchedule.thursday, thu);
            weeklySchedule.friday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklySchedule.friday, fri);
            weeklySchedule.saturday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklySchedule.saturday, sat);
            weeklySchedule.sunday = new OnOffTimeOfDay();
            parseWeekOnOffSchedule(weeklySchedule.sunday, sun);

            powerOnOffInfo.weeklySchedule = weeklySchedule;

            // Each day's dailyMode is 1 when it has no times and 0 otherwise, so the sum counts
            // empty days. Seven empty days select permanent power-on. Setting only Monday gives a
            // sum of 6 and selects weekly mode.
            int dailyMode = weeklySchedule.monday.dailyMode + weeklySchedule.tuesday.dailyMode +
                    weeklySchedule.wednesday.dailyMode + weeklySchedule.thursday.dailyMode +
                    weeklySchedule.friday.dailyMode + weeklySchedule.saturday.dailyMode + weeklySchedule.sunday.dailyMode;
            if (dailyMode >= 7)
                powerOnOffInfo.mode = PowerOnOffInfo.MODE_DISABLE;      //永久上电
            else
                powerOnOffInfo.mode = PowerOnOffInfo.MODE_BY_WEEK;      // 每周设置

            String onOffInfoJson = checkPowerOnOffTimes(powerOnOffInfo);
            if (onOffInfoJson == null) return false;

            return setConfig(SdkConfigs.POWER_ON_OFF, onOffInfoJson) == 0;
        } catch (Exception e) {
            Log.d(TAG, "setPowerOnOffByWeek: parse error " + e.getMessage());
            return false;
        }
    }

    /**
     * 允许MCU开关机
     */
    public boolean enableMcuPowerOnOff(boolean on) {
        // The flag is sent as the string "true" or "false", which isEnableMcuPowerOnOff parses back
        // with Boolean.parseBoolean.
        return setConfig(SdkConfigs.ENABLE_MCU, String.valueOf(on)) == 0;
    }

    /**
     * 打开网络ADB
     */
    public boolean setNetworkAdbEnable(boolean isOpen) {
        // Sends "true" or "false"; success is a 0 reply.
        return setConfig("setNetworkAdbEnable", String.valueOf(isOpen)) == 0;
    }

    /**
     * 网络ADB状态
     */
    public boolean getNetworkAdbEnable() {
        // Reports enabled when the service reply parses to 0. A reply that is not a number makes
        // Integer.valueOf throw NumberFormatException to the caller.
        String networkAdbStatus = getConfig("getNetworkAdbEnable");
        return Integer.valueOf(networkAdbStatus) == 0;
    }


    /**
     * 是否有MCU开关机
     */

    public boolean isEnableMcuPowerOnOff() {
        // When the service is unbound, getConfig gives null and parseBoolean(null) is false, so
        // this reports disabled.
        String enableMcu = getConfig(SdkConfigs.ENABLE_MCU);
        return Boolean.parseBoolean(enableMcu);
    }

    /**
     * 强制hdmi 输出
     */
    public boolean setHdmiEnforceOut(boolean enforceOut) {
        // Sends "true" or "false" under this key; success is a 0 reply.
        return setConfig("setHdmiEnforceOut", String.valueOf(enforceOut)) == 0;
    }

    /**
     * 单独设置每天息屏与亮屏时间
     */

    public boolean setScreenOnOff(String timeJson) {
        // timeJson is forwarded unchanged with no parsing here, and the method reports true only
        // when the service returns 1.
        return setConfig("ScreenOnOff", timeJson) == 1;
    }

    /**
     * 获取当前的单独设置的 息屏与亮屏时间
     *
     */

    public String getScreenOnOff() {
        // Returns the service's stored string as is, or null when unbound or after a remote
        // failure.
        return getConfig("ScreenOnOff");
    }
    /**
     * 立即息屏
     */
    public boolean turnOffScreen() {
        // turnOffScreen and turnOnScreen share one key, and only the "false" or "true" value
        // selects the action.
        return setConfig("turnOnOffScreen", "false") == 0;
    }


    /**
     * 立即亮屏
     */
    public boolean turnOnScreen() {
        return setConfig("turnOnOffScreen", "true") == 0;
    }

    /**
     * 开机自启动应用
     */
    public boolean powerOnAutoStart(String packageName) {
        // The package name is sent unchecked; success is a 0 reply.
        return setConfig("powerOnAutoStart", packageName) == 0;
    }

    /**
     * A null or empty list marks the day with dailyMode 1 and leaves onOffTimes null, so
     * getOnOffTimeOfDay writes no onOffTimes key for it. A non-empty list whose entries are all
     * malformed still gives dailyMode 0 with an empty list.
     */
    private void parseWeekOnOffSchedule(OnOffTimeOfDay onOffTimeOfDay, List<String> times) {
        boolean noOnOffTimes = times == null || times.isEmpty();
        if (!noOnOffTimes) {
            onOffTimeOfDay.dailyMode = 0;
            onOffTimeOfDay.onOffTimes = new ArrayList<>();
            parseOnOffTimes(onOffTimeOfDay.onOffTimes, times);
        } else
            onOffTimeOfDay.dailyMode = 1;
    }

    /**
     * Splits each entry on "-" and keeps only those with exactly two parts. "07:30-13:25" gives on
     * "07:30" and off "13:25", while "07:30" and "a-b-c" are skipped. Time format is not checked
     * here; OnOffTimeHelper.checkOnOffConfig does that later.
     */
    private void parseOnOffTimes(List<OnOffTime> list, List<String> times) {
        for (String str : times) {
            String[] arr = str.split("-");
            if (arr.length == 2) {
                OnOffTime info = new OnOffTime();
                info.setOn(arr[0]);
                info.setOff(arr[1]);
                list.add(info);
            }
        }
    }

    /**
     * 设置开关机配置(对应说明帮助文档)
     */
    public boolean setPowerOnOffConfig(PowerOnOffInfo powerOnOffInfo) {
        // Takes a PowerOnOffInfo built by the caller and runs the same validate-serialise-send
        // path as the list-based setters.
        if (powerOnOffInfo == null) {
            Log.d(TAG, "setPowerOnOffConfig: is null");
            return false;
        }
        String onOffInfoJson = checkPowerOnOffTimes(powerOnOffInfo);
        if (onOffInfoJson == null) return false;

        return setConfig(SdkConfigs.POWER_ON_OFF, onOffInfoJson) == 0;
    }

    /**
     * Returns the service's int result, or -1 when there is no binder or the call throws, so
     * callers comparing with 0 see failure. A RemoteException also clears the shared binder and
     * rebinds. Other exceptions leave the binder in place.
     */
    private int setConfig(String key, String value) {
        if (mIToolBoxService == null) {
            Log.e(TAG, "set" + key + ": AIDL ToolBoxService is null , please connect again");
            bindToolBoxAidlService();
            return -1;
        }
        try {
            return mIToolBoxService.setConfig(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
            mIToolBoxService = null;
            bindToolBoxAidlService();
            Log.e(TAG, "set" + key + "setConfig RemoteException");
            return -1;
        } catch (Exception e) {
            Log.e(TAG, "set" + key + "setConfig Exception");
            return -1;
        }
    }

    /**
     * Returns null when unbound or after a RemoteException, which also clears the binder and
     * rebinds. Other runtime exceptions are not caught and reach the caller.
     */
    private String getConfig(String key) {
        if (mIToolBoxService == null) {
            Log.d(TAG, "getConfig" + key + ": mToolBoxService not start");
            bindToolBoxAidlService();
            return null;
        }
        try {
            return mIToolBoxService.getConfig(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            mIToolBoxService = null;
            Log.d(TAG, "getConfig" + key + ": RemoteException");
            bindToolBoxAidlService();
            return null;
        }
    }

    /**
     * A non-zero code from OnOffTimeHelper is logged with its message and gives null. Otherwise
     * the JSON always holds "mode", plus "dailySchedule" in daily mode or "weeklySchedule" in
     * weekly mode; disable mode sends only "mode". A daily entry looks like
     * {"on":"07:30","off":"13:25"}.
     */
    private String checkPowerOnOffTimes(PowerOnOffInfo powerOnOffInfo) {
        try {
            int result = OnOffTimeHelper.checkOnOffConfig(powerOnOffInfo);
            if (result != 0) {
                Log.d(TAG, "checkPowerOnOffTimes: " + OnOffTimeHelper.getErrorMessage(result));
                return null;
            }

            // 转换为json 格式
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", powerOnOffInfo.mode);
            if (powerOnOffInfo.mode == PowerOnOffInfo.MODE_DISABLE) {             // 永久开机

            } else if (powerOnOffInfo.mode == PowerOnOffInfo.MODE_BY_DAY) {     // 每日设置，只需要设置dailySchedule
                // Sorting runs after validation, so the daily list is ordered by OnOffTimeHelper
                // just before it is written to JSON.
                OnOffTimeHelper.sortOnOffTimes(powerOnOffInfo.dailySchedule);   // 排序

                JSONArray jsonArray = new JSONArray();
                for (OnOffTime item : powerOnOffInfo.dailySchedule) {
                    JSONObject dailyJson = new JSONObject();
                    dailyJson.put("on", item.getOn());
                    dailyJson.put("off", item.getOff());
                    jsonArray.put(dailyJson);
                }
                jsonObject.put("dailySchedule", jsonArray);
            } else if (powerOnOffInfo.mode == PowerOnOffInfo.MODE_BY_WEEK) { // 每周设置，只需要设置weeklySchedule
                // A day whose OnOffTimeOfDay is null is left out of the object. A null
                // weeklySchedule throws here and is caught below, so the method returns null.
                JSONObject weeklySchedule = new JSONObject();
                JSONObject jsonMon = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.monday);
                if (jsonMon != null) weeklySchedule.put("monday", jsonMon);

                JSONObject jsonTue = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.tuesday);
                if (jsonTue != null) weeklySchedule.put("tuesday", jsonTue);

                JSONObject jsonWed = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.wednesday);
                if (jsonWed != null) weeklySchedule.put("wednesday", jsonWed);

                JSONObject jsonThu = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.thursday);
                if (jsonThu != null) weeklySchedule.put("thursday", jsonThu);

                JSONObject jsonFri = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.friday);
                if (jsonFri != null) weeklySchedule.put("friday", jsonFri);

                JSONObject jsonSat = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.saturday);
                if (jsonSat != null) weeklySchedule.put("saturday", jsonSat);

                JSONObject jsonSun = getOnOffTimeOfDay(powerOnOffInfo.weeklySchedule.sunday);
                if (jsonSun != null) weeklySchedule.put("sunday", jsonSun);
                jsonObject.put("weeklySchedule", weeklySchedule);
            }

            // The full JSON is logged before it is returned for sending.
            String onOffTimeConfig = jsonObject.toString();
            Log.d(TAG, "powerOnOffInfoJson: " + onOffTimeConfig);
            return onOffTimeConfig;
        } catch (Exception e) {
            Log.d(TAG, "checkPowerOnOffTimes: parse error " + e.getMessage());
            return null;
        }
    }

    /**
     * Gives {"dailyMode":1} for a day with no times, or
     * {"dailyMode":0,"onOffTimes":[{"on":..,"off":..}]} when times exist. It returns null for a
     * null day or a JSON error, and the caller then leaves that day out.
     */
    private JSONObject getOnOffTimeOfDay(OnOffTimeOfDay onOffTimeOfDay) {
        try {
            if (onOffTimeOfDay == null) {
                Log.d(TAG, "getOnOffTimeOfDay: is null");
                return null;
            }

            JSONObject jsonOnOffTimeOfDay = new JSONObject();
            jsonOnOffTimeOfDay.put("dailyMode", onOffTimeOfDay.dailyMode);
            if (onOffTimeOfDay.onOffTimes != null) {
                JSONArray jsonArray = new JSONArray();
                for (OnOffTime item : onOffTimeOfDay.onOffTimes) {
                    JSONObject dailyJson = new JSONObject();
                    dailyJson.put("on", item.getOn());
                    dailyJson.put("off", item.getOff());
                    jsonArray.put(dailyJson);
                }
                jsonOnOffTimeOfDay.put("onOffTimes", jsonArray);
            }
            return jsonOnOffTimeOfDay;
        } catch (JSONException e) {
            Log.d(TAG, "getOnOffTimeOfDay: " + e.getMessage());
            return null;
        }
    }
}
