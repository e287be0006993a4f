package dk.velberel.bnet.activities;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.Interfaces.ActivityCallback;
import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.login.NemIdActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.moremenu.MoreMenuManager;
import dk.velberel.bnet.fragments.ChildPickerFragment;
import dk.velberel.bnet.fragments.mail.PostBoxFragment;
import dk.velberel.bnet.fragments.nemplads.TextFragment;
import dk.velberel.bnet.fragments.settings.CheckinNotificationFragment;
import dk.velberel.bnet.models.nemplads.TextTypes;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.BeaconUtil;
import dk.velberel.bnet.utils.Permission.PermissionManager;
import dk.velberel.bnet.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;

import org.altbeacon.beacon.Region;

/**
 * The app's host screen: a drawer of the features the signed-in profile has and one fragment
 * holder. Without a saved session token it first signs in through NemIdActivity.
 */
public class BNetActivity extends BaseActivity implements ActivityCallback, NavigationView.OnNavigationItemSelectedListener, BeaconUtil.OnBeaconActivity {
    /**
     * These request codes only need to differ from each other, since the result callbacks tell
     * answers apart by them.
     */
    private static final int REQUEST_SIGN_IN = 1;
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_BLUETOOTH_SCAN = 3;
    /**
     * Serves as both the notification channel id and the notification tag.
     */
    private static final String CHECKIN_CHANNEL = "checkin";
    /**
     * Intent extra set by the check-in notification. It shares its text with the channel id but is
     * a separate key.
     */
    private static final String EXTRA_CHECKIN = "checkin";

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View progressBar;
    /** Set by clearBackStack: the next screen replaces the bottom one instead of going on top. */
    private boolean replaceBottom;
    private BeaconUtil beaconUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnet);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        progressBar = findViewById(R.id.progress_bar);
        navigationView.setNavigationItemSelectedListener(this);
        findViewById(R.id.drawerButton).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        // Back navigation changes the shown fragment too, so the highlight follows the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this::highlightCurrentFragment);

        // A saved token counts as signed in. A stale one is caught when the profile request
        // answers 401.
        if (PreferenceUtil.getString(PreferenceUtil.PreferenceType.SESSION_TOKEN, this) == null) {
            signIn();
        } else {
            loadProfile();
        }
    }

    private void signIn() {
        startActivityForResult(new Intent(this, NemIdActivity.class), REQUEST_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        // Without a token there is nothing the app can show, so a cancelled or failed sign-in
        // closes it.
        String token = data != null ? data.getStringExtra("token") : null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            PreferenceUtil.saveString(token, PreferenceUtil.PreferenceType.SESSION_TOKEN, this);
            loadProfile();
        } else {
            finish();
        }
    }

    /**
     * Fills Profile with the signed-in user's children, then builds the drawer for them and shows
     * the start screen.
     */
    private void loadProfile() {
        // Both callbacks hide it again, so a failed load never leaves it spinning.
        setProgressVisibility(true);
        new VolleyFeedHandles(this).getProfile(new NetworkListener<Profile>() {
            @Override
            public void onError(String message, int statusCode) {
                setProgressVisibility(false);
                // A token the backend no longer accepts is forgotten, so the user signs in again.
                if (statusCode == 401) {
                    logout();
                } else {
                    Toast.makeText(BNetActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void acceptResponse(Profile profile) {
                setProgressVisibility(false);
                // Stored before the drawer and start screen are built, since both are built for
                // this profile.
                Profile.setInstance(profile);
                MoreMenuManager.Companion.prepareNavigationLists();
                MoreMenuManager.Companion.configNavigation(navigationView);
                MoreMenuManager.Companion.lokaliseMenuItemTitles(navigationView.getMenu(), BNetActivity.this);
                // On first load the holder is empty, so this becomes the bottom screen. After a
                // logout, replaceBottom makes it replace the old bottom screen.
                switchFragment(Config.getStartFragment(BNetActivity.this));
                // The regions to watch are the profile's, so monitoring starts once it is loaded.
                if (Config.hasBeacons && beaconUtil == null) {
                    startBeaconMonitoring();
                }
                // A launch from the check-in notification is handled here, once the profile
                // exists, and puts the check-in screen over the start screen.
                showCheckinIfAsked(getIntent());
            }
        });
    }

    /**
     * Scanning for beacons needs location permission, asked for as the SDK level requires.
     */
    private void startBeaconMonitoring() {
        // The check depends on the SDK level. Monitoring below starts without waiting for the
        // user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionManager.checkBackgroundLocationPermissionAPI30(this, this, REQUEST_LOCATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionManager.checkLocationPermissionAPI29(this, this, REQUEST_LOCATION);
        } else {
            PermissionManager.checkLocationPermissionAPI28(this, this, REQUEST_LOCATION);
        }
        beaconUtil = new BeaconUtil(this, this, this);
        beaconUtil.beginBeaconMonitoring();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android 12 also needs bluetooth scan; only one permission dialog can be open at a time.
        if (requestCode == REQUEST_LOCATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionManager.checkBluetoothScanPermission(this, this, REQUEST_BLUETOOTH_SCAN);
        }
    }

    public BeaconUtil getBeaconUtil() {
        return beaconUtil;
    }

    /**
     * Reminds the user to check in or out; sent by BeaconUtil only while the app is in the background.
     */
    @Override
    public void sendNotification() {
        // From Android 8 on, a notification on an unknown channel is not shown. Creating an
        // existing channel again only updates it.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHECKIN_CHANNEL,
                    getString(R.string.beacon_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // SINGLE_TOP with CLEAR_TOP brings a running BNetActivity to the front and delivers this
        // intent to onNewIntent instead of starting a second copy.
        Intent intent = new Intent(this, BNetActivity.class).putExtra(EXTRA_CHECKIN, true)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required from Android 12. With request code 0, every reminder reuses
        // one PendingIntent, and FLAG_UPDATE_CURRENT keeps its extras current.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed tag and id 0 make a new reminder replace the previous one instead of adding
        // another.
        manager.notify(CHECKIN_CHANNEL, 0, new NotificationCompat.Builder(this, CHECKIN_CHANNEL)
                .setSmallIcon(R.drawable.ic_beacon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.beacon_notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public void updateCheckinItems(@NonNull Map<Integer, ? extends ArrayList<Region>> beaconMap, @NonNull Map<String, Boolean> beaconStatus) {
        // Only the check-in screen shows beacon state; other screens ignore the update.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        if (current instanceof CheckinNotificationFragment) {
            ((CheckinNotificationFragment) current).updateItems();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the activity's intent, so a later getIntent, as in the profile callback, sees
        // this one.
        setIntent(intent);
        showCheckinIfAsked(intent);
    }

    /**
     * A tap on the check-in notification opens the check-in screen, when the build has one.
     */
    private void showCheckinIfAsked(Intent intent) {
        if (Config.hasNotificationCheckinSection && intent.getBooleanExtra(EXTRA_CHECKIN, false)) {
            switchFragment(new CheckinNotificationFragment());
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the build has no beacons or the profile never loaded.
        if (beaconUtil != null) {
            beaconUtil.unbind();
        }
        super.onDestroy();
    }

    private void logout() {
        // Cleared first, so a restart while signed out also goes to sign-in.
        PreferenceUtil.saveString(null, PreferenceUtil.PreferenceType.SESSION_TOKEN, this);
        // The start screen after the next sign-in then replaces the bottom screen, so back leaves
        // the app instead of returning to signed-out screens.
        clearBackStack();
        signIn();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closed for every choice, including ones not handled below.
        drawerLayout.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.nav_logout) {
            logout();
            return true;
        }
        // Drawer items are matched to a type by layout id. A type that gives no fragment lets the
        // loop keep looking.
        for (MoreMenuManager.MenuItemType type : MoreMenuManager.MenuItemType.values()) {
            if (type.getLayoutId() == item.getItemId()) {
                Fragment fragment = createFragment(type);
                if (fragment != null) {
                    showWithChild(fragment);
                    return true;
                }
            }
        }
        // False leaves the item unselected in the drawer.
        return false;
    }

    /**
     * Builds the fragment a drawer entry names. Entries that share a fragment class get the
     * argument that tells them apart; entries that name no fragment give null.
     */
    private Fragment createFragment(MoreMenuManager.MenuItemType type) {
        switch (type) {
            case MAIL_INBOX:
                // The number picks the box: 0 to 3 are inbox, sent, deleted and archived, as the
                // cases show.
                return PostBoxFragment.newInstance(0);
            case MAIL_SENT:
                return PostBoxFragment.newInstance(1);
            case MAIL_DELETED:
                return PostBoxFragment.newInstance(2);
            case MAIL_ARCHIVED:
                return PostBoxFragment.newInstance(3);
            case NEMPLADS_RULES:
                return TextFragment.newInstance(TextTypes.Rules);
            case NEMPLADS_GUIDE:
                return TextFragment.newInstance(TextTypes.Help);
            case NEMPLADS_CONTACT:
                return TextFragment.newInstance(TextTypes.Contact);
            default:
                // getBelongsTo is a Kotlin class. A type that belongs to something other than a
                // fragment gives null and is not handled here.
                Class<?> fragmentClass = JvmClassMappingKt.getJavaClass(type.getBelongsTo());
                if (!Fragment.class.isAssignableFrom(fragmentClass)) {
                    return null;
                }
                try {
                    // The class needs a public no-argument constructor. Without one the app stops
                    // with an IllegalStateException.
                    return (Fragment) fragmentClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
        }
    }

    /**
     * A screen about one child gets its child first: directly when the profile has one, else
     * through a child picker.
     */
    private void showWithChild(Fragment fragment) {
        if (!(fragment instanceof ChildConsumer)) {
            switchFragment(fragment);
            return;
        }
        List<dk.velberel.bnet.models.profile.Child> children = Profile.getInstance().getChildList();
        // No children and several children both go to the picker, which gets the screen to hand
        // the chosen child to.
        if (children.size() == 1) {
            ((ChildConsumer) fragment).setChild(children.get(0));
            switchFragment(fragment);
        } else {
            switchFragment(ChildPickerFragment.Companion.newInstance(fragment));
        }
    }

    @Override
    public void switchFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // The first screen is the bottom of the stack, so back from it leaves the app.
        if (manager.findFragmentById(R.id.fragmentHolder) == null) {
            // commitNow, so highlightCurrentFragment finds the new fragment straight away. No
            // back-stack entry is added.
            manager.beginTransaction().replace(R.id.fragmentHolder, fragment).commitNow();
            highlightCurrentFragment();
        } else if (replaceBottom) {
            // Runs after clearBackStack's pending pop, so this screen becomes the new bottom.
            replaceBottom = false;
            manager.beginTransaction().replace(R.id.fragmentHolder, fragment).commit();
        } else {
            // Added to the back stack, so back returns to the previous screen.
            manager.beginTransaction().replace(R.id.fragmentHolder, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void removeLastFragment() {
        getSupportFragmentManager().popBackStack();
    }

    public void clearBackStack() {
        // A null name with INCLUSIVE pops every entry. The pop is async, and the bottom screen,
        // never on the back stack, stays until the next switchFragment replaces it.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replaceBottom = true;
    }

    @Override
    public void setProgressVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no room.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void highlightCurrentFragment() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        // The old highlight is cleared first, so a screen without a drawer item leaves none
        // highlighted.
        MenuItem checked = navigationView.getCheckedItem();
        if (checked != null) {
            checked.setChecked(false);
        }
        int id = current == null ? 0 : MoreMenuManager.Companion.getSelectedMenuItem(current);
        // 0 means the screen has no drawer item, so nothing stays highlighted.
        if (id != 0) {
            navigationView.setCheckedItem(id);
        }
    }
}
