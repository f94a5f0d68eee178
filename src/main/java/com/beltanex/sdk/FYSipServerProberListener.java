/*
 * Receives ServerProber's outcome on the main thread: the reachable servers sorted by delay, or an
 * error code.
 */
package com.beltanex.sdk;

import java.util.ArrayList;

/**
 * SIP 服务器探测结果。
 */
interface FYSipServerProberListener {

  /** best 为延时最小的服务器，all 为所有可达的服务器（按延时排序） */
  void proberSuccessful(SipServer best, ArrayList<SipServer> all);

  void proberFailed(int error);
}
