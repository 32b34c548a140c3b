package com.tencent.common.app;

/** Stand-in for the host's inner frame manager; the plug-in only declares a field of this type. */
public class InnerFrameManager {}
