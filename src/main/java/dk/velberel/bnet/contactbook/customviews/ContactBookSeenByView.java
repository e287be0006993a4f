package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.contactbook.models.ViewsOfLatestComment;
import dk.velberel.bnet.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has seen the latest post: the names and portraits of the first viewers, then "+n" for the
 * viewers left out, so the row stays one line however many have read it.
 */
public class ContactBookSeenByView extends LinearLayout {
    private final TextView     mNames;
    private final LinearLayout mPortraits;
    private final TextView     mMore;

    public ContactBookSeenByView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_contact_book_seen_by, this, true);
        mNames = findViewById(R.id.contact_book_seen_by_names);
        mPortraits = findViewById(R.id.contact_book_seen_by_portraits);
        mMore = findViewById(R.id.contact_book_seen_by_more);
    }

    /**
     * Shows at most max viewers, in list order; a max below 1 shows none and counts them all in
     * the "+n".
     */
    public void init(List<ViewsOfLatestComment> viewers, int max) {
        // Cleared first, so calling init again does not stack portraits from an earlier call.
        mPortraits.removeAllViews();
        // Clamped to 0..viewers.size(). With 5 viewers, max 3 shows 3; with 2 viewers, max 10
        // shows 2; max -1 shows 0. viewers must not be null.
        int shown = Math.max(0, Math.min(max, viewers.size()));
        // 24 dp portraits; the start margin below is a sixth of that, 4 dp.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        List<String> names = new ArrayList<>();

        for (int i = 0; i < shown; i++) {
            ViewsOfLatestComment viewer = viewers.get(i);
            // A missing name counts as empty, so the join and the initials still work, and the
            // viewer still takes a place in the list.
            String name = viewer.getViewerName() != null ? viewer.getViewerName() : "";
            names.add(name);

            RoundedNetworkImageView portrait = new RoundedNetworkImageView(getContext());
            portrait.setInitials(GeneralUtils.getInitials(name));
            portrait.setImageUrl(viewer.getViewerPortrait(), VolleySingleton.getInstance().getImageLoader());
            LayoutParams params = new LayoutParams(size, size);
            params.setMarginStart(size / 6);
            mPortraits.addView(portrait, params);
        }

        // Names are joined with ", " in list order; two viewers named A and B give "A, B".
        mNames.setText(getContext().getString(R.string.views_contact_book_seen_by, TextUtils.join(", ", names)));

        // Never negative, since shown is at most viewers.size(); 5 viewers with 3 shown gives 2.
        int hidden = viewers.size() - shown;
        mMore.setText(getContext().getString(R.string.views_contact_book_seen_by_more, hidden));
        // Hidden when every viewer is shown, so no "+0" appears.
        mMore.setVisibility(hidden > 0 ? View.VISIBLE : View.GONE);
    }
}
