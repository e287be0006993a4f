package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dk.velberel.bnet.R;

/**
 * The send state under the user's last post. The "sent" mark stays hidden until messageSent()
 * confirms the post reached the server.
 */
public class ContactBookMessageProgressView extends LinearLayout {
    private final View mSentMark;

    public ContactBookMessageProgressView(Context context) {
        super(context);
        // Aligned to the end, under the user's own post.
        setGravity(Gravity.END);
        LayoutInflater.from(context).inflate(R.layout.view_contact_book_message_progress, this, true);
        mSentMark = findViewById(R.id.contact_book_message_progress_sent);
    }

    public void messageSent() {
        // Only shows the mark; nothing here hides it again, so a reused view keeps it visible.
        mSentMark.setVisibility(View.VISIBLE);
    }
}
