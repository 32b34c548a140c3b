package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** Stand-in for the host's message field base: a tag, a value and whether it was set. */
public abstract class PBField<T> {
  final int tag;
  boolean has;

  protected PBField(int tag) {
    this.tag = tag;
  }

  public boolean has() {
    return has;
  }

  /** Writes the value (every element of a repeated field) under the field's tag. */
  abstract void write(CodedOutputStream out) throws IOException;

  /** Reads one value of the field; a repeated field adds it. */
  abstract void read(CodedInputStream in) throws IOException;
}
