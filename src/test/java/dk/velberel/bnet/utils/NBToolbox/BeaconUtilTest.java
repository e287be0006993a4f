/*
 * Tests BeaconUtil's region monitoring with no Bluetooth device. setUp turns on the beacon and
 * check-in flags, reports BLE support, signs in, starts the activity, waits for a monitor
 * notifier, and sends the app to the background. report plays the library's notifier callbacks for
 * a region. The tests then check the notifications, the enter, exit and notification times stored
 * under key(region), and the check-in screen's list. tearDown destroys the activity, drops the
 * notifiers from the shared BeaconManager and turns the static flags off, so none carry into the
 * next test.
 */
package dk.velberel.bnet.utils.NBToolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.fragments.settings.CheckinNotificationFragment;
import dk.velberel.bnet.utils.DateTimeUtils;

import java.time.Duration;
import java.util.Date;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The beacons are a device: the tests report regions through the library's monitor notifiers, as
 * its scanner does when a beacon comes into or out of range.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconUtilTest {
    private ActivityController<BNetActivity> controller;
    private BeaconManager beaconManager;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // Both flags are static and are set before the activity is built.
        Config.hasBeacons = true;
        Config.hasNotificationCheckinSection = true;
        Context app = RuntimeEnvironment.getApplication();
        // Marks BLE as a system feature in the package manager's shadow, so a feature check finds
        // it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        beaconManager = BeaconManager.getInstanceForApplication(app);
        TestSupport.signIn("parent");
        controller = Robolectric.buildActivity(BNetActivity.class).setup();
        // Monitoring has started once a notifier is registered; report and region depend on that.
        TestSupport.await("beacon monitoring", () -> !beaconManager.getMonitoringNotifiers().isEmpty());
        // The app goes to the background, where entering a region notifies.
        controller.pause().stop();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The library's manager outlives the test's application.
        beaconManager.removeAllMonitorNotifiers();
        Config.hasBeacons = false;
        Config.hasNotificationCheckinSection = false;
    }

    /**
     * Finds the monitored region by its unique id; if it is not monitored, the AssertionError
     * names the id.
     */
    private Region region(String name) {
        for (Region region : beaconManager.getMonitoredRegions()) {
            if (name.equals(region.getUniqueId())) {
                return region;
            }
        }
        throw new AssertionError("not monitored: " + name);
    }

    /**
     * Calls every registered notifier, first with the inside or outside state and then with the
     * matching enter or exit.
     */
    private void report(boolean inside, Region region) {
        for (MonitorNotifier notifier : beaconManager.getMonitoringNotifiers()) {
            notifier.didDetermineStateForRegion(inside ? MonitorNotifier.INSIDE : MonitorNotifier.OUTSIDE, region);
            if (inside) {
                notifier.didEnterRegion(region);
            } else {
                notifier.didExitRegion(region);
            }
        }
    }

    /**
     * The key comes from the activity's own BeaconUtil, so the test reads the entries it stores;
     * the same key is used below for a millisecond time in the default preferences.
     */
    private String key(Region region) {
        return controller.get().getBeaconUtil().beaconStatusKeyBuilder(region);
    }

    /** The times are kept for the whole run, so a time of this test is one not before it began. */
    private static void assertSince(Date since, Date time) {
        assertTrue(time + " before " + since, time != null && !time.before(since));
    }

    @Test
    public void enteringInBackgroundNotifiesOnceWithinFifteenMinutes() {
        Region door = region("Solsikken front door");
        Date start = new Date();

        // The first background entry posts one notification and stores both the entry time and the
        // notification time.
        report(true, door);
        assertEquals(1, shadowOf(notifications).size());
        assertSince(start, ApplicationContext.getLocationEnterTime(key(door)));
        Date notified = ApplicationContext.getLocationNotificationTime(key(door));
        assertSince(start, notified);

        // After the notifications are cancelled, a size of 0 means no new one was posted. A second
        // entry within the window updates only the entry time and leaves the notification time as
        // it was.
        notifications.cancelAll();
        Date again = new Date();
        report(true, door);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(notified, ApplicationContext.getLocationNotificationTime(key(door)));
        assertSince(again, ApplicationContext.getLocationEnterTime(key(door)));

        // Fifteen minutes on (the kept time of the last notification moved back), it notifies again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        // Subtracts 15 * 60_000 = 900,000 ms from the stored time, as if the last notification
        // were fifteen minutes old, so the next entry notifies again.
        prefs.edit().putLong(key(door), prefs.getLong(key(door), 0) - 15 * 60_000).apply();
        report(true, door);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void unbindingStopsWatchingTheRegions() {
        // Unbinding must remove every notifier and every monitored region.
        controller.get().getBeaconUtil().unbind();

        assertTrue(beaconManager.getMonitoringNotifiers().isEmpty());
        assertTrue(beaconManager.getMonitoredRegions().isEmpty());
    }

    @Test
    public void leavingRecordsTheExit() {
        Region door = region("Solsikken front door");
        report(true, door);
        // Taken after the entry, so the recorded exit time must not be earlier.
        Date left = new Date();

        report(false, door);

        assertSince(left, ApplicationContext.getLocationExitTime(key(door)));
    }

    /**
     * Each detail row is an included layout whose value view shares the id
     * custom_display_info_value, so the lookup goes through the row's own id first.
     */
    private static String value(View row, int id) {
        return ((TextView) row.findViewById(id).findViewById(R.id.custom_display_info_value)).getText().toString();
    }

    @Test
    public void notificationOpensListOfBothRegionsWithTheirTimes() {
        Region door = region("Solsikken front door");
        report(true, door);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        // Delivers the notification's saved content intent to the activity, then restarts and
        // resumes it, as tapping the notification would.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent()).restart().resume();
        BNetActivity activity = controller.get();
        TestSupport.await("the check-in screen", () -> TestSupport.currentFragment(activity) instanceof CheckinNotificationFragment);
        // The exit is reported while the check-in screen is showing; five minutes of clock then
        // pass, so the exit time is present when the rows are read.
        report(false, door);
        // The list learns of an exit after BeaconUtil's five-minute cool-down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

        RecyclerView list = activity.findViewById(R.id.fragment_checkin_notification_list);
        TestSupport.await("both regions", () -> list.getChildCount() == 2);
        // Each shown time must equal the stored time formatted with this pattern.
        String pattern = "dd MMM yyyy - HH:mm:ss";
        View doorRow = list.getChildAt(0);
        assertEquals("Solsikken front door", ((TextView) doorRow.findViewById(R.id.fragment_checkin_notification_textview_region_name)).getText().toString());
        assertEquals(DateTimeUtils.getDateAsString(pattern, ApplicationContext.getLocationEnterTime(key(door))), value(doorRow, R.id.fragment_checkin_notification_region_entered));
        assertEquals(DateTimeUtils.getDateAsString(pattern, ApplicationContext.getLocationExitTime(key(door))), value(doorRow, R.id.fragment_checkin_notification_region_exited));
        assertEquals(DateTimeUtils.getDateAsString(pattern, ApplicationContext.getLocationNotificationTime(key(door))), value(doorRow, R.id.fragment_checkin_notification_last_notification));
        // The playground region was never reported, so all three of its fields show the no-info
        // string.
        View playgroundRow = list.getChildAt(1);
        String noInfo = activity.getString(R.string.settings_beacon_notification_section_date_exited_no_info);
        assertEquals("Solsikken playground", ((TextView) playgroundRow.findViewById(R.id.fragment_checkin_notification_textview_region_name)).getText().toString());
        assertEquals(noInfo, value(playgroundRow, R.id.fragment_checkin_notification_region_entered));
        assertEquals(noInfo, value(playgroundRow, R.id.fragment_checkin_notification_region_exited));
        assertEquals(noInfo, value(playgroundRow, R.id.fragment_checkin_notification_last_notification));
    }
}
