package com.tencent.mobileqq.pb;

import java.io.IOException;

/** Stand-in for the host's message parse error: the bytes are not a valid message. */
public class InvalidProtocolBufferMicroException extends IOException {
  public InvalidProtocolBufferMicroException(String message) {
    super(message);
  }
}
