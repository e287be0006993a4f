package dk.velberel.bnet.utils.Alert;

import android.app.AlertDialog;
import android.content.Context;

import dk.velberel.bnet.R;

/**
 * Shows the app's standard one-button alerts. The framework AlertDialog is used so the alerts work
 * from any Activity context, whatever its theme.
 */
public class AlertManager {

    /**
     * Failures that have their own message instead of a bare error code.
     */
    public enum ErrorCode {
        SURVEY_SUBMIT_FAILED,
        MEDICAL_RESULT_TYPES_FAILED
    }

    /**
     * Only static methods, so no instances are made.
     */
    private AlertManager() {
    }

    /**
     * Shown when an item points at a feature the child has no access to, so the tap does not just
     * do nothing.
     */
    public static void showNoAccessToThisFeature(Context context) {
        show(context, context.getString(R.string.alert_no_access_to_feature_title),
                context.getString(R.string.alert_no_access_to_feature_message));
    }

    /**
     * The code is shown to the user as it is (e.g. "405"), so support can tell the failures apart.
     */
    public static void showErrorCode(Context context, String code) {
        show(context, context.getString(R.string.alert_error_title),
                context.getString(R.string.alert_error_code_message, code));
    }

    /**
     * A null errorCode throws NullPointerException at the switch. The default case covers
     * constants added later without a message of their own.
     */
    public static void showErrorCode(Context context, ErrorCode errorCode) {
        int messageId;
        switch (errorCode) {
            case SURVEY_SUBMIT_FAILED:
                messageId = R.string.alert_error_survey_submit_failed;
                break;
            case MEDICAL_RESULT_TYPES_FAILED:
                messageId = R.string.alert_error_medical_result_types_failed;
                break;
            default:
                messageId = R.string.general_error;
                break;
        }
        show(context, context.getString(R.string.alert_error_title), context.getString(messageId));
    }

    private static void show(Context context, String title, String message) {
        // The context must be able to show a window, such as an Activity. OK only closes the
        // dialog and reports nothing back.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_button_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
