package com.beltanex.sdk;

/**
 * @hidden
 */
public final class EcConfig {
  // 控制是否需要回音抑制的开关
  public static boolean needEc = true;
  // 当前的回音抑制模式
  static volatile int echoMode = 3;

}
