package com.tencent.mobileqq.adapter;

/** Stand-in for the host's face-preloading adapter; the plug-in uses only its row holder. */
public abstract class FacePreloadBaseAdapter {
  /** Base of the plug-in's row holders. */
  public static class ViewHolder {}
}
