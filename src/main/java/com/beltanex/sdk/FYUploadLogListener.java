/*
 * Receives the outcome of a log upload sent to the server.
 */
package com.beltanex.sdk;

/**
 * 日志上传结果回调，回调在主线程。
 */
public interface FYUploadLogListener {

  void onUploadLogSuccessful();

  void onUploadLogFailed(FYError error);
}
