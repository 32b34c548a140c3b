/*
 * Makes the activity run a new search whenever the text in its search field changes. The before
 * and during callbacks only write a log line. afterTextChanged passes the field's current contents
 * to the activity's search method.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.troop.org.activity.TroopOrgCreateDiscussionActivity;

public class SearchTextWatcher implements TextWatcher {

    final TroopOrgCreateDiscussionActivity activity;

    public SearchTextWatcher(TroopOrgCreateDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Logging only; searching here would see the text before the edit is applied.
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvy7v7x+slhglwbaktjhJwVXzLdyCaMue0eDjpOZTMfWHG34qr+N7j/I9LPn7JF3329Zg/lTmA5QF34bqEu9XSzqC6lvRLx2w8GnrvwzE+tjoUgbAp3vuyxr38fvg6Hb/wSCcdiWhv2yAhI9D+51Y+F4A==");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Logging only, so each edit leads to a single search, in afterTextChanged.
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvy7v7x+slhglwbaktjhJwVXzLdyCaMue0eDjpOZTMfWHG34qr+N7j/I9LPn7JF3329Zg/lTmA5QF34bqEu9XSzqHOz9edAO9YNZg/lTmA5QF24IhqOURDjmGAsn4PsiKhK1gnUxOLqJ7d6GgNdoDbX3g==");
    }

    @Override
    public void afterTextChanged(Editable s) {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQIb8wIJaM5LQkyG5CRtSKz/QMbaeckPvy7v7x+slhglwbaktjhJwVXzLdyCaMue0eDjpOZTMfWHG34qr+N7j/I9LPn7JF3329Zg/lTmA5QF34bqEu9XSzqC/yuwRcdufGLpFdLs0ZXymTxrpF4u24bmFauFSDMkgw");
        // Reads the text from searchInput rather than the Editable passed in, so this watcher only
        // fits that field. Empty text is passed on as an empty string.
        String searchText = activity.searchInput.getText().toString();
        // Runs once for every change to the field, deletions included, on the thread that delivers
        // the watcher's callbacks.
        activity.search(searchText);
    }

}
