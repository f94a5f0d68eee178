/*
 * Static helpers that persist SDK settings in one private SharedPreferences file and read them
 * back with fixed defaults. Every accessor opens the file from the passed Context, writes
 * synchronously with commit, and catches any exception, logging it and falling back to the
 * default, so a null context never throws out of these methods. Besides ring, ringback, vibration
 * and echo settings, it stores a server clock offset, a URL cache expiry, server base URLs and
 * hosts, an IP lookup timeout and a sound card type. The endpoint getters append fixed paths to
 * the stored SDK or IP base URL.
 */
package com.beltanex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.File;

/**
 * 本地配置保存
 */

@SuppressWarnings("all")
public final class SdkPrefs {

  /**
   * Every key below lives in this single file.
   */
  private static String prefsName = "feiyu_lib_preferences";


  /**
   * Stores the server-minus-local offset in milliseconds; for example, serverTime 5000 with a
   * local clock of 4000 stores 1000.
   */
  public static void setTimeGap(Context context, long serverTime) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("feiyu_gap_number", serverTime - System.currentTimeMillis());
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setTiGap error", ex);
    }
  }

  /**
   * Returns 0 both when no gap was stored and when reading fails.
   */
  public static long getTimeGap(Context context) {
    long gap = 0;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      return preferences.getLong("feiyu_gap_number", 0);
    } catch (Exception ex) {
      Logger.error("getTiGap error", ex);
    }
    return gap;
  }

  /**
   * Stores the string as given, including the "no_ring" sentinel written by FYClient.setRing.
   */
  public static void setRing(Context context, String uri) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putString("feiyu_ring", uri);
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setRing error", ex);
    }
  }

  public static String getRing(Context context) {
    String ring;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      // Unset means the system default ringtone URI, and the sentinel compare ignores case.
      ring = preferences.getString("feiyu_ring", Settings.System.DEFAULT_RINGTONE_URI.toString());

      Logger.debug();
      if ("no_ring".equalsIgnoreCase(ring)) {
        ring = null;
      }
    } catch (Exception ex) {
      Logger.error("setRing error", ex);
      // On failure the default ringtone is returned rather than null, so a read error never
      // silences ringing.
      ring = Settings.System.DEFAULT_RINGTONE_URI.toString();
    }
    return ring;
  }

  public static boolean setRingback(Context context, String path) {
    boolean r = false;
    try {
      // null and "DEFAULT" are accepted without a file check; SharedPreferences treats a null
      // value as removal, so getRingback then returns null.
      if (path == null || "DEFAULT".equals(path)) {
        r = true;
      } else {
        File f = new File(path);
        // Any other path is saved only if the file exists, and the return value tells the caller
        // whether it was saved.
        r = f.exists();
      }

      if (r) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("feiyu_ringback", path);
        editor.commit();
      }
    } catch (Exception ex) {
      Logger.error("setRingback error", ex);
    }

    return r;
  }

  /**
   * Returns null when nothing was stored or reading fails.
   */
  public static String getRingback(Context context) {
    String ringback = null;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      ringback = preferences.getString("feiyu_ringback", null);
    } catch (Exception ex) {
      Logger.error("getRingback error", ex);
    }
    return ringback;
  }

  public static void setVibratorEnabled(Context context, boolean enable) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("feiyu_vibrator_enabled", enable);
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setVibratorEnabled error", ex);
    }
  }

  /**
   * Vibration counts as enabled until explicitly turned off, including when reading fails.
   */
  public static boolean isVibratorEnabled(Context context) {
    boolean enable = true;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      return preferences.getBoolean("feiyu_vibrator_enabled", true);
    } catch (Exception ex) {
      Logger.error("getVibratorEnabled error", ex);
    }
    return enable;
  }

  /**
   * The stored value is an absolute expiry in milliseconds; cache is over when the current time is
   * past it, so an unset value of 0 always reads as over.
   */
  static boolean isUrlOverCacheTime(Context context) {
    boolean over = true;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      long time = preferences.getLong("feiyu_url_cache_time", 0);
      if (System.currentTimeMillis() > time) {
        over = true;
      } else {
        over = false;
      }

    } catch (Exception ex) {
      // A read failure also reports the cache as over.
      Logger.error("isUrlOverCacheTime error", ex);
    }
    return over;
  }

  /**
   * Expects an absolute time, because isUrlOverCacheTime compares it directly with
   * System.currentTimeMillis.
   */
  static void setUrlCacheTime(Context context, long time) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("feiyu_url_cache_time", time);
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setUrlCacheTime error", ex);
    }
  }

  /**
   * Stored values have no trailing slash, so the endpoint paths below join with exactly one slash.
   */
  private static String getServerSdkUrl(Context context) {
    String url = "http://sdk.voicesdk.example";
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      url = preferences.getString("feiyu_url_server_sdk", "http://sdk.voicesdk.example");
    } catch (Exception ex) {
      Logger.error("getServerIp error", ex);
    }
    return url;
  }

  static void setServerSdkUrl(Context context, String url) {
    try {
      // Strips one trailing slash only; a null url throws inside the try and nothing is saved.
      if (url.endsWith("/")) {
        url = url.substring(0, url.length() - 1);
      }
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putString("feiyu_url_server_sdk", url);
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setServerIp error", ex);
    }
  }

  /**
   * The host is stored under its own key, independent of the base URL.
   */
  static String getServerSdkHost(Context context) {
    String host;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      host = preferences.getString("feiyu_url_server_sdk_host", "sdk.voicesdk.example");
    } catch (Exception ex) {
      Logger.error("getServerSDKHost error", ex);
      host = "sdk.voicesdk.example";
    }
    return host;
  }

  static void setServerSdkHost(Context context, String host) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putString("feiyu_url_server_sdk_host", host);
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setServerSDKHost error", ex);
    }
  }

  /**
   * Base URL used only by getIpInfoUrl.
   */
  private static String getServerIpUrl(Context context) {
    String url = "http://ip.voicesdk.example";
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      url = preferences.getString("feiyu_url_server_ip", "http://ip.voicesdk.example");
    } catch (Exception ex) {
      Logger.error("getServerIp error", ex);
    }
    return url;
  }

  static void setServerIpUrl(Context context, String url) {
    try {
      // Same single-slash trimming as setServerSdkUrl.
      if (url.endsWith("/")) {
        url = url.substring(0, url.length() - 1);
      }
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putString("feiyu_url_server_ip", url);
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setServerIp error", ex);
    }
  }

  static String getServerIpHost(Context context) {
    String host;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      host = preferences.getString("feiyu_url_server_ip_host", "ip.voicesdk.example");
    } catch (Exception ex) {
      Logger.error("getServerIpHost error", ex);
      host = "ip.voicesdk.example";
    }
    return host;
  }

  static void setServerIpHost(Context context, String host) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putString("feiyu_url_server_ip_host", host);
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setServerIpHost error", ex);
    }
  }

  /**
   * Defaults to 2 seconds when unset or unreadable.
   */
  static int getUrlIpTimeoutSecond(Context context) {
    int second = 2;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      second = preferences.getInt("feiyu_url_get_ip_timeout", 2);
    } catch (Exception ex) {
      Logger.error("getUrlIpTimeOutSecond error", ex);
    }
    return second;
  }

  static void setUrlIpTimeoutSecond(Context context, int second) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor edit = preferences.edit();
      edit.putInt("feiyu_url_get_ip_timeout", second);
      edit.commit();
    } catch (Exception ex) {
      Logger.error("setUrlIpTimeOutSecond error", ex);
    }
  }

  /**
   * Each endpoint getter rebuilds its URL from the stored base, so a new base takes effect on the
   * next call.
   */
  static String getUploadLogUrl(Context context) {
    return getServerSdkUrl(context) + "/log!upload.action";
  }

  static String getInitClientInfoUrl(Context context) {
    return getServerSdkUrl(context) + "/info!initClientInfo.action";
  }

  static String getConnectInfoUrl(Context context) {
    return getServerSdkUrl(context) + "/accountau/auth!getConnectInfo.action";
  }

  static String getNetworkCallUrl(Context context) {
    return getServerSdkUrl(context) + "/accountau/auth!networkcall.action";
  }

  static String getAuthCallbackUrl(Context context) {
    return getServerSdkUrl(context) + "/accountau/auth!cb.action";
  }

  static String getOnlineStatusUrl(Context context) {
    return getServerSdkUrl(context) + "/accountau/accountstatus!getAccountOnlineStatus.action";
  }

  static String getOfflineUrl(Context context) {
    return getServerSdkUrl(context) + "/accountau/accountstatus!offline.action";
  }

  /**
   * Built from the IP base URL rather than the SDK base URL.
   */
  static String getIpInfoUrl(Context context) {
    return getServerIpUrl(context) + "/info!getIpInfo.action";
  }

  static String getEcLogUrl(Context context) {
    return getServerSdkUrl(context) + "/accountau/accountstatus!ecLog.action";
  }

  public static void setEcDelayValue(Context context, int ec) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("feiyu_ec_delay_value", ec);
      editor.commit();
    } catch (Exception ex) {
      Logger.error("setEcDelayValue error", ex);
    }
  }

  /**
   * Returns -1 when no delay was stored or reading fails.
   */
  public static int getEcDelayValue(Context context) {
    int ec = -1;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      ec = preferences.getInt("feiyu_ec_delay_value", -1);
    } catch (Exception ex) {
      Logger.error("getEcDelayValue error", ex);
    }
    return ec;
  }

  /**
   * Reads true until markFirstAutoEcDone writes false, and also true when reading fails.
   */
  public static boolean isFirstAutoEc(Context context) {
    boolean first = true;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      return preferences.getBoolean("feiyu_first_auto_ec", true);
    } catch (Exception ex) {
      Logger.error("isFirstAutoEc error", ex);
    }
    return first;
  }

  public static void markFirstAutoEcDone(Context context) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor edit = preferences.edit();
      edit.putBoolean("feiyu_first_auto_ec", false);
      edit.commit();
    } catch (Exception ex) {
      Logger.error("firstAutoEcSuccessful error", ex);
    }
  }

  public static void setSoundCardType(Context context, int type) {
    try {

      Logger.debug();

      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      final SharedPreferences.Editor edit = preferences.edit();
      edit.putInt("feiyu_sound_card_type", type);
      edit.commit();
    } catch (Exception ex) {
      Logger.error("setSoundCardType error", ex);
    }
  }

  /**
   * Only types 1 and 2 have names; any other value, including the unset default 3, returns null.
   */
  public static String getSoundCardTypeName(Context context) {
    String typeName = null;
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      int type = preferences.getInt("feiyu_sound_card_type", 3);
      Logger.debug();

      switch (type) {
        case 1:
          typeName = "openSLES: android sound card";
          break;
        case 2:
          typeName = "ANDROID SND (deprecated): Android Sound card";
          break;
      }
    } catch (Exception ex) {
      Logger.error("getSoundCardType error", ex);
    }
    return typeName;
  }
}
