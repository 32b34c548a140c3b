package com.tencent.mobileqq.pb;

/** Stand-in for the host's bytes message field. */
public final class PBBytesField extends PBScalarField<byte[]> {
  public PBBytesField(int tag) {
    super(tag, BYTES, new byte[0]);
  }

  public byte[] get() {
    return value;
  }

  public void set(byte[] v) {
    setValue(v);
  }
}
