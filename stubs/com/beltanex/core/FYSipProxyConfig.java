// Stand-in for the SIP/media engine (not rebuilt): one SIP account (user at the registrar
// host:port) and its registration state.
package com.beltanex.core;

public class FYSipProxyConfig {

  private String username;
  private String domain;
  volatile FYSipCore.RegistrationState state = FYSipCore.RegistrationState.RegistrationNone;

  public FYSipProxyConfig(String username, String domain) {
    this.username = username;
    this.domain = domain;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }
}
