package com.tencent.mobileqq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.ThreadManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's avatar decoder. A face here is a plain square of one colour whose hue
 * comes from the uin, made on a background thread and cached; the listener is then told on the
 * main thread. After destroy() nothing more is delivered.
 */
public class FaceDecoder {
  public interface DecodeTaskCompletionListener {
    /** @param remaining decodes still pending in this decoder */
    void onDecodeTaskCompleted(int remaining, int type, String uin, Bitmap bitmap);
  }

  private static final int FACE_SIZE = 80;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
  /** Keys being decoded; touched on the main thread only. */
  private final Set<String> pending = new HashSet<>();
  private DecodeTaskCompletionListener listener;
  private volatile boolean destroyed;

  public FaceDecoder(Context context, QQAppInterface app) {}

  public FaceDecoder(QQAppInterface app) {}

  public void setDecodeTaskCompletionListener(DecodeTaskCompletionListener listener) {
    this.listener = listener;
  }

  public Bitmap getBitmapFromCache(int type, String uin) {
    return this.cache.get(key(type, uin));
  }

  /** Queues a decode unless the face is cached or already queued; returns whether it queued one. */
  public boolean requestDecodeFace(String uin, int type, boolean highPriority) {
    final String key = key(type, uin);
    if (this.destroyed || this.cache.containsKey(key) || !this.pending.add(key)) {
      return false;
    }
    ThreadManager.post(() -> {
      final Bitmap face = makeFace(uin);
      FaceDecoder.this.cache.put(key, face);
      FaceDecoder.this.mainHandler.post(() -> {
        FaceDecoder.this.pending.remove(key);
        DecodeTaskCompletionListener l = FaceDecoder.this.listener;
        if (!FaceDecoder.this.destroyed && l != null) {
          l.onDecodeTaskCompleted(FaceDecoder.this.pending.size(), type, uin, face);
        }
      });
    }, 5, null, true);
    return true;
  }

  /** As above; the last argument (the host's face shape) makes no difference here. */
  public boolean requestDecodeFace(String uin, int type, boolean highPriority, byte shape) {
    return requestDecodeFace(uin, type, highPriority);
  }

  public void destroy() {
    this.destroyed = true;
    this.listener = null;
    this.pending.clear();
    this.cache.clear();
  }

  private static String key(int type, String uin) {
    return type + ":" + uin;
  }

  private static Bitmap makeFace(String uin) {
    // Steps of the golden angle round the colour wheel: near uins (near hashes) get far hues.
    float hue = (float) ((Math.floorMod(String.valueOf(uin).hashCode(), 1 << 20) * 137.508) % 360);
    Bitmap face = Bitmap.createBitmap(FACE_SIZE, FACE_SIZE, Bitmap.Config.ARGB_8888);
    face.eraseColor(Color.HSVToColor(new float[] {hue, 0.55f, 0.85f}));
    return face;
  }
}
