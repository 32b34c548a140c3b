package mqq.observer;

import android.os.Bundle;

/** Stand-in for the host's servlet reply observer. */
public interface BusinessObserver {
  /** The reply: on success the bundle holds the reply bytes as "data". */
  void onReceive(int type, boolean isSuccess, Bundle bundle);
}
