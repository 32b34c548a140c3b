package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** Stand-in for the host's single-value message fields; the kind picks the wire encoding. */
abstract class PBScalarField<T> extends PBField<T> {
  static final int UINT32 = 0, INT32 = 1, UINT64 = 2, STRING = 3, BYTES = 4;

  private final int kind;
  T value;

  PBScalarField(int tag, int kind, T defaultValue) {
    super(tag);
    this.kind = kind;
    this.value = defaultValue;
  }

  void setValue(T v) {
    value = v;
    has = true;
  }

  @Override
  void write(CodedOutputStream out) throws IOException {
    writeValue(out, tag, kind, value);
  }

  @Override
  void read(CodedInputStream in) throws IOException {
    setValue((T) readValue(in, kind));
  }

  static void writeValue(CodedOutputStream out, int tag, int kind, Object v) throws IOException {
    switch (kind) {
      case UINT32: out.writeUInt32(tag, (Integer) v); break;
      case INT32: out.writeInt32(tag, (Integer) v); break;
      case UINT64: out.writeUInt64(tag, (Long) v); break;
      case STRING: out.writeString(tag, (String) v); break;
      default: out.writeByteArray(tag, (byte[]) v); break;
    }
  }

  static Object readValue(CodedInputStream in, int kind) throws IOException {
    switch (kind) {
      case UINT32: return in.readUInt32();
      case INT32: return in.readInt32();
      case UINT64: return in.readUInt64();
      case STRING: return in.readString();
      default: return in.readByteArray();
    }
  }
}
