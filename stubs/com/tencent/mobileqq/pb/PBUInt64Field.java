package com.tencent.mobileqq.pb;

/** Stand-in for the host's uint64 message field. */
public final class PBUInt64Field extends PBScalarField<Long> {
  public PBUInt64Field(int tag) {
    super(tag, UINT64, 0L);
  }

  public long get() {
    return value;
  }

  public void set(long v) {
    setValue(v);
  }
}
