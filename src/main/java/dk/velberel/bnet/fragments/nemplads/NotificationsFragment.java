package dk.velberel.bnet.fragments.nemplads;

import dk.velberel.bnet.fragments.MenuTitleFragment;

/**
 * Opened from the drawer; shows only its drawer title.
 */
public class NotificationsFragment extends MenuTitleFragment {
}
