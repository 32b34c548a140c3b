/*
 * Forwards edits in an organization-list search box to the owning activity: once an edit is
 * applied, it reads the activity's search input, trims it and passes it to onSearchTextChanged,
 * while the other two watcher callbacks only log.
 */
package com.tencent.mobileqq.troop.org.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.mobileqq.PreciseLogCat_raven;

public class TroopOrganizationListActivity$SearchTextWatcher
        implements TextWatcher {
    /**
     * Activity whose mSearchInput is read and whose onSearchTextChanged is called; set once in the
     * constructor.
     */
    final TroopOrganizationListActivity activity;

    protected TroopOrganizationListActivity$SearchTextWatcher(TroopOrganizationListActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXV9Ra85fURPti7Ue1/Uj+D788mdpD6b9rNJCUnx1/uIjyKWfX3wcKR18GVbM16ts78Ppq1DYZBBU=");
        // Reads the activity's field, not the editable argument; trimming turns "  ab " into "ab"
        // and whitespace-only input into an empty string.
        String text = activity.mSearchInput.getText().toString().trim();
        activity.onSearchTextChanged(text);
    }

    /**
     * Only logs, so each edit reaches onSearchTextChanged once, from afterTextChanged.
     */
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXV9Ra85fURPti7Ue1/Uj+D788mdpD6b9rEllmJH/mX29TdoEa2Bo3Z8j997OJpzFhQ5g9aWrm387++XfDyVEODHg37MEFdF+I");
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "+YOKDqVdCPFsvl1fykiZFLf+bPwLk9Rgw0gqXiP2jfuOkMIooz9D7fUyAVdUCcPQO2IiM4HCFvis7BMo2f5lgC5Qg8wCVpNXV9Ra85fURPti7Ue1/Uj+D788mdpD6b9rJ46P1EQmtquzkcNmSeStDMT8WC46y0tGFhrbN0tweNXKzb+HBKteLjek9CUA2W9D");
    }
}
