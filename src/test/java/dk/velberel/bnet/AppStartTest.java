/*
 * Robolectric tests of the app's first start. In both tests, setUp resets the backend, and the
 * main activity starts the sign-in activity for a result. TestSupport.signInThroughPage then plays
 * the sign-in page for a seed logon id. The accepted case hands the result back and checks the
 * feed, the loaded profile and the drawer's voucher item. The refused case checks the error toast
 * and the cancelled result.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NemIdActivity;
import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.models.profile.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Resets the backend's seed data, so nothing is posted or signed in when a test starts.
        TestSupport.backend();
    }

    @Test
    public void signInLoadsProfileAndShowsFeedWithDrawer() throws Exception {
        BNetActivity activity = Robolectric.buildActivity(BNetActivity.class).setup().get();
        // Setting up the main activity is expected to start the sign-in activity for a result at
        // once.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NemIdActivity.class.getName(), signIn.getComponent().getClassName());

        NemIdActivity nemId = TestSupport.signInThroughPage(signIn, "parent");
        assertEquals(Activity.RESULT_OK, shadowOf(nemId).getResultCode());
        // Robolectric records results but does not route them between activities. The sign-in
        // result is delivered by hand, or the main activity would never learn that sign-in ended.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, shadowOf(nemId).getResultIntent());

        // Volley's answers arrive on the paused main looper, so await keeps idling it until the
        // feed fragment is shown.
        TestSupport.await("the feed", () -> TestSupport.currentFragment(activity) instanceof FeedFragment);
        // The profile loaded for the "parent" seed user is expected to hold two children.
        assertEquals(2, Profile.getInstance().getChildList().size());
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(TestSupport.visibleDrawerItems(nav).contains(R.id.nav_voucher));
        assertEquals(activity.getString(R.string.more_menu_voucher_title), nav.getMenu().findItem(R.id.nav_voucher).getTitle().toString());
    }

    @Test
    public void refusedTokenRequestShowsErrorAndCloses() throws Exception {
        BNetActivity activity = Robolectric.buildActivity(BNetActivity.class).setup().get();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The backend refuses a token for this logon id, so the sign-in activity shows a toast and
        // finishes cancelled.
        NemIdActivity nemId = TestSupport.signInThroughPage(signIn, "stranger");

        assertEquals(nemId.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nemId).getResultCode());
    }
}
