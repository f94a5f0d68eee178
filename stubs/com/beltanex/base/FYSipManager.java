// Stand-in for the SIP/media engine's manager (not rebuilt, no audio): owns the one engine core.
package com.beltanex.base;

import android.content.Context;

import com.beltanex.core.FYSipCore;
import com.beltanex.sdk.SdkPrefs;

public final class FYSipManager {

  private static volatile FYSipManager instance;

  private final Context context;
  private final FYSipCore core = new FYSipCore();
  private String ringback;

  private FYSipManager(Context context) {
    this.context = context;
  }

  public static synchronized void createAndStart(Context context) {
    if (instance == null) {
      instance = new FYSipManager(context.getApplicationContext());
    }
  }

  public static FYSipManager getInstance() {
    return instance;
  }

  public static FYSipCore getCore() {
    return instance.core;
  }

  public static FYSipCore getCoreIfExists() {
    FYSipManager m = instance;
    return m == null ? null : m.core;
  }

  /** Takes the ringback set in the SDK's prefs (kept only: the stand-in plays no audio). */
  public void updateRingback() {
    ringback = SdkPrefs.getRingback(context);
  }

  /** No audio path to measure: the stand-in records a zero echo delay and marks calibration done. */
  public void startEcCalibration() {
    SdkPrefs.setEcDelayValue(context, 0);
    SdkPrefs.markFirstAutoEcDone(context);
  }
}
