/*
 * Watches connectivity broadcasts and, when the network changes to a different connected type
 * while the client is not idle, asks the engine to refresh its registrations. Before the refresh
 * it raises a static reconnecting flag; other code reads it through isReconnecting and lowers it
 * with resetReconnecting.
 */
package com.beltanex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltanex.base.FYSipManager;
import com.beltanex.core.FYSipCore;
import com.beltanex.sdk.util.NetworkUtil;

/**
 * 网络切换时重新注册 SIP 帐号；重连期间注册状态的变化不作为连接断开处理。
 */
final class NetStateReceiver extends BroadcastReceiver {

  private static volatile boolean reconnecting;
  /**
   * The last type seen. It starts from the constructor value, so a first broadcast for that same
   * network is ignored.
   */
  private int netType;

  NetStateReceiver(int netType) {
    this.netType = netType;
  }

  static boolean isReconnecting() {
    return reconnecting;
  }

  static void resetReconnecting() {
    reconnecting = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    int type = NetworkUtil.getNetType(context);
    // Repeated broadcasts for an unchanged type, e.g. WiFi followed by WiFi, do nothing.
    if (type == netType) {
      return;
    }
    Logger.log("NetState", "net type " + netType + " -> " + type);
    netType = type;
    FYSipCore core = FYSipManager.getCoreIfExists();
    // Losing the network only records NET_NONE; the refresh waits until a connected type arrives.
    if (type != NetworkUtil.NET_NONE && core != null && FYClient.getState() != FYClient.STATE_IDLE) {
      reconnecting = true;
      core.refreshRegisters();
    }
  }
}
