/*
 * One probed server address and its connect delay in milliseconds.
 */
package com.beltanex.sdk;

/**
 * 一台 SIP 服务器（host:port）及探测到的连接延时。
 */
final class SipServer {

  final String domain;
  final long delay;

  SipServer(String domain, long delay) {
    this.domain = domain;
    this.delay = delay;
  }
}
