package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's repeated scalar field (uint64 or string values). */
public final class PBRepeatField<V> extends PBField<List<V>> {
  public static final int UINT64 = PBScalarField.UINT64;
  public static final int STRING = PBScalarField.STRING;

  private final int kind;
  private final List<V> values = new ArrayList<>();

  public PBRepeatField(int tag, int kind) {
    super(tag);
    this.kind = kind;
  }

  public List<V> get() {
    return values;
  }

  public void add(V v) {
    values.add(v);
  }

  @Override
  public boolean has() {
    return !values.isEmpty();
  }

  @Override
  void write(CodedOutputStream out) throws IOException {
    for (V v : values) {
      PBScalarField.writeValue(out, tag, kind, v);
    }
  }

  @Override
  void read(CodedInputStream in) throws IOException {
    add((V) PBScalarField.readValue(in, kind));
  }
}
