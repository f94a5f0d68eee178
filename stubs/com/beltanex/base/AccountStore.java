// Stand-in for the SIP/media engine's account store (not rebuilt): the accounts are the core's
// proxy configs and auth infos, kept in memory; the first one is the default account.
package com.beltanex.base;

import com.beltanex.core.FYSipCore;
import com.beltanex.core.FYSipProxyConfig;
import com.beltanex.core.SipCoreException;

public final class AccountStore {

  private static final AccountStore INSTANCE = new AccountStore();

  private AccountStore() {
  }

  public static AccountStore getInstance() {
    return INSTANCE;
  }

  public static int getAccountCount() {
    return FYSipManager.getCore().getProxyConfigs().size();
  }

  public static int getDefaultAccountIndex() {
    return getAccountCount() > 0 ? 0 : -1;
  }

  public static void removeAccount(int index) {
    FYSipCore core = FYSipManager.getCore();
    core.removeProxyConfig(core.getProxyConfigs().get(index));
  }

  public void clearAuthInfos() {
    FYSipManager.getCore().clearAuthInfos();
  }

  public void clearProxyConfigs() {
    FYSipManager.getCore().clearProxyConfigs();
  }

  public static void setUsername(String username) {
    FYSipManager.getCore().getProxyConfigs().get(0).setUsername(username);
  }

  public static void setPassword(String password) {
    FYSipCore core = FYSipManager.getCore();
    core.addAuthInfo(core.getProxyConfigs().get(0).getUsername(), password);
  }

  public static void setDomain(String domain) {
    FYSipManager.getCore().getProxyConfigs().get(0).setDomain(domain);
  }

  /** Nothing to write: the stand-in keeps its accounts in memory. */
  public static void saveAccounts() {
  }

  public static final class AccountEditor {

    private final FYSipCore core;
    private String username;
    private String password;
    private String domain;

    public AccountEditor(FYSipCore core) {
      this.core = core;
    }

    public void setUsername(String username) {
      this.username = username;
    }

    public void setPassword(String password) {
      this.password = password;
    }

    public void setDomain(String domain) {
      this.domain = domain;
    }

    public void saveNewAccount() throws SipCoreException {
      core.addProxyConfig(new FYSipProxyConfig(username, domain));
      core.addAuthInfo(username, password);
    }
  }
}
