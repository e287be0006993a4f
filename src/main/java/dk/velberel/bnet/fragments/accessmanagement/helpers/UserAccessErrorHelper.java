/*
 * Maps an HTTP status to one of five messages and shows it as a long toast. The class keeps no
 * state, and its private constructor keeps it from being instantiated.
 */
package dk.velberel.bnet.fragments.accessmanagement.helpers;

import android.content.Context;
import android.widget.Toast;

import dk.velberel.bnet.R;

public class UserAccessErrorHelper {

    private UserAccessErrorHelper() {
    }

    /**
     * Tells the user why a user-access request failed, from its HTTP status (0 when there was no
     * response).
     */
    public static void handleErrorMessages(int statusCode, Context context) {
        int messageId;
        // 401 and 403 share the no-access text. Any code without a case, such as 500 or 0, falls
        // through to the general error.
        switch (statusCode) {
            case 400:
                messageId = R.string.user_access_error_invalid_input;
                break;
            case 401:
            case 403:
                messageId = R.string.user_access_error_no_access;
                break;
            case 404:
                messageId = R.string.user_access_error_not_found;
                break;
            case 409:
                messageId = R.string.user_access_error_already_exists;
                break;
            default:
                messageId = R.string.general_error;
                break;
        }
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }
}
