package dk.velberel.bnet.Interfaces;

import androidx.fragment.app.Fragment;

/**
 * What a BaseFragment may ask of its host activity: show another screen, show or hide the
 * progress indicator, and close the current screen.
 */
public interface ActivityCallback {
    /**
     * BNetActivity pops one back-stack entry, so the bottom screen stays shown.
     */
    void switchFragment(Fragment fragment);

    void setProgressVisibility(boolean visible);

    void removeLastFragment();
}
