/*
 * Clears focus from the search box and hides the keyboard once a touch moves more than 10 pixels
 * right or down from where it started. It always returns false, so the touched view still receives
 * the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

public class TouchDismissListener implements View.OnTouchListener {
    final TroopOrgCreateDiscussionActivity activity;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; later moves are measured from here.
     */
    float downX;
    float downY;

    public TouchDismissListener(TroopOrgCreateDiscussionActivity activity) {
        super();
        this.activity = activity;
        downX = 0.0F;
        downY = 0.0F;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
            // The down event falls through with zero deltas, so a press alone hides nothing.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                /* fall through */
            case MotionEvent.ACTION_MOVE:
                // Only positive deltas count: a 15 px drag left or up gives a negative difference
                // and hides nothing, while 11 px down does, and every further move past the
                // threshold hides the keyboard again.
                if (event.getRawX() - downX > 10F || event.getRawY() - downY > 10F) {
                    activity.searchInput.clearFocus();
                    activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    break;
                }
                break;
        }
        return false;
    }
}
