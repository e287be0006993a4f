package dk.velberel.bnet.fragments;

/**
 * The start screen and the screen a finished survey returns to. For now it shows only its drawer
 * title; its content comes in a later issue.
 */
public class FeedFragment extends MenuTitleFragment {

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }
}
