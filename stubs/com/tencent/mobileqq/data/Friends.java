package com.tencent.mobileqq.data;

/** Stand-in for the host's stored friend record. */
public class Friends {
  /** 1 for a special kind of friend account that opens its own chat type; 0 here for all. */
  public byte cSpecialFlag;
}
