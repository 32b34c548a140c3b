package com.tencent.mobileqq.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in for the host's image helpers. */
public class ImageUtil {
  /** The face shown until a member's own face is decoded: a grey circle. */
  public static Bitmap getDefaultFaceBitmap() {
    Bitmap face = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(0xFFBDBDBD);
    new Canvas(face).drawCircle(40f, 40f, 40f, paint);
    return face;
  }
}
