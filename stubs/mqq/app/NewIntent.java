package mqq.app;

import android.content.Context;
import android.content.Intent;

import mqq.observer.BusinessObserver;

/**
 * Stand-in for the host's servlet request: an intent with the command ("cmd") and request bytes
 * ("data") as extras, and the observer that gets the reply (see QQAppInterface.startServlet).
 */
public class NewIntent extends Intent {
  private BusinessObserver observer;

  public NewIntent(Context context, Class<?> servlet) {
    super(context, servlet);
  }

  /** Whether the request may go out before login; the account here is always logged in. */
  public void setWithouLogin(boolean withoutLogin) {}

  public void setObserver(BusinessObserver observer) {
    this.observer = observer;
  }

  public BusinessObserver getObserver() {
    return this.observer;
  }
}
