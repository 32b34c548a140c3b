package com.tencent.widget.immersive;

/** Stand-in for the host's immersive status bar helper. */
public class ImmersiveUtils {
  /** 1 when the host draws its screens under a tinted status bar; never here (0). */
  public static int isSupporImmersive() {
    return 0;
  }
}
