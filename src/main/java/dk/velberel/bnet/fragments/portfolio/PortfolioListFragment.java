package dk.velberel.bnet.fragments.portfolio;

import dk.velberel.bnet.fragments.MenuTitleFragment;

/**
 * Opened from the drawer; shows only its drawer title.
 */
public class PortfolioListFragment extends MenuTitleFragment {
}
