/*
 * Robolectric helpers that drive the org screens in tests. start builds an activity from the
 * host's extras and waits. settle alternates idling the main looper with checking ThreadManager's
 * background work. rows flattens each laid-out list row to text, and screenshot renders a window
 * to PNG. Every helper lays views out at a fixed 1080 by 1920 pixels, so which rows exist is the
 * same from run to run.
 */
package com.tencent.mobileqq.troop.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test and start support: plays the host around a screen and reads what it shows. */
public final class Screens {
  private Screens() {}

  public static QQAppInterface app() {
    // Other test code calls host data methods such as getHostData on this app.
    return BaseApplication.getContext().getAppRuntime();
  }

  /** Runs main-looper work and background work until both are quiet. */
  public static void settle() {
    // The loop gives up after 2000 rounds of at least 2 ms sleep each, about four seconds or more,
    // by throwing AssertionError.
    for (int i = 0; i < 2000; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      // Both queues are checked after idling, because background work can post back to the main
      // looper and main work can start background tasks.
      if (ThreadManager.isIdle() && shadowOf(Looper.getMainLooper()).isIdle()) {
        return;
      }
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        // The interrupt flag is restored so the caller still sees the interrupt. settle then
        // returns without claiming the screen is quiet.
        Thread.currentThread().interrupt();
        return;
      }
    }
    throw new AssertionError("the screen did not settle");
  }

  /** Starts the activity as the host does, with these extras, and lets its loads finish. */
  public static <T extends Activity> T start(Class<T> type, Intent extras) {
    Intent intent = new Intent(BaseApplication.getContext(), type).putExtras(extras);
    // setup takes the activity through create, start and resume. settle then lets the loads it
    // started finish.
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    settle();
    return controller.get();
  }

  /** The text of each visible row of the list, its text views joined by " | ". */
  public static List<String> rows(ListView list) {
    // A ListView has child views only after a layout pass. Only rows that fit in 1920 pixels are
    // returned, not the whole adapter.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      StringBuilder row = new StringBuilder();
      texts(list.getChildAt(i), row);
      rows.add(row.toString());
    }
    return rows;
  }

  private static void texts(View view, StringBuilder out) {
    // Both GONE and INVISIBLE subtrees are skipped, so hidden labels never appear in a row.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      // Empty texts are skipped, so no separator is doubled. For example, a row with a name view,
      // an empty view and a uin view gives "name | 10013".
      if (text.length() > 0) {
        out.append(out.length() > 0 ? " | " : "").append(text);
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  /** Draws the activity's window into a PNG file. */
  public static void screenshot(Activity activity, File file) throws IOException {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    // The decor view draws straight into an offscreen bitmap of the same fixed size used for
    // layout.
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
