// Stand-in for the SIP/media engine's factory (not rebuilt): the real one loads the engine's
// native libraries; the stand-in engine is plain Java, so there is nothing to load.
package com.beltanex.core;

public final class FYSipCoreFactoryImpl {

  private FYSipCoreFactoryImpl() {
  }

  public static void init() {
  }
}
