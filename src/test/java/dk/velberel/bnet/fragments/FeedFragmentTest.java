/*
 * Robolectric tests of the start screen's feed, for the "parent" and "family" users against the
 * test backend. The feed helper finds the row container by position in the screen's view tree and
 * waits until it has rows. The tests read those rows as three stickies followed by the feed items.
 * They check texts and visibility, and that tapping a sticky opens the voucher list or shows a
 * no-access alert. One test builds a HeaderProfilePicture in code from a NewsFeedItem to check the
 * two-child layout.
 */
package dk.velberel.bnet.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;
import dk.velberel.bnet.feed.model.NewsFeedItem;
import dk.velberel.bnet.feed.shared.HeaderProfilePicture;
import dk.velberel.bnet.fragments.voucher.VoucherListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    /** The start screen's rows, once the feed has arrived. */
    private static ViewGroup feed(BNetActivity activity) {
        ViewGroup screen = (ViewGroup) TestSupport.currentFragment(activity).getView();
        // The rows sit in the first child of the screen's second child, so a change in that
        // layout's nesting breaks this lookup.
        ViewGroup feed = (ViewGroup) ((ViewGroup) screen.getChildAt(1)).getChildAt(0);
        // The feed arrives asynchronously, so an empty container means it has not loaded yet.
        TestSupport.await("the feed", () -> feed.getChildCount() > 0);
        return feed;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedAfterSignInShowsStickiesThenItems() throws Exception {
        ViewGroup feed = feed(TestSupport.startApp("parent"));

        // Stickies come first, in order: Emma's voucher about to expire, Oliver's expired voucher,
        // then Oliver's test result.
        assertEquals("Emma Hansen's voucher expires in 5 days", text(feed.getChildAt(0), R.id.feed_sticky_title));
        assertEquals("The voucher will soon expire. Deadline: 1. June 2024", text(feed.getChildAt(0), R.id.feed_sticky_details));
        assertEquals("Oliver Hansen's voucher expired 3 days ago", text(feed.getChildAt(1), R.id.feed_sticky_title));
        assertEquals("COVID-19 test result for Oliver Hansen", text(feed.getChildAt(2), R.id.feed_sticky_title));
        // With six rows this gives 3, the index of the first item after the three stickies.
        int items = feed.getChildCount() - 3; // the three items follow the stickies
        View news = feed.getChildAt(items);
        assertEquals("Summer party", text(news, R.id.feed_shared_content_header));
        assertEquals("20. May 2024", text(news, R.id.feed_shared_content_date));
        assertEquals("Join us on Friday.", text(news, R.id.feed_shared_content_content));
        assertEquals(View.VISIBLE, news.findViewById(R.id.feed_shared_content_attachment).getVisibility());
        assertEquals("Forest trip", text(feed.getChildAt(items + 1), R.id.feed_shared_content_header));
        // HeaderContentView hides daily messages.
        assertEquals(View.GONE, feed.getChildAt(items + 2).getVisibility());
    }

    @Test
    public void stickyOpensVoucherListOfItsChild() throws Exception {
        BNetActivity activity = TestSupport.startApp("parent");

        // The first sticky is Emma's voucher, so the list must ask for her vouchers with /101/11.
        feed(activity).getChildAt(0).performClick();

        TestSupport.await("the voucher list", () -> TestSupport.currentFragment(activity) instanceof VoucherListFragment);
        TestSupport.await("Emma's vouchers", () -> backend.requestLog.contains("GET /voucher/list/101/11"));
    }

    @Test
    public void stickyOfChildWithoutFeatureShowsNoAccessAndStays() throws Exception {
        BNetActivity activity = TestSupport.startApp("parent");

        // The third sticky is the test result for Oliver, who lacks the needed feature.
        feed(activity).getChildAt(2).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_no_access_to_feature_message), shadowOf(alert).getMessage().toString());
        // The alert must be shown without leaving the feed.
        assertEquals(FeedFragment.class, TestSupport.currentFragment(activity).getClass());
    }

    @Test
    public void activityShowsDateRangeAndThreeRecipientsAsPlusOne() throws Exception {
        // For the "family" user the first row is an activity, whose date shows the start and an
        // end time on the same day.
        View activityItem = feed(TestSupport.startApp("family")).getChildAt(0);

        assertEquals("06. May 2024 10:00 - 12:30", text(activityItem, R.id.feed_shared_content_date));
        // Per the test's name this item has three recipients, and the overlay shows them as "+1".
        assertEquals("+1", text(activityItem, R.id.feed_profile_picture_overlay));
        assertEquals(View.VISIBLE, activityItem.findViewById(R.id.feed_profile_picture_overlay).getVisibility());
    }

    @Test
    public void profilePictureMadeInCodeShowsItsTwoChildren() throws Exception {
        BNetActivity activity = TestSupport.startApp("parent");
        NewsFeedItem item = new NewsFeedItem();
        // Two recipient ids set directly, with no backend item behind them.
        item.recipientUserIds = new int[] {101, 102};

        HeaderProfilePicture picture = new HeaderProfilePicture(activity);
        picture.init(item);

        // With exactly two recipients the two-picture view shows and no "+" overlay is needed.
        assertEquals(View.VISIBLE, picture.findViewById(R.id.feed_profile_picture_two).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.feed_profile_picture_overlay).getVisibility());
    }
}
