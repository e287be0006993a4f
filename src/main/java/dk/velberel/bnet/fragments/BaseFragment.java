package dk.velberel.bnet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dk.velberel.bnet.Interfaces.ActivityCallback;

/**
 * Base of the app's screens. The host activity is kept in the field context (it shadows
 * getContext() for Kotlin subclasses, which use it as a non-null Context), and the host is the
 * activityCallback when it implements ActivityCallback; otherwise activityCallback stays null.
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity context;
    protected ActivityCallback activityCallback;

    @Override
    public void onAttach(@NonNull Context attachContext) {
        super.onAttach(attachContext);
        // requireActivity is safe to call here only after super.onAttach, since the fragment is
        // attached by then. The field is set before onCreateView, so getRealView can use context.
        FragmentActivity activity = requireActivity();
        context = activity;
        // Subclasses call activityCallback without a null check, so they need a host that
        // implements ActivityCallback.
        activityCallback = activity instanceof ActivityCallback ? (ActivityCallback) activity : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getRealView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so subclasses reload while the fragment is already resumed.
        normalResume();
    }

    /**
     * Builds the screen's view; context is already set when this runs.
     */
    public abstract View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Called on every resume, e.g. to reload data that may have changed on another screen.
     */
    public void normalResume() {
    }
}
