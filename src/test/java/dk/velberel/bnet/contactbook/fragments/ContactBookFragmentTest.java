/*
 * Robolectric tests of the contact-book conversation for Emma, reached from the drawer as the
 * "parent" user. Each test builds the backend in setUp, before the app starts, so a test can still
 * change its data. The date test uses that to overwrite the posts' publish times before the screen
 * loads. Rows are made and bound straight through the screen's adapter, not read from the laid-out
 * list. Checks can therefore reach any position and look at the holder class chosen for it. The
 * tests cover holder types, names, attachments, the sent mark, the seen-by line and how post dates
 * are worded.
 */
package dk.velberel.bnet.contactbook.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;
import dk.velberel.bnet.contactbook.adapters.ContactBookMessageRecycleAdapter;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactBookFragmentTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Built here, before startApp, so the date test can edit the ContactBooks data that the
        // screen later loads.
        backend = TestSupport.backend();
    }

    /** From the drawer, through the child list, to Emma's loaded conversation. */
    private static RecyclerView openEmmasConversation() throws Exception {
        BNetActivity activity = TestSupport.startApp("parent");
        TestSupport.openFromDrawer(activity, R.id.nav_contact_book);

        TestSupport.await("the conversation", () -> TestSupport.currentFragment(activity) instanceof ContactBookFragment);
        // The message list reuses the id recycleview_fragment_child_list inside the conversation
        // fragment.
        RecyclerView messages = TestSupport.currentFragment(activity).requireView().findViewById(R.id.recycleview_fragment_child_list);
        // Waiting for an adapter means the conversation has loaded before rows are built from it.
        TestSupport.await("the messages", () -> messages.getAdapter() != null);
        return messages;
    }

    /** The row at this position, made and bound by the screen's adapter. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The view type decides the holder class, which is what the tests assert with instanceof.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationShowsPostsAttachmentsSentMarkAndViewers() throws Exception {
        RecyclerView list = openEmmasConversation();

        // Six items: five posts followed by one seen-by row.
        assertEquals(6, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder employeeWithImage = row(list, 0);
        assertTrue(employeeWithImage instanceof ContactBookMessageRecycleAdapter.OtherMessageHolder);
        assertEquals("Lone", text(employeeWithImage, R.id.contact_book_message_person_name));
        assertNotNull(employeeWithImage.itemView.findViewById(R.id.contact_book_image_view_image));

        RecyclerView.ViewHolder ownWithPdf = row(list, 1);
        assertTrue(ownWithPdf instanceof ContactBookMessageRecycleAdapter.MyMessageHolder);
        assertEquals("Mette", text(ownWithPdf, R.id.contact_book_message_person_name));
        assertEquals("doctor-note.pdf", text(ownWithPdf, R.id.contact_book_message_file_name));
        // The PDF post's layout has no sent-progress view at all, while the last own post, row 3,
        // shows it.
        assertNull(ownWithPdf.itemView.findViewById(R.id.contact_book_message_progress_sent));

        RecyclerView.ViewHolder lastOwn = row(list, 3);
        assertTrue(lastOwn instanceof ContactBookMessageRecycleAdapter.MyMessageHolder);
        assertEquals(View.VISIBLE, lastOwn.itemView.findViewById(R.id.contact_book_message_progress_sent).getVisibility());
        assertTrue(row(list, 4) instanceof ContactBookMessageRecycleAdapter.OtherMessageHolder);

        RecyclerView.ViewHolder seenBy = row(list, 5);
        assertTrue(seenBy instanceof ContactBookMessageRecycleAdapter.SeenByUserHolder);
        // Viewer names are joined with a comma after "Seen by".
        assertEquals("Seen by Mette Hansen, Lone Pedersen", text(seenBy, R.id.contact_book_seen_by_names));
    }

    private static Date daysAgoAt1030(int days) {
        // Going back by DAY_OF_YEAR crosses month and year ends, so 730 days lands about two years
        // back.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        // A fixed 10:30 makes the "10:30" and "Yesterday 10:30" texts exact.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Test
    public void postDatesAreWordedByHowLongAgo() throws Exception {
        // Oldest first, these go to posts 0 to 4 in order: two years, ten days, three days, one
        // day and zero days ago.
        Date[] dates = {daysAgoAt1030(730), daysAgoAt1030(10), daysAgoAt1030(3), daysAgoAt1030(1), daysAgoAt1030(0)};
        JsonArray posts = backend.list("ContactBooks").get(0).getAsJsonObject().getAsJsonArray("ContactBookMessagePosts");
        for (int i = 0; i < dates.length; i++) {
            // The pattern has no zone, so the time is written and read back as local time.
            posts.get(i).getAsJsonObject().addProperty("PublishDateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dates[i]));
        }

        RecyclerView list = openEmmasConversation();

        // Two years ago the year is shown; three days ago shows the full weekday name; yesterday
        // and today use fixed words and the time only.
        assertEquals(DateUtil.datePickerDateString(dates[0], "d MMM yyyy. HH:mm"), text(row(list, 0), R.id.contactbook_message_datetime));
        // In the first days of January ten days ago falls in the year before.
        String thisYear = DateUtil.isSameYear(new Date(), dates[1]) ? "EEE d MMM HH:mm" : "d MMM yyyy. HH:mm";
        assertEquals(DateUtil.datePickerDateString(dates[1], thisYear), text(row(list, 1), R.id.contactbook_message_datetime));
        assertEquals(DateUtil.datePickerDateString(dates[2], "EEEE HH:mm"), text(row(list, 2), R.id.contactbook_message_datetime));
        assertEquals("Yesterday 10:30", text(row(list, 3), R.id.contactbook_message_datetime));
        assertEquals("10:30", text(row(list, 4), R.id.contactbook_message_datetime));
    }
}
