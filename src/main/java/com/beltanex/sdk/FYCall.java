/*
 * Places and controls calls through the SIP engine and fans call events out to the registered
 * listeners on the main thread. A network call first asks the server through SdkApi, which returns
 * an engine callee that dial then invites. A callback request only asks the server and reports
 * through notifyCallback. init stores the context that callNetwork later passes on, and attaches
 * one CallStateListener to the engine so that engine call states become listener events. The
 * listener list is static and shared by all callers, and every dispatch copies it on the main
 * thread before iterating.
 */
package com.beltanex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltanex.base.FYSipManager;
import com.beltanex.core.FYSipCore;
import com.beltanex.core.SipCoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * FYCall
 * 通话：网络直拨、回拨、挂断、静音、扬声器，通话状态通过 FYCallListener 在主线程回调。
 */
public final class FYCall {

  /** 未连接时发起通话 */
  public static final int ERROR_NOT_CONNECTED = 303001;
  /** 引擎呼叫失败 */
  public static final int ERROR_CALL = 303002;

  /**
   * A plain ArrayList with no locking; dispatch iterates a copy, so a listener that removes itself
   * during a callback does not disturb the loop.
   */
  private static final List<FYCallListener> listeners = new ArrayList<FYCallListener>();
  private static final FYCall INSTANCE = new FYCall();

  private Context context;
  /**
   * A single instance kept for the object's life, so that init can remove it before adding it and
   * a repeated init does not add a second registration.
   */
  private final SipCoreListener callListener = new CallStateListener();

  private FYCall() {
  }

  public static FYCall instance() {
    return INSTANCE;
  }

  /** 连接时由 FYClient 调用，监听引擎的通话状态 */
  public void init(Context context) {
    // Keeps the application context, so a passed Activity is not held by this singleton.
    this.context = context.getApplicationContext();
    FYSipCore core = FYSipManager.getCoreIfExists();
    // With no engine yet, no call states are heard until init runs again after one exists.
    if (core != null) {
      // Removing first means a reconnect that calls init again does not register the same listener
      // twice.
      core.removeListener(callListener);
      core.addListener(callListener);
    }
  }

  public static void addListener(FYCallListener listener) {
    if (listener != null) {
      // Duplicates are not checked, so a listener added twice receives each event twice.
      listeners.add(listener);
    } else {
      Logger.log("FYCallListener can not be null.");
    }
  }

  public static void removeListener(FYCallListener listener) {
    // Removes the first occurrence only; a listener that is not in the list is ignored.
    listeners.remove(listener);
  }

  /**
   * 网络直拨：服务器鉴权后由引擎呼叫。
   * @param callee 被叫号码
   */
  public void callNetwork(String callee) {
    Logger.log("FYCall", "invoke callNetwork(): " + callee);
    // The failure goes through dispatch, so onCallFailed arrives on the main thread after this
    // method has returned.
    if (!FYClient.instance().isConnected()) {
      notifyCallFailed(new FYError(ERROR_NOT_CONNECTED, 0));
      return;
    }
    // Dialing happens later, when the server's reply reaches dial; server or network errors come
    // back as onCallFailed.
    SdkApi.networkCall(context, callee);
  }

  /**
   * 回拨：请求服务器呼叫本帐号和被叫，结果通过 onCallbackSuccessful / onCallbackFailed 回调。
   * @param callee 被叫号码
   */
  public void callBack(String callee) {
    Logger.log("FYCall", "invoke callBack(): " + callee);
    // There is no connection check here; a refusal or network error comes back as
    // onCallbackFailed.
    SdkApi.authCallback(FYClient.instance().context, callee);
  }

  public void endCall() {
    Logger.log("FYCall", "invoke endCall()");
    FYSipCore core = FYSipManager.getCoreIfExists();
    // With no engine this does nothing, and no event is dispatched.
    if (core != null) {
      core.terminateAllCalls();
    }
  }

  public void setMuteEnabled(boolean enable) {
    FYSipCore core = FYSipManager.getCoreIfExists();
    if (core != null) {
      core.muteMic(enable);
    }
  }

  public boolean isMuted() {
    FYSipCore core = FYSipManager.getCoreIfExists();
    // Reports false when no engine exists; isSpeakerEnabled behaves the same way.
    return core != null && core.isMicMuted();
  }

  public void setSpeakerEnabled(boolean enable) {
    FYSipCore core = FYSipManager.getCoreIfExists();
    if (core != null) {
      core.enableSpeaker(enable);
    }
  }

  public boolean isSpeakerEnabled() {
    FYSipCore core = FYSipManager.getCoreIfExists();
    return core != null && core.isSpeakerEnabled();
  }

  /**
   * Runs on the main thread with the callee the server returned; the engine's call states then
   * arrive through CallStateListener.
   */
  final void dial(String sipCallee) {
    FYSipCore core = FYSipManager.getCoreIfExists();
    // The engine may be gone by the time the server answers, and that case is reported as not
    // connected.
    if (core == null) {
      notifyCallFailed(new FYError(ERROR_NOT_CONNECTED, 0));
    } else {
      core.invite(sipCallee);
    }
  }

  final void notifyCallFailed(final FYError error) {
    // This is also the failure handler of SdkApi.networkCall, so authentication errors reach
    // onCallFailed.
    dispatch(l -> l.onCallFailed(error));
  }

  /** error 为 null 表示回拨请求成功 */
  final void notifyCallback(final FYError error) {
    // Serves both outcomes of SdkApi.authCallback: its success path passes null and its failure
    // path passes the error.
    dispatch(l -> {
      if (error == null) {
        l.onCallbackSuccessful();
      } else {
        l.onCallbackFailed(error);
      }
    });
  }

  /**
   * One listener callback, which dispatch applies to each listener in turn.
   */
  private interface Event {
    void fire(FYCallListener l);
  }

  /** 在主线程依次通知所有监听 */
  private static void dispatch(final Event event) {
    // Each event gets a new main-thread Handler, but all of them share the main looper's queue, so
    // events posted from one thread keep their order.
    new Handler(Looper.getMainLooper()).post(() -> {
      // Listeners added or removed by a callback take effect from the next event, because the loop
      // runs over a snapshot.
      for (FYCallListener l : new ArrayList<FYCallListener>(listeners)) {
        event.fire(l);
      }
    });
  }

  /**
   * A static nested class, so it holds no reference to the FYCall instance and only forwards
   * engine states.
   */
  private static final class CallStateListener extends SipCoreListener {

    @Override
    public void callState(FYSipCore core, final FYSipCore.CallState state, final String number, String message) {
      Logger.log("FYCall", "callState:" + state + " " + number + " " + message);
      // Each listed engine state maps to one callback, e.g. OutgoingRinging becomes
      // onCallAlerting; any other state produces no event.
      switch (state) {
        case IncomingReceived:
          dispatch(l -> l.onIncomingCall(number));
          break;
        case OutgoingInit:
          dispatch(l -> l.onOutgoingCall(number));
          break;
        case OutgoingRinging:
          dispatch(l -> l.onCallAlerting(number));
          break;
        case StreamsRunning:
          dispatch(l -> l.onCallRunning(number));
          break;
        case Error:
          // Engine errors carry no detail, so the sub-code is always 0.
          dispatch(l -> l.onCallFailed(new FYError(ERROR_CALL, 0)));
          break;
        case End:
          dispatch(l -> l.onCallEnd());
          break;
      }
    }
  }
}
