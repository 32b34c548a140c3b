package com.tencent.mobileqq.pb;

/** Stand-in for the host's uint32 message field. */
public final class PBUInt32Field extends PBScalarField<Integer> {
  public PBUInt32Field(int tag) {
    super(tag, UINT32, 0);
  }

  public int get() {
    return value;
  }

  public void set(int v) {
    setValue(v);
  }
}
