package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's message base. A message's fields are its public PBField members, each
 * created with its tag; the wire format is protobuf's, through its coded streams.
 */
public abstract class MessageMicro<T extends MessageMicro<T>> {
  private boolean merged;

  /** True once the message was read from bytes or any of its fields was set. */
  public boolean has() {
    if (merged) {
      return true;
    }
    for (PBField<?> f : fields()) {
      if (f.has()) {
        return true;
      }
    }
    return false;
  }

  public byte[] toByteArray() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      CodedOutputStream out = CodedOutputStream.newInstance(bytes);
      for (PBField<?> f : fields()) {
        if (f.has()) {
          f.write(out);
        }
      }
      out.flush();
      return bytes.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public T mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
    List<PBField<?>> fields = fields();
    try {
      CodedInputStream in = CodedInputStream.newInstance(data);
      for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
        PBField<?> field = null;
        for (PBField<?> f : fields) {
          if (f.tag == WireFormat.getTagFieldNumber(tag)) {
            field = f;
          }
        }
        if (field == null) {
          in.skipField(tag);
        } else {
          field.read(in);
        }
      }
    } catch (IOException | RuntimeException e) {
      throw new InvalidProtocolBufferMicroException(e.getMessage());
    }
    merged = true;
    return (T) this;
  }

  private List<PBField<?>> fields() {
    List<PBField<?>> list = new ArrayList<>();
    for (Field f : getClass().getFields()) {
      if (PBField.class.isAssignableFrom(f.getType())) {
        try {
          list.add((PBField<?>) f.get(this));
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    list.sort((a, b) -> a.tag - b.tag);
    return list;
  }

  static <M> M newMessage(Class<M> type) {
    try {
      return type.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
