package com.tencent.mobileqq.app;

/** Stand-in for the host's observer marker: anything QQAppInterface.addObserver keeps. */
public interface BusinessObserver {
}
