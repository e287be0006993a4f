/*
 * Holds app-wide settings as static members: feature and role flags, contact details, the locale,
 * the backend base URL, and two factory methods for the resignation end date strategy and the
 * start fragment. Final fields are fixed once the class loads. The non-final flags and values are
 * public and can be changed by any code at runtime, and because each is a single class-level
 * field, every reader sees the change.
 */
package dk.velberel.bnet.api;

import android.util.SparseBooleanArray;

import androidx.fragment.app.Fragment;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.models.nemplads.strategies.LastOfMonthResignationEndDateStrategy;
import dk.velberel.bnet.models.nemplads.strategies.ResignationEndDateStrategy;

import java.util.Locale;

public class   Config {
    public static final boolean hasLoginIcon = true;
    public static final boolean hasHealth = true;
    public static final boolean hasDailyMessage = true;
    public static final boolean shouldGatherFutureInfo = true;

    public static final String nemPost = "NemPost";

    /**
     * Starts empty; it is public and non-final, so any caller can replace the array.
     */
    public static int [] itemIds = new int[]{};

    /**
     * One shared sparse map from int keys to booleans; it starts empty and nothing in this class
     * writes to it.
     */
    public static SparseBooleanArray headerBoolArray = new SparseBooleanArray();

    public static boolean role_has_nemplads_availability_notification = true;
    public static boolean role_has_media_download = true;
    public static boolean client_has_about_html_version = false;
    public static boolean has_nav_contact_info_generic = true;
    public static boolean role_has_contract_signing = false;
    public static boolean role_has_vaccination_documentation = false;
    public static boolean role_has_attendance_rolling_week = true;
    public static boolean hasNewLogin = false;
    public static boolean hasNemId = false;
    public static boolean role_has_voucher = false;
    public static boolean role_has_checkin_out = true;
    public static boolean role_has_gallery = true;
    public static String client_help_center_url = "";

    public static boolean role_has_illness = true;
    public static boolean role_has_vacation = true;
    public static boolean role_has_user_management = false;
    public static boolean role_has_child_access_management = false;
    public static boolean role_has_checkin_message = true;
    /**
     * Boxed, unlike the other flags, so reading it as a boolean throws NullPointerException if it
     * is ever set to null.
     */
    public static Boolean hasSepa = false;
    public static String sepaIdentificationNumber = "";
    public static String sepaPaymentDeadline = "";
    public static boolean hasNotificationCheckinSection = false;

    public static String reminderIdentifierForLocationAlert = "1";
    public static String client_translation_key_contactbook = "contact_book_title";


    /**
     * Final and empty, so it always has length zero.
     */
    public static final int[] additionItemIds = new int[]{
    };

    /**
     * Read from the JVM system property "bnet.baseUrl", so a run can point the app at another backend.
     */
    public static final String baseUrl = System.getProperty("bnet.baseUrl", "https://backend.childcare-app.example/");
    public static final String assembleWorldLink = "http://vendor-homepage.example";
    public static final String nembornLink = "";

    public static final String infoEmail = "info@vendor-mail.example";
    public static final String hotlineEmail = "hotline@vendor-mail.example";
    public static final String hotlinePhoneNumber = "+45 00 00 00 00";
    public static final String hotlineOpeningHour = "9am";
    public static final String hotlineClosingHour = "3pm";
    /**
     * A language-only locale with no country set.
     */
    public static final Locale locale = Locale.GERMAN;


    public static boolean hasNotifications = true;
    public static boolean hasProfileImage = true;
    public static boolean hasCheckinPinCode = false;
    public static boolean hasSupport = false;
    public static boolean hasAbout = false;
    public static boolean hasPrivacyPolicy = false;
    public static boolean hasFaq = false;
    public static boolean hasQuestionare = true;
    public static boolean hasIndexCard = true;
    public static boolean hasBulletin = true;
    public static boolean hasChildReport = false;
    public static boolean hasCalendar = true;
    public static boolean hasNempost = false;
    public static boolean hasPlaydate = true;
    public static boolean hasContactBook = true;
    public static boolean holidayPeriods = true;
    public static boolean vacationPeriods = false;
    public static boolean hasTimeManagement = false;
    public static boolean hasShare = false;
    public static boolean hasKbhOvergang = false;

    public static boolean hasGeofence = true;
    public static boolean hasBeacons = false;
    public static boolean hasSurveys = true;
    public static boolean hasEmailNotifications = true;
    public static boolean hasNemplads = false;
    public static boolean hasMealPlan = true;
    public static boolean hasSettings = true;

    /**
     * Builds a new LastOfMonthResignationEndDateStrategy on every call, so callers never share an
     * instance.
     */
    public static ResignationEndDateStrategy getResignationEndDateStrategy() {
        return new LastOfMonthResignationEndDateStrategy();
    }

    /**
     * The activity argument is ignored; every call builds a new FeedFragment.
     */
    public static Fragment getStartFragment(BNetActivity activity) {
        return FeedFragment.newInstance();
    }
}
