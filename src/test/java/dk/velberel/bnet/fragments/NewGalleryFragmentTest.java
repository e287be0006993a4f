/*
 * Drives the gallery through the running app, signed in as "parent". The first test opens the
 * gallery from the drawer and waits for the media rows. It then waits for the first picture's
 * download and for its drawable to appear. Last, it checks that taps on the zoomable image hide
 * and show the description overlay. The second test builds a picture view directly in code and
 * checks that init alone fills in and shows the caption.
 */
package dk.velberel.bnet.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;
import dk.velberel.bnet.gallery.ImageViewWithLoading;
import dk.velberel.bnet.gallery.ZoomableImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewGalleryFragmentTest {

    /**
     * Sends a down and an up at the same point (10, 10) with the same timestamp, so the view gets
     * a press with no movement and no held time. The times come from uptimeMillis, the clock that
     * MotionEvent times are measured on.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void showsOnlyMediaAndTogglesTheDescriptionOnATap() throws Exception {
        BackendServer backend = TestSupport.backend();
        BNetActivity activity = TestSupport.startApp("parent");
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the handling for the gallery menu item directly, as a pick
        // in the drawer would.
        nav.getMenu().performIdentifierAction(R.id.nav_gallery, 0);

        // The fragment switch is awaited before looking up the list, since the list is read from
        // the current fragment's view.
        TestSupport.await("the gallery", () -> TestSupport.currentFragment(activity) instanceof NewGalleryFragment);
        RecyclerView list = TestSupport.currentFragment(activity).requireView().findViewById(R.id.recycleview_fragment_child_list);
        // A child count above zero means a row has been laid out, so getChildAt(0) below returns a
        // view rather than null.
        TestSupport.await("the media", () -> list.getChildCount() > 0);
        // The children's jpg, mp4 and png; the txt file is left out.
        assertEquals(3, list.getAdapter().getItemCount());
        // Waits until the backend has logged the request for attachment 21, so the image download
        // has begun before the drawable is checked.
        TestSupport.await("the picture", () -> backend.requestLog.contains("GET /media/attachment/21"));
        ZoomableImageView picture = list.getChildAt(0).findViewById(R.id.image_view_with_loading_zoomable);
        // The image loader hands over the pictures that arrived after a short delay.
        TestSupport.await("the picture shown", () -> {
            // Each poll moves the main looper's clock on by 100 ms, which lets the loader's
            // delayed posts run; without it the drawable would stay null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
        // Unzoomed, the picture lets a pager swipe on.
        assertTrue(picture.pagerCanScroll());

        // The container starts VISIBLE, one tap makes it GONE rather than INVISIBLE, and a second
        // tap makes it VISIBLE again, so the tap toggles rather than only hiding.
        View first = list.getChildAt(0);
        View description = first.findViewById(R.id.image_view_with_loading_text_container);
        assertEquals("Summer party", ((TextView) first.findViewById(R.id.image_view_with_loading_text)).getText().toString());
        assertEquals(View.VISIBLE, description.getVisibility());
        tap(first.findViewById(R.id.image_view_with_loading_zoomable));
        assertEquals(View.GONE, description.getVisibility());
        tap(first.findViewById(R.id.image_view_with_loading_zoomable));
        assertEquals(View.VISIBLE, description.getVisibility());
    }

    @Test
    public void pictureViewMadeInCodeShowsItsDescription() throws Exception {
        BNetActivity activity = TestSupport.startApp("parent");

        // The view gets the activity as its Context and is never put into the gallery list, so
        // this checks what init sets up on its own.
        ImageViewWithLoading view = new ImageViewWithLoading(activity);
        view.init(System.getProperty("bnet.mediaUrl") + "/attachment/21", "Summer party");

        assertEquals("Summer party", ((TextView) view.findViewById(R.id.image_view_with_loading_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_view_with_loading_text_container).getVisibility());
    }
}
