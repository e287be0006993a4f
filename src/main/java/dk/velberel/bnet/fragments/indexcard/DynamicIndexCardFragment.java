package dk.velberel.bnet.fragments.indexcard;

import dk.velberel.bnet.fragments.MenuTitleFragment;

/**
 * Opened from the drawer; shows only its drawer title.
 */
public class DynamicIndexCardFragment extends MenuTitleFragment {
}
