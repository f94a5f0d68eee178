/*
 * Reports whether the device has a connected network, and whether it is WiFi, from the active
 * network info.
 */
package com.beltanex.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型。
 */
public final class NetworkUtil {

  public static final int NET_NONE = 0;
  public static final int NET_WIFI = 1;
  public static final int NET_MOBILE = 2;

  private NetworkUtil() {
  }

  public static int getNetType(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    // No connectivity service, no active network, or a network that is not yet connected all count
    // as NET_NONE.
    if (info == null || !info.isConnected()) {
      return NET_NONE;
    }
    // Every connected type other than WiFi, not only cellular, is reported as NET_MOBILE.
    return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
  }
}
