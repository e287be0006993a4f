package dk.velberel.bnet.area.attendance.old;

import dk.velberel.bnet.fragments.MenuTitleFragment;

/**
 * Opened from the drawer; shows only its drawer title.
 */
public class PickupFragment extends MenuTitleFragment {
}
