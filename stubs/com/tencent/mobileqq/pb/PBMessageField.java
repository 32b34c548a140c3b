package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** Stand-in for the host's embedded-message field. */
public final class PBMessageField<M extends MessageMicro<M>> extends PBField<M> {
  private final Class<M> type;
  private M value;

  public PBMessageField(int tag, Class<M> type) {
    super(tag);
    this.type = type;
  }

  /** The message, or an empty one when the field was never set. */
  public M get() {
    if (value == null) {
      value = MessageMicro.newMessage(type);
    }
    return value;
  }

  public void set(M v) {
    value = v;
    has = true;
  }

  @Override
  void write(CodedOutputStream out) throws IOException {
    out.writeByteArray(tag, get().toByteArray());
  }

  @Override
  void read(CodedInputStream in) throws IOException {
    set(MessageMicro.newMessage(type).mergeFrom(in.readByteArray()));
  }
}
