package dk.velberel.bnet.api;

import android.app.Application;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's Application. It gives code without a Context of its own (Volley, the drawer) the
 * application context, and keeps the check-in (beacon) times of this run for the settings screen.
 */
public class ApplicationContext extends Application {

    /**
     * Set in onCreate, which Android runs before any activity is created.
     */
    private static ApplicationContext instance;

    /**
     * Set from the host activity's onResume/onPause; beacon notifications are only sent while no
     * screen of the app is showing.
     */
    private static volatile boolean activityVisible = false;

    // Keyed by the beacon status key of a region. Beacon callbacks may come from another thread.
    private static final Map<String, Date> locationEnterTimes = new ConcurrentHashMap<>();
    private static final Map<String, Date> locationExitTimes = new ConcurrentHashMap<>();
    private static final Map<String, Date> locationNotificationTimes = new ConcurrentHashMap<>();

    /**
     * Drawer item ids of the addition modules built into the app. There are none in this build.
     */
    private final Set<Integer> addtionModules = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Null until the application has been created.
     */
    public static ApplicationContext getInstance() {
        return instance;
    }

    public Collection<Integer> getAddtionModules() {
        // A read-only view, so callers cannot change the module set.
        return Collections.unmodifiableSet(addtionModules);
    }

    /**
     * Stores now as the time the region with this key was entered (entered true) or left.
     */
    public static void addLocationTime(boolean entered, String key) {
        if (entered) {
            // Only the latest enter and exit per key are kept. A null key throws, since
            // ConcurrentHashMap takes no null keys.
            locationEnterTimes.put(key, new Date());
        } else {
            locationExitTimes.put(key, new Date());
        }
    }

    /**
     * Stores now as the time of the last notification sent for the region with this key.
     */
    public static void addLocationNotification(String key) {
        locationNotificationTimes.put(key, new Date());
    }

    public static Date getLocationEnterTime(String key) {
        // Null when nothing was stored for the key since the process started; the maps live only
        // in memory.
        return locationEnterTimes.get(key);
    }

    public static Date getLocationExitTime(String key) {
        return locationExitTimes.get(key);
    }

    public static Date getLocationNotificationTime(String key) {
        return locationNotificationTimes.get(key);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        // volatile, so a beacon callback on another thread sees the latest value.
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
