/*
 * Receives call progress from FYCall, namely outgoing, alerting, running and ended calls, incoming
 * calls, failures and callback-request outcomes.
 */
package com.beltanex.sdk;

/**
 * 通话状态的监听，回调在主线程。
 */
public interface FYCallListener {

  void onCallFailed(FYError error);

  void onIncomingCall(String number);

  void onOutgoingCall(String number);

  void onCallAlerting(String number);

  void onCallRunning(String number);

  void onCallEnd();

  /** 回拨请求已被服务器接受 */
  void onCallbackSuccessful();

  void onCallbackFailed(FYError error);
}
