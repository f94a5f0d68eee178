/*
 * Measures the TCP connect time to each SIP server address, one after another on a single
 * background thread, and reports to the listener on the main thread. Each entry is split at its
 * last colon into host and port; unreachable or malformed entries are logged and skipped. The
 * reachable servers are sorted by delay, so the first one is the fastest.
 */
package com.beltanex.sdk;

import android.content.Context;
import android.os.Handler;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 探测 SIP 服务器（host:port）：逐个建立连接并计时，结果在主线程回调。
 */
final class ServerProber {

  /** 没有可达的 SIP 服务器 */
  static final int ERROR_NO_SERVER = 300008;
  /**
   * The limit applies to each server, so n unreachable servers can take about n times two seconds
   * in total.
   */
  private static final int TIMEOUT_MS = 2000;

  private final FYSipServerProberListener listener;
  private final Handler handler;

  ServerProber(FYSipServerProberListener listener, Context context) {
    this.listener = listener;
    this.handler = new Handler(context.getMainLooper());
  }

  void probe(final String[] serverIps) {
    new Thread(() -> {
      final ArrayList<SipServer> all = new ArrayList<>();
      // A null array probes nothing and ends in proberFailed.
      for (String s : serverIps == null ? new String[0] : serverIps) {
        // With no colon, lastIndexOf gives -1 and substring throws, so the entry counts as
        // unreachable.
        int colon = s.lastIndexOf(':');
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
          socket.connect(new InetSocketAddress(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1))), TIMEOUT_MS);
          // Elapsed nanoseconds cut to whole milliseconds, e.g. 45,600,000 ns gives 45.
          all.add(new SipServer(s, (System.nanoTime() - start) / 1000000));
        } catch (Exception e) {
          Logger.log("ServerProber", "unreachable " + s + ": " + e);
        }
      }
      // The list is sorted on the worker before posting, so the listener always receives it
      // complete and ordered.
      Collections.sort(all, (a, b) -> Long.compare(a.delay, b.delay));
      handler.post(() -> {
        if (all.isEmpty()) {
          listener.proberFailed(ERROR_NO_SERVER);
        } else {
          listener.proberSuccessful(all.get(0), all);
        }
      });
    }, "fy-prober").start();
  }
}
