package com.tencent.mobileqq.pb;

/** Stand-in for the host's string message field. */
public final class PBStringField extends PBScalarField<String> {
  public PBStringField(int tag) {
    super(tag, STRING, "");
  }

  public String get() {
    return value;
  }

  public void set(String v) {
    setValue(v);
  }
}
