// Stand-in for the SIP/media engine (not rebuilt): the engine's checked exception.
package com.beltanex.core;

public class SipCoreException extends Exception {

  public SipCoreException(String message) {
    super(message);
  }
}
