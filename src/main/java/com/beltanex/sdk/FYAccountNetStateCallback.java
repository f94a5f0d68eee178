/*
 * Receives a network-state query's result, with a state for each requested id, or an error.
 */
package com.beltanex.sdk;

import java.util.Map;

/**
 * 查询帐号网络状态的结果回调，回调在主线程。
 */
public interface FYAccountNetStateCallback {

  void onResult(Map<String, FYAccountNetState> states);

  void onFailed(FYError error);
}
