package cooperation.troop;

import standin.HostScreenActivity;

/**
 * Stand-in for the host's screen that edits the account's data in a group: shows what it was
 * given.
 */
public class TroopInfoEditActivity extends HostScreenActivity {
}
