package com.tencent.mobileqq.app;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the host's thread pool: posted work runs on one shared pool of background
 * (daemon) threads; isIdle() tells whether anything posted or started is still queued or running.
 */
public class ThreadManager {
  private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r);
    t.setDaemon(true);
    return t;
  });
  /** Posted tasks not yet finished. */
  private static final AtomicInteger busy = new AtomicInteger();
  /** Threads given to startThread that may not have ended yet. */
  private static final List<Thread> started = new ArrayList<>();

  /** Runs the task on a background thread; the priority and the other arguments change nothing. */
  public static void post(final Runnable task, int priority, Object callback, boolean canAutoRetrieve) {
    busy.incrementAndGet();
    pool.execute(() -> {
      try {
        task.run();
      } finally {
        busy.decrementAndGet();
      }
    });
  }

  /** Starts the thread. */
  public static void startThread(Thread thread, Object callback, boolean canAutoRetrieve) {
    synchronized (started) {
      started.add(thread);
    }
    thread.start();
  }

  /** True when no posted task is queued or running and every started thread has ended. */
  public static boolean isIdle() {
    if (busy.get() != 0) {
      return false;
    }
    synchronized (started) {
      started.removeIf(t -> t.getState() == Thread.State.TERMINATED);
      return started.isEmpty();
    }
  }
}
