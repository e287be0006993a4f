package dk.velberel.bnet.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An alert builder that starts with a title and a message; callers add their own buttons.
 */
public class CustomMessageDialog extends AlertDialog.Builder {

    /**
     * This gives a builder, not a dialog, so the caller still has to call create() or show().
     */
    public CustomMessageDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }
}
