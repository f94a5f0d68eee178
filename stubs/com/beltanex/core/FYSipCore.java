// Stand-in for the SIP/media engine's core (not rebuilt, no audio). Accounts register with the
// SIP registrar stand-in over HTTP (GET http://<domain>/sip/register, stubs/server/SdkServer):
// 200 is Ok, anything else or no answer is Failed. A call walks outgoing -> ringing -> running on
// the engine's own thread until it is terminated. Listeners are called on that thread.
package com.beltanex.core;

import com.beltanex.sdk.EcConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FYSipCore {

  public enum RegistrationState { RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed }

  public enum CallState { IncomingReceived, OutgoingInit, OutgoingRinging, StreamsRunning, Error, End }

  private static final long RINGING_MS = 300;
  private static final long ANSWER_MS = 1000;
  private static final int TIMEOUT_MS = 3000;

  private final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "fy-sip-engine");
    t.setDaemon(true);
    return t;
  });
  private final List<SipCoreListener> listeners = new CopyOnWriteArrayList<>();
  private final List<FYSipProxyConfig> proxies = new ArrayList<>();
  private final List<FYSipProxyConfig> removed = new ArrayList<>();
  private final Map<String, String> authInfos = new HashMap<>();
  private boolean refreshPending;
  private volatile boolean micMuted;
  private volatile boolean speakerEnabled;
  // engine thread only
  private String call;
  private final List<Future<?>> callSteps = new ArrayList<>();

  public void addListener(SipCoreListener l) {
    listeners.add(l);
  }

  public void removeListener(SipCoreListener l) {
    listeners.remove(l);
  }

  public synchronized List<FYSipProxyConfig> getProxyConfigs() {
    return new ArrayList<>(proxies);
  }

  public synchronized void addProxyConfig(FYSipProxyConfig cfg) throws SipCoreException {
    if (cfg.getUsername() == null || cfg.getUsername().isEmpty() || cfg.getDomain() == null || cfg.getDomain().isEmpty()) {
      throw new SipCoreException("invalid proxy config: " + cfg.getUsername() + "@" + cfg.getDomain());
    }
    proxies.add(cfg);
  }

  public synchronized void removeProxyConfig(FYSipProxyConfig cfg) {
    if (proxies.remove(cfg)) {
      removed.add(cfg);
    }
  }

  public synchronized void clearProxyConfigs() {
    removed.addAll(proxies);
    proxies.clear();
  }

  public synchronized void addAuthInfo(String username, String password) {
    authInfos.put(username, password);
  }

  public synchronized void clearAuthInfos() {
    authInfos.clear();
  }

  /** Once on the engine thread: removed accounts unregister (Cleared), the others (re)register. */
  public synchronized void refreshRegisters() {
    if (!refreshPending) {
      refreshPending = true;
      engine.execute(this::doRefresh);
    }
  }

  private void doRefresh() {
    List<FYSipProxyConfig> gone;
    List<FYSipProxyConfig> current;
    Map<String, String> auth;
    synchronized (this) {
      refreshPending = false;
      gone = new ArrayList<>(removed);
      removed.clear();
      current = new ArrayList<>(proxies);
      auth = new HashMap<>(authInfos);
    }
    for (FYSipProxyConfig cfg : gone) {
      if (cfg.state == RegistrationState.RegistrationOk) {
        try {
          register(cfg, null, 0);
        } catch (IOException e) {
          // the registration expires on the server by itself
        }
        registrationState(cfg, RegistrationState.RegistrationCleared, "Unregistration done");
      }
    }
    for (FYSipProxyConfig cfg : current) {
      if (cfg.state != RegistrationState.RegistrationOk) {
        // a live registration is refreshed quietly; a new one goes through Progress
        registrationState(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
      }
      try {
        int status = register(cfg, auth.get(cfg.getUsername()), 3600);
        if (status == HttpURLConnection.HTTP_OK) {
          registrationState(cfg, RegistrationState.RegistrationOk, "Registration successful");
        } else {
          registrationState(cfg, RegistrationState.RegistrationFailed, status == HttpURLConnection.HTTP_FORBIDDEN ? "Forbidden" : "Status " + status);
        }
      } catch (IOException e) {
        registrationState(cfg, RegistrationState.RegistrationFailed, "io error");
      }
    }
  }

  private static int register(FYSipProxyConfig cfg, String password, int expires) throws IOException {
    URL url = new URL("http://" + cfg.getDomain() + "/sip/register?user=" + URLEncoder.encode(cfg.getUsername(), "UTF-8")
        + "&pwd=" + URLEncoder.encode(password == null ? "" : password, "UTF-8") + "&expires=" + expires);
    HttpURLConnection c = (HttpURLConnection) url.openConnection();
    try {
      c.setConnectTimeout(TIMEOUT_MS);
      c.setReadTimeout(TIMEOUT_MS);
      return c.getResponseCode();
    } finally {
      c.disconnect();
    }
  }

  private void registrationState(FYSipProxyConfig cfg, RegistrationState state, String message) {
    cfg.state = state;
    for (SipCoreListener l : listeners) {
      l.registrationState(this, cfg, state, message);
    }
  }

  private void callState(CallState state, String number, String message) {
    for (SipCoreListener l : listeners) {
      l.callState(this, state, number, message);
    }
  }

  private synchronized boolean isRegistered() {
    for (FYSipProxyConfig cfg : proxies) {
      if (cfg.state == RegistrationState.RegistrationOk) {
        return true;
      }
    }
    return false;
  }

  /** Places an outgoing call: OutgoingInit now, OutgoingRinging and StreamsRunning as the far end rings and answers. */
  public void invite(final String callee) {
    engine.execute(() -> {
      if (call != null || !isRegistered()) {
        callState(CallState.Error, callee, call != null ? "Busy" : "Not registered");
        return;
      }
      call = callee;
      callState(CallState.OutgoingInit, callee, "Starting outgoing call");
      // Here the far end always rings 300 ms and answers 1000 ms after the invite; a real callee
      // may ring for any time or never answer.
      callSteps.add(engine.schedule(() -> callState(CallState.OutgoingRinging, callee, "Remote ringing"), RINGING_MS, TimeUnit.MILLISECONDS));
      callSteps.add(engine.schedule(() -> callState(CallState.StreamsRunning, callee, "Streams running"), ANSWER_MS, TimeUnit.MILLISECONDS));
    });
  }

  public void terminateAllCalls() {
    engine.execute(() -> {
      if (call == null) {
        return;
      }
      for (Future<?> f : callSteps) {
        f.cancel(false);
      }
      callSteps.clear();
      String number = call;
      call = null;
      callState(CallState.End, number, "Call terminated");
    });
  }

  public void muteMic(boolean mute) {
    micMuted = mute;
  }

  public boolean isMicMuted() {
    return micMuted;
  }

  public void enableSpeaker(boolean enable) {
    speakerEnabled = enable;
  }

  public boolean isSpeakerEnabled() {
    return speakerEnabled;
  }

  public boolean needsEchoCanceler() {
    return EcConfig.needEc;
  }
}
