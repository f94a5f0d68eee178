/*
 * An immutable pair of codes: code names the failure, and subCode carries detail such as the
 * server's own code, or else 0.
 */
package com.beltanex.sdk;

/**
 * 错误信息：错误码及子错误码。
 */
public class FYError {

  private final int code;
  private final int subCode;

  public FYError(int code, int subCode) {
    this.code = code;
    this.subCode = subCode;
  }

  public int getCode() {
    return code;
  }

  public int getSubCode() {
    return subCode;
  }

  @Override
  public String toString() {
    return "FYError{code=" + code + ", subCode=" + subCode + "}";
  }
}
