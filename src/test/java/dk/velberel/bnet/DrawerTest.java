/*
 * Tests of the navigation drawer, each on an app already signed in through TestSupport.startApp.
 * Per-child screens ask which child to use when the user has several, and open directly when there
 * is one. The mailbox marks its own drawer item, and logout clears the saved session token and
 * starts sign-in again. Expected server calls are checked as "METHOD path" strings in the
 * backend's requestLog.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;
import dk.velberel.bnet.fragments.ChildPickerFragment;
import dk.velberel.bnet.fragments.mail.PostBoxFragment;
import dk.velberel.bnet.fragments.voucher.VoucherListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Kept from setUp so tests can read the requests the app made.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * performIdentifierAction runs the item's action as a tap would, without opening the drawer or
     * laying it out.
     */
    private static void tap(BNetActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void childScreenWithSeveralChildrenAsksWhichChild() throws Exception {
        BNetActivity activity = TestSupport.startApp("parent");

        tap(activity, R.id.nav_voucher);
        TestSupport.await("the child picker", () -> TestSupport.currentFragment(activity) instanceof ChildPickerFragment);
        RecyclerView children = activity.findViewById(R.id.recycleview_fragment_child_list);
        // getChildCount counts only the rows laid out so far, so this waits until both children
        // are shown.
        TestSupport.await("the children", () -> children.getChildCount() == 2);
        // Taps the second child's row. The list request awaited below names the path expected for
        // that child.
        children.getChildAt(1).findViewById(R.id.user_selection_item_main_container).performClick();

        TestSupport.await("the voucher list", () -> TestSupport.currentFragment(activity) instanceof VoucherListFragment);
        TestSupport.await("the list request", () -> backend.requestLog.contains("GET /voucher/list/102/12"));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The voucher item stays checked even though the list was reached through the picker.
        assertEquals(R.id.nav_voucher, nav.getCheckedItem().getItemId());
    }

    @Test
    public void childScreenWithOneChildOpensDirectly() throws Exception {
        BNetActivity activity = TestSupport.startApp("single");

        tap(activity, R.id.nav_voucher);

        TestSupport.await("the voucher list", () -> TestSupport.currentFragment(activity) instanceof VoucherListFragment);
        // The "single" seed user has one child, so no picker is shown and the list request for
        // that child is made at once.
        TestSupport.await("the list request", () -> backend.requestLog.contains("GET /voucher/list/201/21"));
    }

    @Test
    public void mailboxHighlightsItsOwnItem() throws Exception {
        BNetActivity activity = TestSupport.startApp("parent");

        // Opens the mailbox in code rather than from the drawer, with argument 2. The check below
        // shows which drawer item that mailbox marks as checked.
        activity.switchFragment(PostBoxFragment.newInstance(2));
        TestSupport.await("the mailbox", () -> TestSupport.currentFragment(activity) instanceof PostBoxFragment);

        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(R.id.nav_deleted, nav.getCheckedItem().getItemId());
    }

    @Test
    public void logoutForgetsTokenAndSignsInAgain() throws Exception {
        BNetActivity activity = TestSupport.startApp("parent");

        tap(activity, R.id.nav_logout);

        // Logout starts the sign-in activity for a result again.
        assertTrue(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("NemIdActivity"));
        // The saved session token reads back as null after logout.
        assertEquals(null, dk.velberel.bnet.utils.PreferenceUtil.getString(dk.velberel.bnet.utils.PreferenceUtil.PreferenceType.SESSION_TOKEN, activity));
    }
}
