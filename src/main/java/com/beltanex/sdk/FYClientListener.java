package com.beltanex.sdk;

/**
 * SDK客户端与服务器连接状态的监听。
 */
public interface FYClientListener {

  /** 连接成功（账号已注册上线） */
  void onConnectionSuccessful();

  /** 连接失败或连接断开 */
  void onConnectionFailed(FYError error);
}
