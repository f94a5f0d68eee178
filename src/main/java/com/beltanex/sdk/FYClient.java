/*
 * Singleton entry point that takes an app through initialization, connection and disconnection of
 * a SIP-backed voice client, and reports the outcome to registered FYClientListener objects on the
 * main thread. init must run first: it stores the application context, channel id and echo flag,
 * and creates the main-looper Handler through which every callback and the registration work are
 * posted. connect validates the credentials, moves the shared static state to connecting,
 * registers a connectivity receiver and asks SdkApi for client info. startProbe picks the SIP
 * domain through ProberListener, and registerAccount writes the SIP account and refreshes
 * registration. SipStateListener then turns registration results into the connected state or,
 * through notifyError, back to idle.
 */
package com.beltanex.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.beltanex.base.AccountStore;
import com.beltanex.base.FYSipManager;
import com.beltanex.core.FYSipCore;
import com.beltanex.core.FYSipCoreFactoryImpl;
import com.beltanex.core.FYSipProxyConfig;
import com.beltanex.core.SipCoreException;
import com.beltanex.core.SipCoreListener;
import com.beltanex.sdk.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * FYClient
 * 客户端的初始化、连接、断开连接及状态回调（用于SDK客户端与服务器连接）。
 * 在发起连接前需要注册监听器 FYClientListener{@link #addListener(FYClientListener)} ，用于监听SDK客户端与服务器的连接状态。
 */
@SuppressWarnings("all")
public class FYClient {

    /**
     * 未连接(初始值)或连接断开
     */
    public static final int STATE_IDLE = 10;

    /**
     * 与后台已建立连接（此时登录的账号为在线状态）
     */
    public static final int STATE_CONNECTED = 12;

    //与后台连接正在建立中（登录中）
    private static final int STATE_CONNECTING = 11;

    /**
     * Shared by all callers. addListener refuses null, and notifyError and SipStateListener post
     * one Runnable per entry.
     */
    private static List<FYClientListener> listeners = new ArrayList<FYClientListener>();
    /**
     * Moves to connecting in setConnecting and to connected only in SipStateListener on
     * RegistrationOk. It returns to idle only in notifyError, so disconnect does not reset it
     * directly.
     */
    private volatile static int state = STATE_IDLE;

    // for sip auth
    String phoneId;
    /**
     * Set by registerAccount; phonePwd is overwritten in place with its decrypted form inside the
     * posted Runnable.
     */
    String phonePwd;

    /**
     * Stays -1 until registerAccount supplies it; getMyFyAccountNetState maps it through
     * FYAccountNetState.fromInt only while connected.
     */
    protected int qualityType = -1;
    protected int clientIpIsp = -1;

    /**
     * Null until init, which makes checkParams report 301000 and makes SdkPrefs calls fail inside
     * their own try blocks.
     */
    Context context;
    private Handler handler;

    /**
     * The holder class is initialized on first call, so the instance is created lazily and exactly
     * once by JVM class-initialization rules.
     */
    public static FYClient instance() {
  	  return InstanceHolder.INSTANCE;
  	}

    private static final class InstanceHolder {
    	static final FYClient INSTANCE = new FYClient();
    }
  
    private FYClient() {
      
    }

    public String getAccountId() {
      return accountId;
    }

    public String getAccountPwd() {
      return accountPwd;
    }

    public String getAppId() {
      return appId;
    }

    public String getAppToken() {
      return appToken;
    }

    public String getChannelId() {
      return channelId;
    }

    /**
     * 初始化方法，同时设置通话时使用的通道 ID。
     * @param context 全局context
     * @param channelId 通道id
     * @param toggleLog 是否打开日志
     */
    public void init(Context context, String channelId, boolean toggleLog) {
      // Echo suppression defaults to enabled in this overload.
      init(context, channelId, toggleLog, true);
    }

    /**
     * 同init(Context context, String channelId, boolean toggleLog)
     * @param context
     * @param channelId
     * @param toggleLog
     * @param needEc 是否需要回音抑制
     */
    public void init(Context context, final String channelId, boolean toggleLog, boolean needEc) {
      // Keeping the application context avoids holding on to an Activity passed in by the caller.
      this.context = context.getApplicationContext();

      this.channelId = channelId;
      // Global static flag, so the last init call wins for every user of EcConfig.
      EcConfig.needEc = needEc;
      Logger.init(this.context, toggleLog);
      FYSipCoreFactoryImpl.init();

      // Every listener callback and the registerAccount work run on this main-thread Handler.
      // registerAccount dereferences it, so init must precede it.
      handler = new Handler(context.getMainLooper());
      Logger.log("Voice SDK init, version:" + getVersion() + ", release:true");
    }

    /**
     * Set to true by connect; disconnect checks it before unregistering the connectivity receiver.
     */
    private volatile boolean receiverRegistered = false;
    /**
     * 返回SDK版本号
     * @return 返回SDK版本号
     */
    public static String getVersion() {
      return "1.2.9";
    }

    /**
     * 添加 FYClientListener，监听 FYClient 的状态变化。
     * @param listener FYClient 的状态监听。
     */
    public static void addListener(FYClientListener listener) {
      // A null listener is only logged; ArrayList accepts duplicates, so the same listener added
      // twice is notified twice.
      if (listener != null) {
        listeners.add(listener);
      } else {
        Logger.log("FYClientListener can not be null.");
      }
    }

    /**
     * 移除 FYClientListener 。
     * @param listener
     */
    public static void removeListener(FYClientListener listener) {
      // ArrayList.remove drops only the first matching entry.
      listeners.remove(listener);
    }

    /**
     * 设置客户端铃声，注意使用Uri对象，与系统铃声设置接口一致。
     * 传入 null 时不响铃。
     * @param uri 铃声Uri
     */
    public void setRing(Uri uri) {
      String ring;
      // The sentinel "no_ring" is stored, and SdkPrefs.getRing turns it back into null.
      if (uri == null) {
        ring = "no_ring";
      } else {
        ring = uri.toString();
      }
      Logger.log("FYClient", "invoke setRing(): " + uri);

      SdkPrefs.setRing(context, ring);
    }

    /**
     * 获取设置的客户端铃声。
     * 设置为无铃声时返回 null。
     * @return String 返回客户端铃声字符串
     */
    public String getRing() {
      Logger.log("FYClient", "invoke getRing()");
      return SdkPrefs.getRing(context);
    }

    /**
     * 设置客户端回铃音，使用文件路径，仅在已连接时生效。
     * @param path 回铃音文件路径
     * @return 是否设置成功
     */
    public boolean setRingback(String path) {
      boolean r = false;
      // When not connected, returns false without touching preferences.
      if (isConnected()) {
        r = SdkPrefs.setRingback(context, path);
        // updateRingback runs only after the path was accepted and saved; SdkPrefs.setRingback
        // rejects a path whose file does not exist.
        if (r) {
          FYSipManager.getInstance().updateRingback();
        }
      }
      return r;
    }


    /**
     * 获取设置的客户端回铃音路径。
     * @return String 返回客户端回铃音路径
     */
    public String getRingback() {
      return SdkPrefs.getRingback(context);
    }

    /**
     * 当前是否开启震动
     * @return 震动开启或关闭
     */
    public boolean isVibratorEnabled() {
      Logger.log("FYClient", "invoke isVibratorEnabled()");
      return SdkPrefs.isVibratorEnabled(context);
    }

    /**
     * 已连接且需要回音消除时执行一次回音校准。
     * @return 是否已开始校准
     */
    public boolean startEcCalibration() {
      try {
        // Both conditions are needed; any exception from the SIP layer is logged and reported as
        // false.
        if (isConnected() && FYSipManager.getCore().needsEchoCanceler()) {
          FYSipManager.getInstance().startEcCalibration();
          return true;
        }
      } catch (Exception e) {
        Logger.error("startEcCalibration error", e);
      }
      return false;
    }

    /**
     * 设置震动开启或关闭
     *
     * @param enable
     */
    public void setVibratorEnabled(boolean enable) {
      Logger.log("FYClient", "invoke setVibratorEnabled(): " + enable);
      SdkPrefs.setVibratorEnabled(context, enable);
    }

    /**
     * 返回 SDK 客户端的当前状态。
     * @return true | false
     */
    public boolean isConnected() {
      // Connecting counts as not connected.
      return state == STATE_CONNECTED;
    }

    /**
     * 取消本次连接，退出此次登录状态。
     */
    public void disconnect() {
      Logger.log("FYClient", "invoke disconnect()");
      // Offline is reported only when a session was started or running and init has supplied a
      // context.
      if (state != STATE_IDLE && context != null) {
        SdkApi.reportOffline(context, accountId, phoneId);
      }
      // Removing the SIP account here can later produce RegistrationCleared, which
      // SipStateListener turns into idle via notifyError when not reconnecting.
      stopSipService();

      try {
        // unregisterReceiver throws if the receiver is not registered, so failures are caught and
        // only logged.
        if (receiverRegistered) {
          Logger.debug();
          context.unregisterReceiver(networkReceiver);
          networkReceiver =  null;
        }
      } catch (Exception ex) {
        Logger.error();
      }
    }

    /**
     * Reused on every connect to receive connectivity broadcasts.
     */
    private IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    private NetStateReceiver networkReceiver;
	/**
	 * appId, appToken, accountId and accountPwd are written by connect; channelId is written by
	 * init.
	 */
	private String appId;
	private String appToken;
	private String accountId;
	private String accountPwd;
	private String channelId;

    /**
     * 向服务器发起连接，连接结果通过 FYClientListener 回调。
     * @param appId 应用id
     * @param appToken 应用token
     * @param accountId 帐号id
     * @param accountPwd 帐号密码
     */
    public synchronized void connect(String appId, String appToken, String accountId, String accountPwd) {

      // A second connect while connecting is ignored, but a connect while already connected runs
      // through.
      if (state == STATE_CONNECTING) {
        Logger.log("Can not call connect when connecting.");
        return;
      }
      // The state must leave idle before validation, because notifyError ignores calls while idle;
      // otherwise a checkParams failure would never reach listeners.
      setConnecting();

      this.appId = appId;
      this.appToken = appToken;
      this.accountId = accountId;
      this.accountPwd = accountPwd;

      // On failure notifyError has already reset the state to idle and posted onConnectionFailed.
      if (!checkParams()) {
        return;
      }

      Logger.log("FYClient", "invoke connect().");
      SdkApi.clearLocalData(context);
      // The current network type is captured to seed the new receiver.
      int netType = NetworkUtil.getNetType(context);
      try {
        // Any previous receiver is removed first so repeated connects do not stack receivers.
        if (networkReceiver != null) {
          context.unregisterReceiver(networkReceiver);
        }
      } catch (Exception ex) {
        Logger.error();
      }
      networkReceiver = new NetStateReceiver(netType);
      context.registerReceiver(networkReceiver, connectivityFilter);
      receiverRegistered = true;
      // Same call as uploadLog but with false and no listener.
      SdkApi.initClientInfo(context, false, null);
    }

    final void clearLocalData() {
        SdkApi.clearLocalData(context);
    }

    /**
     * 检查参数是否缺失。
     */
    final boolean checkParams() {
        boolean r = true;

        // Fields are checked in order and only the first missing one is reported, for example an
        // empty appId with everything before it set gives 301001.
        if (context == null) {
          notifyError(301000, 0);
          r = false;
        } else if (TextUtils.isEmpty(appId)) {
          notifyError(301001, 0);
          r = false;
        } else if (TextUtils.isEmpty(appToken)) {
          notifyError(301002, 0);
          r = false;
        } else if (TextUtils.isEmpty(accountId)) {
          notifyError(301003, 0);
          r = false;
        } else if (TextUtils.isEmpty(accountPwd)) {
          notifyError(301004, 0);
          r = false;
        } else if (TextUtils.isEmpty(channelId)) {
          notifyError(301005, 0);
          r = false;
        }

        return r;
    }

    /**
     * 向服务器上传客户端日志文件，用于出现异常问题时排查。
     * @param l 上传结果回调
     */
    public void uploadLog(FYUploadLogListener l) {
      Logger.log("FYClient", "invoke uploadLog().");
      // Reuses the client-info request with the upload flag set and passes the result listener
      // through.
      SdkApi.initClientInfo(context, true, l);
    }

  /**
   * 获取自身帐号的网络状态。
   * 注意：获取非自身帐号的网络状态，需调用 getFyAccountNetState
   * @return FYAccountNetState 网络状态
   */
    public FYAccountNetState getMyFyAccountNetState() {
      // Offline whenever not connected, whatever qualityType holds.
      if (isConnected()) {
        return FYAccountNetState.fromInt(qualityType);
      } else {
        return FYAccountNetState.Offline;
      }
    }

    /**
     * 获取帐号的网络状态。
     * 注意：获取自身帐号的网络状态，需调用 getMyFyAccountNetState
     * @param fyAccountIds 帐号id
     * @param callback 回调
     */
    public void getFyAccountNetState(String[] fyAccountIds, FYAccountNetStateCallback callback) {
      // Accepts 1 to 10 ids; any other input is only logged and the callback is never invoked.
      if (fyAccountIds == null || fyAccountIds.length == 0) {
        Logger.log("fyAccountIds can not be empty.");
      } else if (fyAccountIds.length > 10) {
          Logger.log("fyAccountIds length must be less than 10.");
      } else if (callback == null) {
        Logger.log("callback can not be null.");
      } else {
        SdkApi.queryAccountNetState(context, fyAccountIds, callback);
      }
    }

    /**
     * Reports at most one failure per attempt: the idle guard drops later calls until state leaves
     * idle again. The state is reset before posting, and nothing is posted if init never created
     * the handler.
     */
    final void notifyError(final int error, final int subError) {

      if (state == STATE_IDLE) {
        Logger.debug();
        return;
      }
      state = STATE_IDLE;

      // One FYError instance is shared by all listeners.
      final FYError errorObj = new FYError(error, subError);
      for (final FYClientListener l : listeners) {
        if (handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (l != null) {
                l.onConnectionFailed(errorObj);
              }
            }
          });
        }
      }
    }

    static int getState() {
      return FYClient.state;
    }

    /**
     * Called from connect and on RegistrationProgress; a repeat call while connecting changes
     * nothing.
     */
    private static void setConnecting() {

      if (state == STATE_CONNECTING) {
        Logger.debug();
        return;
      }
      state = STATE_CONNECTING;
    }

    /**
     * Removing the default account and refreshing makes the core drop its registration; returns
     * quietly if the manager or core does not exist.
     */
    final void stopSipService() {
      try {
        if (FYSipManager.getInstance() == null) {
          Logger.debug();
          return;
        }

        FYSipCore core = FYSipManager.getCore();
        if (core == null) {
          Logger.debug();
          return;
        }
        AccountStore.getInstance();
        int index = AccountStore.getDefaultAccountIndex();

        if (index >= 0) {
          AccountStore.removeAccount(index);
        }
        core.refreshRegisters();

      } catch (Exception ex) {
        // Without a context only a bare error entry is logged.
        if (context == null) {
          Logger.error();
          return;
        }
        Logger.error("client", "sip_stopSipService error", ex);
      }
    }

    /**
     * Probe results arrive in ProberListener, which sets sipDomain or reports failure.
     */
    final void startProbe(String clientIp, String[] serverIps) {
      this.clientIp = clientIp;
      new ServerProber(proberListener, context).probe(serverIps);
    }

    /**
     * Values are stored immediately, but all SIP work runs later on the main thread through the
     * posted Runnable.
     */
    final void registerAccount(String phoneId, String phonePwd, int qualityType, int clientIpIsp) {
      this.phoneId = phoneId;
      this.phonePwd = phonePwd;
      this.qualityType = qualityType;
      this.clientIpIsp = clientIpIsp;

      Runnable r = new Runnable() {

        @Override
        public void run() {
          // Creates and starts the SIP manager on first registration.
          if (FYSipManager.getInstance() == null) {
            Logger.debug();
            FYSipManager.createAndStart(context);
          }
          Logger.debug();
          // Removing before adding keeps exactly one registration of the listener across repeated
          // calls.
          FYSipCore core = FYSipManager.getCoreIfExists();
          if (core != null) {
            core.removeListener(sipCoreListener);
            core.addListener(sipCoreListener);
          }
          FYCall.instance().init(context);

          try {
            // Decrypts the stored password in place. Encoding failure reports sub-error 300001 and
            // any other failure reports 300002, both under 300000.
            FYClient.this.phonePwd = FYNativeHelper.decryptPwd(new String(FYClient.this.phonePwd.getBytes(), "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            Logger.error("client", "sip_密码解密编码不支持", e);
            notifyError(300000, 300001);
            return;
          } catch (Exception ex) {
            Logger.error("client", "sip_密码解密异常", ex);
            notifyError(300000, 300002);
            return;
          }
          // Empty phoneId gives 300003; an empty decrypted password gives 300004.
          if (TextUtils.isEmpty(FYClient.this.phoneId)) {
            notifyError(300000, 300003);
          } else if (TextUtils.isEmpty(FYClient.this.phonePwd)) {
            notifyError(300000, 300004);
          } else {
            try {

              AccountStore as = AccountStore.getInstance();
              int index = AccountStore.getDefaultAccountIndex();

              Logger.debug();

              // The old default account, auth infos and proxy configs are cleared so the new
              // credentials replace them.
              if (index >= 0) {
                AccountStore.removeAccount(index);
              }
              as.clearAuthInfos();
              as.clearProxyConfigs();

              int n = AccountStore.getAccountCount();
              String content = "PhoneId:" + FYClient.this.phoneId + ", SipDomain:" + sipDomain;
              Logger.log(Log.VERBOSE, "client", "sip_"+content);
              // If other accounts remain after removing the default, the static setters update the
              // existing one; otherwise AccountEditor creates a new account.
              if(n > 0) {
                Logger.debug();
                AccountStore.setUsername(FYClient.this.phoneId);
                AccountStore.setPassword(FYClient.this.phonePwd);
                // sipDomain comes from a successful probe; without one it is still null here.
                AccountStore.setDomain(sipDomain);
                FYSipManager.getCore().refreshRegisters();
              } else {
                AccountStore.AccountEditor editor = new AccountStore.AccountEditor(FYSipManager.getCore());
                editor.setUsername(FYClient.this.phoneId);
                editor.setPassword(FYClient.this.phonePwd);
                editor.setDomain(sipDomain);
                editor.saveNewAccount();
              }
              AccountStore.saveAccounts();
              // Registration results from this refresh arrive in
              // SipStateListener.registrationState.
              core.refreshRegisters();
            } catch (SipCoreException e) {
              Logger.error("client", "sip_新账户保存失败", e);
              notifyError(300000, 300007);
            } catch (Exception ex) {
              Logger.error("client", "sip_register error", ex);
              notifyError(300000, 300005);
            }
          }
        }
      };
      handler.post(r);
    }

  /**
   * Written by ProberListener.proberSuccessful and read in registerAccount.
   */
  String sipDomain;
  protected String clientIp;

  private ProberListener proberListener = new ProberListener();
  SipCoreListener sipCoreListener = new SipStateListener();

    /**
   * FYSipServerProberListener
   */
  private final class ProberListener implements FYSipServerProberListener {

    /**
     * On success the best server's domain becomes sipDomain and all results are reported; on
     * failure the prober's error becomes the sub-error under 300000.
     */
    @Override
    public void proberSuccessful(SipServer best, ArrayList<SipServer> all) {
      sipDomain = best.domain;
      SdkApi.reportProbeResult(context, best, all);
    }


    @Override
    public void proberFailed(int error) {
      notifyError(300000, error);
    }
  }

  /**
   * SipCoreListener
   */
  private final class SipStateListener extends SipCoreListener {

    /**
     * Maps SIP registration events onto the client state and listener callbacks.
     */
    @Override
    public void registrationState(FYSipCore core, final FYSipProxyConfig proxyCfg,
                                  FYSipCore.RegistrationState state, String message) {
      Logger.debug();
      if (state == FYSipCore.RegistrationState.RegistrationOk) {

        // Success after a network reconnect sets connected silently; success while already
        // connected does nothing; only a fresh connection posts onConnectionSuccessful.
        if (NetStateReceiver.isReconnecting() && FYClient.state != STATE_CONNECTED) {
          Logger.debug();
          FYClient.state = STATE_CONNECTED;
        } else if (FYClient.state == STATE_CONNECTED) {
          Logger.debug();
        } else {
          FYClient.state = STATE_CONNECTED;

          for (final FYClientListener l : listeners) {
            if (handler != null) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  if (l != null) {
                    l.onConnectionSuccessful();
                  }
                }
              });
            }
          }
        }

        // The reconnect flag is cleared after every successful registration so the next success is
        // treated as fresh.
        NetStateReceiver.resetReconnecting();
      } else if (state == FYSipCore.RegistrationState.RegistrationProgress) {

        setConnecting();
      } else if (state == FYSipCore.RegistrationState.RegistrationFailed) {

        Logger.log(1, "client", "sip_注册失败 " + message);
        // An "io error" message gives main code 301101; every other message gives 300000, both
        // with sub-error 300006.
        if("io error".equals(message))
          notifyError(301101, 300006);
        else
          notifyError(300000, 300006);

        NetStateReceiver.resetReconnecting();
      } else if (state == FYSipCore.RegistrationState.RegistrationCleared) {

        // A cleared registration during a reconnect is ignored; otherwise it ends the session with
        // 301100.
        if (NetStateReceiver.isReconnecting()) {
          Logger.debug();
        } else {
          notifyError(301100, 300006);
        }
      }
    }
  }
}
