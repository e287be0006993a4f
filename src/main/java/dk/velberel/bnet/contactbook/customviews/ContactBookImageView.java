package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;

/**
 * An image attachment of a contact book post, loaded through the shared Volley image loader and
 * placed on the same side as its post's bubble.
 */
public class ContactBookImageView extends LinearLayout {
    private final NetworkImageView mImage;

    public ContactBookImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated into this layout, so the image view exists before init is called.
        LayoutInflater.from(context).inflate(R.layout.view_contact_book_image, this, true);
        mImage = findViewById(R.id.contact_book_image_view_image);
    }

    public void init(ContactBookMessageAttachment attachment, boolean isMine) {
        setGravity(isMine ? Gravity.END : Gravity.START);
        // The file name serves as the description read out by accessibility services.
        mImage.setContentDescription(attachment.getFileName());
        // Calling init again on the same view points it at the new address.
        mImage.setImageUrl(attachment.getUrl(), VolleySingleton.getInstance().getImageLoader());
    }
}
