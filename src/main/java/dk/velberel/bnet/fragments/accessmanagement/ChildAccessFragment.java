package dk.velberel.bnet.fragments.accessmanagement;

import dk.velberel.bnet.fragments.MenuTitleFragment;

/**
 * Opened from the drawer; shows only its drawer title.
 */
public class ChildAccessFragment extends MenuTitleFragment {
}
