package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NemIdActivity;
import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.models.profile.Profile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        TestSupport.backend();
    }

    /**
     * Plays the sign-in page as a browser would: its applet resource loads, then the user follows
     * the page's link for this logon id, a navigation the activity sends as a token request.
     */
    static NemIdActivity signInThroughPage(Intent signInIntent, String logonId) throws Exception {
        NemIdActivity nemId = Robolectric.buildActivity(NemIdActivity.class, signInIntent).setup().get();
        WebView webView = nemId.findViewById(R.id.activity_nem_id_webview);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        Matcher link = Pattern.compile("href=\"([^\"]*logonid=" + logonId + ")\"").matcher(TestSupport.get(pageUrl));
        String target = System.getProperty("bnet.baseUrl") + (link.find() ? link.group(1) : "/auth/token?UnattendedToken=1&logonid=" + logonId);
        WebViewClient client = nemId.getWebViewClient();
        client.onLoadResource(webView, "https://applet.danid.dk/auth2/applet.js");
        client.shouldOverrideUrlLoading(webView, target);
        TestSupport.await("the sign-in to finish", nemId::isFinishing);
        return nemId;
    }

    @Test
    public void signInLoadsProfileAndShowsFeedWithDrawer() throws Exception {
        BNetActivity activity = Robolectric.buildActivity(BNetActivity.class).setup().get();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NemIdActivity.class.getName(), signIn.getComponent().getClassName());

        NemIdActivity nemId = signInThroughPage(signIn, "parent");
        assertEquals(Activity.RESULT_OK, shadowOf(nemId).getResultCode());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, shadowOf(nemId).getResultIntent());

        TestSupport.await("the feed", () -> TestSupport.currentFragment(activity) instanceof FeedFragment);
        assertEquals(2, Profile.getInstance().getChildList().size());
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(TestSupport.visibleDrawerItems(nav).contains(R.id.nav_voucher));
        assertEquals(activity.getString(R.string.more_menu_voucher_title), nav.getMenu().findItem(R.id.nav_voucher).getTitle().toString());
    }

    @Test
    public void refusedTokenRequestShowsErrorAndCloses() throws Exception {
        BNetActivity activity = Robolectric.buildActivity(BNetActivity.class).setup().get();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;

        NemIdActivity nemId = signInThroughPage(signIn, "stranger");

        assertEquals(nemId.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nemId).getResultCode());
    }
}
