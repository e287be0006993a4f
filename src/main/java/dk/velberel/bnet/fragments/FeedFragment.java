/*
 * The screen is the title bar from MenuTitleFragment, with a ScrollView holding a vertical
 * LinearLayout added below it. loadFeed fills that layout once per created view, since no
 * normalResume reloads it. Rows are added in the order the response lists them, and each item's
 * type picks a sticky row or a HeaderContentView row.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;
import dk.velberel.bnet.feed.shared.HeaderContentView;

import java.util.List;

/**
 * The start screen and the screen a finished survey returns to: the signed-in profile's feed,
 * sticky reminders first, then the feed items. A sticky opens its screen; an item shows its
 * details when tapped.
 */
public class FeedFragment extends MenuTitleFragment {

    /**
     * Holds the rows; it is set in getRealView before loadFeed is called, so the response
     * callbacks find it set.
     */
    private LinearLayout list;

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the root of fragment_menu_title to be a ViewGroup, because the scroll
        // view is added to it after the top bar.
        ViewGroup view = (ViewGroup) super.getRealView(inflater, container, savedInstanceState);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        view.addView(scroll);
        loadFeed();
        return view;
    }

    private void loadFeed() {
        new VolleyFeedHandles(context).getFeed(new NetworkListener<List<FeedItem>>() {
            @Override
            public void acceptResponse(List<FeedItem> items) {
                // A StickyFeedItem gets the image, title and details row, and any other FeedItem
                // gets the header and content row. Two stickies followed by three items give five
                // rows in that order.
                for (FeedItem item : items) {
                    if (item instanceof StickyFeedItem) {
                        addSticky((StickyFeedItem) item);
                    } else {
                        addItem(item);
                    }
                }
            }

            @Override
            public void onError(String message, int statusCode) {
                Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addSticky(StickyFeedItem sticky) {
        View row = LayoutInflater.from(context).inflate(R.layout.feed_sticky_row, list, false);
        ((ImageView) row.findViewById(R.id.feed_sticky_image)).setImageResource(sticky.getImageResource(context));
        ((TextView) row.findViewById(R.id.feed_sticky_title)).setText(sticky.getStickyString(context));
        ((TextView) row.findViewById(R.id.feed_sticky_details)).setText(sticky.getDetails(context));
        // A child without the feature gets the no-access alert from getFragment, and the feed stays.
        row.setOnClickListener(v -> {
            // getFragment returns null when no screen should open, and nothing is switched then.
            Fragment fragment = sticky.getFragment(context);
            if (fragment != null) {
                activityCallback.switchFragment(fragment);
            }
        });
        list.addView(row);
    }

    private void addItem(FeedItem item) {
        HeaderContentView row = (HeaderContentView) LayoutInflater.from(context).inflate(R.layout.feed_item_row, list, false);
        row.init(item, true);
        // A tap expands the same row in place through initDetails and does not open another
        // screen.
        row.setOnClickListener(v -> row.initDetails(item, true));
        list.addView(row);
    }
}
