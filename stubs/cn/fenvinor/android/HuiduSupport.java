// Stand-in for the board firmware's cn.fenvinor.android.HuiduSupport, the "fenvinor" system service before Android Q:
// the same API as android.huidu.HuiduSupport, with its own IpConfig.
package cn.fenvinor.android;

import android.content.Context;

public class HuiduSupport extends android.huidu.HuiduSupport {

    public HuiduSupport(Context context) {
        super(context);
        setEthIpConfig(new IpConfig());
    }

    @Override
    public IpConfig getEthIpConfig() {
        return (IpConfig) super.getEthIpConfig();
    }
}
