package dk.velberel.bnet.utils;

/**
 * Holds the customer feature switches a child (or customer) can have. The constant names are the
 * feature names the server sends, so their spelling must stay as it is.
 */
public class ConfigUtils {

    /**
     * valueOf with a server name that has no constant here throws IllegalArgumentException.
     */
    public enum CustomerFeatureType {
        AUTO_TROANSLATION,
        BULLITIN,
        CALENDAR,
        CHECKIN_MESSAGE,
        CHECKIN_OUT,
        CHILD_ACCESS_MANAGEMENT,
        CHILD_CONTACT,
        CHILD_REPPORT,
        GALLERY,
        HOLIDAY_PERIODS,
        ILLNESS,
        INDEXCARD,
        MEDICAL_RESULT,
        MESSENGER,
        NEMPOST,
        PERMISSION,
        PLAYDATE,
        PORTFOLIO,
        SEPA,
        TERMINATION_CONTRACT,
        TIME_MANAGEMENT,
        USER_FEEDBACK,
        USER_MANAGEMENT,
        VACATION,
        VACCINATION_DOCUMENTATION,
        VOUCHER,
        /**
         * valueOf is case-sensitive, so this name stays in lower case.
         */
        contract_signing
    }
}
