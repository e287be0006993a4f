package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dk.velberel.bnet.R;

/**
 * The text bubble of a contact book post: own posts sit at the end in the own colour, others' posts
 * at the start in a neutral one, so the conversation reads at a glance.
 */
public class ContactBookMessageBubbleView extends LinearLayout {

    public ContactBookMessageBubbleView(Context context, boolean isMine, String message) {
        super(context);
        setOrientation(VERTICAL);
        // Gravity only places the bubble; the text and background colours below also follow
        // isMine.
        setGravity(isMine ? Gravity.END : Gravity.START);
        LayoutInflater.from(context).inflate(R.layout.view_contact_book_message_bubble, this, true);

        TextView text = findViewById(R.id.contact_book_message_bubble_text);
        text.setText(message);
        text.setTextColor(ContextCompat.getColor(context,
                isMine ? R.color.views_bubble_text_mine : R.color.views_bubble_text_other));

        // Built in code so one layout serves both sides with only the colour changing.
        GradientDrawable background = new GradientDrawable();
        // 12 dp in pixels, so the corners look the same on every screen; at density 3.0 this is 36
        // px.
        background.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        background.setColor(ContextCompat.getColor(context,
                isMine ? R.color.views_bubble_mine : R.color.views_bubble_other));
        // Set on the text rather than on this layout, so only the text gets the bubble shape and
        // this layout's gravity still places it.
        text.setBackground(background);
    }
}
