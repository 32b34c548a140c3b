package com.tencent.mobileqq.pb;

/** Stand-in for the host's int32 message field. */
public final class PBInt32Field extends PBScalarField<Integer> {
  public PBInt32Field(int tag) {
    super(tag, INT32, 0);
  }

  public int get() {
    return value;
  }

  public void set(int v) {
    setValue(v);
  }
}
