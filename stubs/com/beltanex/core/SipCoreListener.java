// Stand-in for the SIP/media engine (not rebuilt): the core's listener, called on the engine thread.
package com.beltanex.core;

public abstract class SipCoreListener {

  public void registrationState(FYSipCore core, FYSipProxyConfig proxyCfg, FYSipCore.RegistrationState state, String message) {
  }

  public void callState(FYSipCore core, FYSipCore.CallState state, String number, String message) {
  }
}
