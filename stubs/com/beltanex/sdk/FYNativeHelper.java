// Stand-in for the voice SDK's native password helper (a JNI library that can't be had here):
// the SDK server stand-in (stubs/server/SdkServer) hands out the SIP password in the clear, so it
// passes through unchanged.
package com.beltanex.sdk;

final class FYNativeHelper {

  private FYNativeHelper() {
  }

  static String decryptPwd(String pwd) {
    return pwd;
  }
}
