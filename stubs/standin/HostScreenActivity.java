package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the stand-ins for the host screens the plug-in opens (browser, member card, chat, group
 * info edit): it shows what the screen was given, its data and each extra as "key = value".
 * A run or a test plays the user there (setResult, finish, broadcasts).
 */
public class HostScreenActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String name = getClass().getSimpleName();
    setTitle(name);
    TextView text = new TextView(this);
    text.setText(describe(name, getIntent()));
    ScrollView scroll = new ScrollView(this);
    scroll.addView(text);
    setContentView(scroll);
  }

  /** The screen's name, then the intent's data (if any) and its extras sorted by key, one a line. */
  static String describe(String name, Intent intent) {
    StringBuilder sb = new StringBuilder(name);
    if (intent.getData() != null) {
      sb.append("\ndata = ").append(intent.getData());
    }
    Bundle extras = intent.getExtras();
    if (extras != null) {
      List<String> keys = new ArrayList<>(extras.keySet());
      Collections.sort(keys);
      for (String key : keys) {
        sb.append('\n').append(key).append(" = ").append(valueText(extras.get(key)));
      }
    }
    return sb.toString();
  }

  private static String valueText(Object value) {
    if (value == null || !value.getClass().isArray()) {
      return String.valueOf(value);
    }
    List<String> items = new ArrayList<>();
    for (int i = 0; i < Array.getLength(value); i++) {
      items.add(String.valueOf(Array.get(value, i)));
    }
    return items.toString();
  }
}
