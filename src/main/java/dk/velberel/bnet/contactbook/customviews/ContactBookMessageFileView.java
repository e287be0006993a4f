package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;

/**
 * A non-image attachment of a contact book post: a file icon and the file's name, on the same side
 * as its post's bubble.
 */
public class ContactBookMessageFileView extends LinearLayout {
    private final TextView mFileName;

    public ContactBookMessageFileView(Context context) {
        super(context);
        // Horizontal, so the icon and the name sit side by side.
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_contact_book_message_file, this, true);
        mFileName = findViewById(R.id.contact_book_message_file_name);
    }

    public void init(ContactBookMessageAttachment attachment, boolean isMine) {
        // Combines the side with vertical centring, so the name lines up with the icon.
        setGravity((isMine ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        // A null file name leaves the text empty.
        mFileName.setText(attachment.getFileName());
    }
}
