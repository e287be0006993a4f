package dk.velberel.bnet.utils;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

public class ViewUtils {

    /**
     * Told the position of the picked row, which is the index into the list that was shown.
     */
    public interface StringDialogResponds {
        void onItemSelected(int which);
    }

    private ViewUtils() {
    }

    /**
     * A plain list dialog; a tap on a row closes it and reports the row. Back or a tap outside
     * closes it without a report.
     */
    public static void createAndShowStringDialog(Context context, String title, List<String> items, final StringDialogResponds responds) {
        // setItems takes an array. The rows keep the list's order, so the reported row is also the
        // index into items.
        CharSequence[] rows = items.toArray(new CharSequence[0]);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(rows, (dialog, which) -> {
                    // Dismissed before the report, so a callback that opens another dialog does
                    // not show it over this list.
                    dialog.dismiss();
                    responds.onItemSelected(which);
                })
                .show();
    }
}
