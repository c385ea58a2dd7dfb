// Stand-in for the board's toolbox app service (cn.fenvinor.toolbox/.service.ReceiverService): keeps each config
// value under its key and answers the few keys that the real service computes.
package cn.fenvinor.toolbox.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.fenvinor.toolbox.IToolBoxService;

import java.util.HashMap;
import java.util.Map;

public class ReceiverService extends Service {
    private final Map<String, String> values = new HashMap<>();

    private final IToolBoxService.Stub binder = new IToolBoxService.Stub() {
        @Override
        public int setConfig(String key, String value) {
            synchronized (values) {
                values.put(key, value);
            }
            return "ScreenOnOff".equals(key) ? 1 : 0;
        }

        @Override
        public String getConfig(String key) {
            synchronized (values) {
                switch (key) {
                    case "getNetworkAdbEnable":
                        return "true".equals(values.get("setNetworkAdbEnable")) ? "0" : "1";
                    case "getScreenStatus":
                        return values.getOrDefault("turnOnOffScreen", "true");
                    case "getAndroidSn":
                        return Build.getSerial();
                    default:
                        return values.get(key);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
