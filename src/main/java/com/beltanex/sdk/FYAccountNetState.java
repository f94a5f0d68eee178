/*
 * Turns the server's numeric network quality into an account state: 2 gives Normal, while 0,
 * negatives and 4 or more give Offline.
 */
package com.beltanex.sdk;

/**
 * 帐号的网络状态（服务器给出的网络质量，0 为离线）。
 */
public enum FYAccountNetState {
  Offline, Poor, Normal, Good;

  public static FYAccountNetState fromInt(int value) {
    return value > 0 && value < values().length ? values()[value] : Offline;
  }
}
