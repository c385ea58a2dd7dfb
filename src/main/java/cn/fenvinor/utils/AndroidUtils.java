/*
 * Reports whether the context's current resource configuration has landscape orientation.
 */
package cn.fenvinor.utils;

import android.content.Context;
import android.content.res.Configuration;

public class AndroidUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
