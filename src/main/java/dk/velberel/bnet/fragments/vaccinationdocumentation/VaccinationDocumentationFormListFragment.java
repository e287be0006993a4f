package dk.velberel.bnet.fragments.vaccinationdocumentation;

import dk.velberel.bnet.fragments.MenuTitleFragment;

/**
 * Opened from the drawer. For now it shows only its drawer title; its content comes in a later
 * issue.
 */
public class VaccinationDocumentationFormListFragment extends MenuTitleFragment {
}
