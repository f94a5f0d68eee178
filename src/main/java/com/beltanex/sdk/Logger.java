/*
 * Writes SDK log lines to logcat only when enabled, and always to a file in the app's files
 * directory once init has set the file. The file grows until it reaches the size cap, and the next
 * write then starts it over. read returns the whole file for SdkApi's log upload. Reads and writes
 * share the class lock, so a read waits for any write in progress to finish.
 */
package com.beltanex.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志：开启时输出到 logcat；每条日志同时写入日志文件，供 uploadLog 上传。
 */
final class Logger {

  private static final String TAG = "FYSdk";
  /**
   * 512 KiB. The size is checked before each write, so the file can pass this size by one line
   * before it is restarted.
   */
  private static final long MAX_FILE = 512 * 1024;
  private static volatile boolean enabled;
  private static File file;

  static void init(Context context, boolean toggleLog) {
    enabled = toggleLog;
    file = new File(context.getFilesDir(), "feiyu_sdk.log");
  }

  static void log(String msg) {
    log(Log.INFO, TAG, msg);
  }

  static void log(String tag, String msg) {
    log(Log.INFO, tag, msg);
  }

  static void log(int level, String tag, String msg) {
    if (enabled) {
      // Math.max lifts any level below VERBOSE up to VERBOSE, the lowest priority Log.println
      // accepts.
      Log.println(Math.max(level, Log.VERBOSE), tag, msg);
    }
    // The file is written even when logcat output is off, but nothing is written before init has
    // set the file.
    write(tag, msg);
  }

  /** 记录调用位置 */
  static void debug() {
    if (enabled) {
      Log.d(TAG, "at " + caller());
    }
  }

  static void error() {
    log(Log.ERROR, TAG, "error at " + caller());
  }

  static void error(String msg, Throwable t) {
    error(TAG, msg, t);
  }

  static void error(String tag, String msg, Throwable t) {
    log(Log.ERROR, tag, msg + ": " + Log.getStackTraceString(t));
  }

  /** 日志文件内容，无日志时为空串 */
  static synchronized String read() throws IOException {
    return file != null && file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
  }

  private static String caller() {
    // Index 2 skips caller itself and the debug or error method, which leaves the code that called
    // them.
    StackTraceElement e = new Throwable().getStackTrace()[2];
    return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
  }

  private static synchronized void write(String tag, String msg) {
    if (file == null) {
      return;
    }
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    // Appends while the file is under the cap; at or above the cap the writer truncates the file
    // first, so the log restarts with this line.
    try (FileWriter w = new FileWriter(file, file.length() < MAX_FILE)) {
      w.write(time + " " + tag + ": " + msg + "\n");
    } catch (IOException ignored) {
      // 日志写入失败不影响业务
    }
  }
}
