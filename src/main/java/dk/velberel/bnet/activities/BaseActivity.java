package dk.velberel.bnet.activities;

import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.bnet.api.ApplicationContext;

/**
 * Base of the app's activities: it tells the application when one of them is in the foreground.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationContext.activityResumed();
    }

    @Override
    protected void onPause() {
        // When one app screen opens another, this runs before the next screen's onResume sets the
        // flag again.
        ApplicationContext.activityPaused();
        super.onPause();
    }
}
