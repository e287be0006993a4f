/*
 * Robolectric tests of MoreMenuManager's drawer setup and highlight mapping. prepareFor puts a
 * profile parsed from JSON into the static Profile instance. It then calls prepareNavigationLists
 * before configNavigation on a NavigationView and reads back the visible drawer item ids. That
 * NavigationView comes from inflating the activity_bnet layout in a plain AppCompatActivity, not
 * from starting the app. Because Profile holds static state, every test sets its own profile
 * first. A final test maps fragment instances to the menu id getSelectedMenuItem returns for
 * highlighting.
 */
package dk.velberel.bnet.area.moremenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.profile.Profile;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuManagerTest {

    private NavigationView navigationView;

    @Before
    public void setUp() {
        // Inflating the layout with a null root gives the drawer view without running
        // BNetActivity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View host = LayoutInflater.from(activity).inflate(R.layout.activity_bnet, null);
        navigationView = host.findViewById(R.id.nav_view);
    }

    /**
     * The lists are prepared from the current Profile before configNavigation applies them, so
     * this call order matters.
     */
    private List<Integer> prepareFor(String profileJson) {
        Profile.setInstance(VolleyFeedHandles.GSON.fromJson(profileJson, Profile.class));
        MoreMenuManager.Companion.prepareNavigationLists();
        MoreMenuManager.Companion.configNavigation(navigationView);
        return TestSupport.visibleDrawerItems(navigationView);
    }

    @Test
    public void showsTheItemsOfTheChildrensFeatures() {
        List<Integer> visible = prepareFor("{\"Id\":1,\"Children\":[{\"Id\":5,\"DisplayName\":\"Emma\",\"Institution\":{\"InstitutionId\":1},"
                + "\"Features\":[\"GALLERY\",\"VOUCHER\",\"USER_FEEDBACK\",\"USER_MANAGEMENT\"]}]}");

        for (int id : new int[]{R.id.nav_feed, R.id.nav_gallery, R.id.nav_voucher, R.id.nav_contact_info,
                R.id.nav_user_feedback, R.id.nav_user_access_role_management, R.id.nav_logout_group}) {
            // The item's title goes into the failure message so a broken assertion names the item.
            assertTrue(navigationView.getMenu().findItem(id).getTitle() + " visible", visible.contains(id));
        }
        // None of these items' features are in Emma's feature list, so each must be hidden.
        for (int id : new int[]{R.id.nav_vacation, R.id.nav_medical_result, R.id.nav_mail_all, R.id.nav_nemplads,
                R.id.nav_contract_signing, R.id.nav_relaylogs}) {
            assertFalse(navigationView.getMenu().findItem(id).getTitle() + " hidden", visible.contains(id));
        }
    }

    @Test
    public void withoutChildrenOnlyFeedAndLogoutStay() {
        // Even with a customer feature, a profile with no children keeps only the feed and logout
        // entries.
        List<Integer> visible = prepareFor("{\"Id\":3,\"Children\":[],\"CustomerFeatures\":[\"contract_signing\"]}");

        // Exact list equality checks both that nothing else shows and that feed comes before
        // logout.
        assertEquals(Arrays.asList(R.id.nav_feed, R.id.nav_logout_group), visible);
    }

    @Test
    public void highlightFollowsMailboxAndNempladsText() {
        // The mailbox number decides the item: 1 gives the sent item and 4 the archive item.
        assertEquals(R.id.nav_sendt, MoreMenuManager.Companion.getSelectedMenuItem(dk.velberel.bnet.fragments.mail.PostBoxFragment.newInstance(1)));
        assertEquals(R.id.nav_archive, MoreMenuManager.Companion.getSelectedMenuItem(dk.velberel.bnet.fragments.mail.PostBoxFragment.newInstance(4)));
        assertEquals(R.id.nav_nemplads_guide, MoreMenuManager.Companion.getSelectedMenuItem(
                dk.velberel.bnet.fragments.nemplads.TextFragment.newInstance(dk.velberel.bnet.models.nemplads.TextTypes.Help)));
    }
}
