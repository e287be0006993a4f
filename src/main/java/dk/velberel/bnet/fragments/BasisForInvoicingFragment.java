package dk.velberel.bnet.fragments;

/**
 * Opened from the drawer; shows only its drawer title.
 */
public class BasisForInvoicingFragment extends MenuTitleFragment {
}
