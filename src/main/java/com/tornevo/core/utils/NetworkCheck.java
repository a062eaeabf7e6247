/*
 * Reports connectivity by delegating to AppUtil.isNetworkAvailable.
 */
package com.tornevo.core.utils;

import android.content.Context;

public class NetworkCheck {

    public static boolean isConnect(Context context) {
        return AppUtil.isNetworkAvailable(context);
    }
}
