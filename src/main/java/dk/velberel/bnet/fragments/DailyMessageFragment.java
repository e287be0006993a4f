package dk.velberel.bnet.fragments;

/**
 * Opened from the drawer. For now it shows only its drawer title; its content comes in a later
 * issue.
 */
public class DailyMessageFragment extends MenuTitleFragment {
}
