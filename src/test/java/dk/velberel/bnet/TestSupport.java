package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NemIdActivity;
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment;
import dk.velberel.bnet.backend.BackendServer;
import dk.velberel.bnet.utils.PreferenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: the backend stand-in, signing in, and waiting for Volley's answers,
 * which arrive on the paused main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The backend stand-in with its seed data, and nothing posted or signed in yet. */
    public static BackendServer backend() throws IOException {
        BackendServer backend = BackendServer.start();
        // reset brings the server back to its seed data and an empty request log, so a test
        // doesn't see another test's posts or requests.
        backend.reset();
        return backend;
    }

    /**
     * Polls for up to 10 seconds, running the main looper between tries so Volley's answers get
     * delivered. The condition is checked once more after the deadline, and if it still fails the
     * test fails with "what" in the message.
     */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored. After that every sleep throws at once, so the
                // loop spins until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Reads the whole body as UTF-8. An error status of 400 or above makes getInputStream throw
     * IOException.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Saves a session token for this seed user, as a finished sign-in does. */
    public static void signIn(String logonId) throws IOException {
        // bnet.baseUrl must be set as a system property, or the URL begins with "null" and cannot
        // be built. Reading the header sends the request, and the body is never read.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bnet.baseUrl") + "/auth/token?logonid=" + logonId).openConnection();
        String token = connection.getHeaderField("X-SessionToken");
        // A missing header gives null, and null is what gets stored as the token.
        PreferenceUtil.saveString(token, PreferenceUtil.PreferenceType.SESSION_TOKEN, RuntimeEnvironment.getApplication());
    }

    /** Starts the app signed in as this seed user and waits for its start screen. */
    public static BNetActivity startApp(String logonId) throws IOException {
        // The token must be saved before the activity is built, so the activity starts signed in
        // instead of opening sign-in.
        signIn(logonId);
        BNetActivity activity = Robolectric.buildActivity(BNetActivity.class).setup().get();
        await("the start screen", () -> currentFragment(activity) != null);
        return activity;
    }

    /** Taps this drawer item; when a child list shows, its first child is tapped. */
    public static void openFromDrawer(BNetActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Called for its side effect: it runs the main looper, so the tapped screen is in place
        // before the child list is looked up.
        currentFragment(activity);
        RecyclerView children = activity.findViewById(R.id.recycleview_fragment_child_list);
        // No child list means the screen opened directly, as it does for a user with one child.
        if (children != null) {
            await("the children", () -> children.getChildCount() > 0);
            children.getChildAt(0).findViewById(R.id.user_selection_item_main_container).performClick();
        }
    }

    /** The row of the form list on screen with this title, once it is shown. */
    public static View formListRow(BNetActivity activity, String title) {
        // A one-element array lets the lambda hand the found row out.
        View[] row = new View[1];
        await("the row " + title, () -> {
            // The list is looked up on every try because it may not exist yet; if several rows
            // match, the last one wins.
            RecyclerView rows = activity.findViewById(R.id.generic_form_list_recyclerview);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                TextView text = rows.getChildAt(i).findViewById(R.id.view_custom_icon_value_title);
                if (text != null && title.contentEquals(text.getText())) {
                    row[0] = rows.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * A child's form list opened from the drawer: the row is shown, the add button asks for
     * newForm and the row for openForm ("GET path").
     */
    public static void listAddOpen(BNetActivity activity, BackendServer backend, int itemId, String row, String newForm, String openForm) {
        openFromDrawer(activity, itemId);
        formListRow(activity, row);
        activity.findViewById(R.id.menu_topbar_right_button).performClick();
        await(newForm, () -> backend.requestLog.contains(newForm) && currentFragment(activity) instanceof GenericFormFragment);
        // The empty form from the add button is closed again so the list is back for the row tap.
        activity.removeLastFragment();
        formListRow(activity, row).performClick();
        await(openForm, () -> backend.requestLog.contains(openForm));
    }

    /** Rebuilds the activity, as the system does after a configuration change, and waits until this request, made once, is made again. */
    public static void recreateAndAwaitAgain(BNetActivity activity, BackendServer backend, String request) {
        activity.recreate();
        await(request + " again", () -> {
            synchronized (backend) {
                // It must be exactly two: once before recreate and once after. A third request
                // never matches, and the wait times out.
                return Collections.frequency(backend.requestLog, request) == 2;
            }
        });
    }

    public static Fragment currentFragment(BNetActivity activity) {
        // Idles the main looper first so that pending fragment transactions are committed before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /** The ids of the drawer's visible top-level items, in menu order. */
    public static List<Integer> visibleDrawerItems(NavigationView navigationView) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            MenuItem item = navigationView.getMenu().getItem(i);
            // Only top-level items are visited; hidden ones are left out, and items inside
            // submenus are not looked at.
            if (item.isVisible()) {
                ids.add(item.getItemId());
            }
        }
        return ids;
    }

    /**
     * Plays the sign-in page as a browser would: its applet resource loads, then the user follows
     * the page's link for this logon id, a navigation the activity sends as a token request.
     */
    public static NemIdActivity signInThroughPage(Intent signInIntent, String logonId) throws Exception {
        NemIdActivity nemId = Robolectric.buildActivity(NemIdActivity.class, signInIntent).setup().get();
        WebView webView = nemId.findViewById(R.id.activity_nem_id_webview);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        Matcher link = Pattern.compile("href=\"([^\"]*logonid=" + logonId + ")\"").matcher(get(pageUrl));
        // When the page has no link for this logon id, the token request is built by hand with the
        // same id.
        String target = System.getProperty("bnet.baseUrl") + (link.find() ? link.group(1) : "/auth/token?UnattendedToken=1&logonid=" + logonId);
        WebViewClient client = nemId.getWebViewClient();
        // The page's order is kept: the applet resource loads first, then the link is followed.
        client.onLoadResource(webView, "https://applet.danid.dk/auth2/applet.js");
        client.shouldOverrideUrlLoading(webView, target);
        // The activity finishes both when sign-in is accepted and when it is refused, so callers
        // read the result code to tell them apart.
        await("the sign-in to finish", nemId::isFinishing);
        return nemId;
    }
}
