package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's repeated embedded-message field. */
public final class PBRepeatMessageField<M extends MessageMicro<M>> extends PBField<List<M>> {
  private final Class<M> type;
  private final List<M> values = new ArrayList<>();

  public PBRepeatMessageField(int tag, Class<M> type) {
    super(tag);
    this.type = type;
  }

  public List<M> get() {
    return values;
  }

  public M get(int index) {
    return values.get(index);
  }

  public void add(M v) {
    values.add(v);
  }

  public int size() {
    return values.size();
  }

  @Override
  public boolean has() {
    return !values.isEmpty();
  }

  @Override
  void write(CodedOutputStream out) throws IOException {
    for (M m : values) {
      out.writeByteArray(tag, m.toByteArray());
    }
  }

  @Override
  void read(CodedInputStream in) throws IOException {
    add(MessageMicro.newMessage(type).mergeFrom(in.readByteArray()));
  }
}
