/*
 * Tests the voucher list for the signed-in parent: adding through the titled type chooser, opening
 * an existing voucher, and recreating the activity. Each test first opens the list from the drawer
 * and looks up the "Bus card" row, on which the later steps depend.
 */
package dk.velberel.bnet.fragments.voucher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment;
import dk.velberel.bnet.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoucherListFragmentTest {

    @Test
    public void severalTypesAreChosenInATitledChooser() throws Exception {
        BackendServer backend = TestSupport.backend();
        BNetActivity activity = TestSupport.startApp("parent");
        TestSupport.openFromDrawer(activity, R.id.nav_voucher);
        TestSupport.formListRow(activity, "Bus card");

        // With two voucher types available, the top bar button shows a chooser titled with the
        // type question.
        activity.findViewById(R.id.menu_topbar_right_button).performClick();
        TestSupport.await("the type chooser", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose the type of voucher", shadowOf(chooser).getTitle().toString());
        assertEquals(2, chooser.getListView().getCount());
        // Picking the first type must request the new-voucher form for child 101 and show the
        // generic form.
        shadowOf(chooser).clickOnItem(0);
        TestSupport.await("the new voucher form", () -> backend.requestLog.contains("GET /voucher/form/101/11")
                && TestSupport.currentFragment(activity) instanceof GenericFormFragment);

        // Going back to the list lets the existing row be opened; its request adds the voucher's
        // id, v1, to the same form path.
        activity.removeLastFragment();
        TestSupport.formListRow(activity, "Bus card").performClick();
        TestSupport.await("the voucher's form", () -> backend.requestLog.contains("GET /voucher/form/101/11/v1"));
    }

    @Test
    public void recreatedListAsksForTheSameChildsVouchers() throws Exception {
        BackendServer backend = TestSupport.backend();
        BNetActivity activity = TestSupport.startApp("parent");
        TestSupport.openFromDrawer(activity, R.id.nav_voucher);
        TestSupport.formListRow(activity, "Bus card");

        // After recreation, the list must again be requested for the same child 101.
        TestSupport.recreateAndAwaitAgain(activity, backend, "GET /voucher/list/101/11");
    }
}
