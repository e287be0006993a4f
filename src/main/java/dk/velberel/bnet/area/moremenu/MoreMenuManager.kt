/*
 * Decides which entries of the navigation drawer are shown, what they are titled, and which entry
 * is highlighted for the fragment on screen. The MenuItemType enum ties each menu item id to a
 * title string and to the fragment class that owns it. getSelectedMenuItem and
 * lokaliseMenuItemTitles both walk that enum. prepareNavigationLists builds the allowed id list in
 * Config.itemIds from the profile's feature access, and configNavigation then reads
 * Config.itemIds, Config.additionItemIds and the Profile singleton to set each item's visibility.
 * prepareNavigationLists therefore has to run before configNavigation, or visibility is judged
 * against an older list.
 */
package dk.velberel.bnet.area.moremenu

import android.content.Context
import android.view.Menu

import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView

import dk.velberel.bnet.R
import dk.velberel.bnet.api.AppConfig
import dk.velberel.bnet.api.ApplicationContext
import dk.velberel.bnet.api.Config
import dk.velberel.bnet.area.attendance.old.PickupFragment
import dk.velberel.bnet.area.feedback.FeedbackListFragment
import dk.velberel.bnet.area.genericform.fragments.contractsigning.ContractSigningChildListFragment
import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment
import dk.velberel.bnet.area.termination.TerminationListFragment
import dk.velberel.bnet.area.translationlanguage.TranslationLanguageFragment
import dk.velberel.bnet.contactbook.fragments.ContactBookChildListFragment
import dk.velberel.bnet.fragments.BasisForInvoicingFragment
import dk.velberel.bnet.fragments.BulletinFragment
import dk.velberel.bnet.fragments.ChildReportFragment
import dk.velberel.bnet.fragments.ContactFragment
import dk.velberel.bnet.fragments.DailyMessageFragment
import dk.velberel.bnet.fragments.FeedFragment
import dk.velberel.bnet.fragments.HolidayPeriodFragment
import dk.velberel.bnet.fragments.IllnessFragment
import dk.velberel.bnet.fragments.NewGalleryFragment
import dk.velberel.bnet.fragments.PlaydateFragment
import dk.velberel.bnet.fragments.QuestionaireFragment
import dk.velberel.bnet.fragments.RelaylogFragment
import dk.velberel.bnet.fragments.SepaFragment
import dk.velberel.bnet.fragments.VacationFragment
import dk.velberel.bnet.fragments.VacationPeriodFragment
import dk.velberel.bnet.fragments.accessmanagement.ChildAccessFragment
import dk.velberel.bnet.fragments.accessmanagement.UserAccessManagementFragment
import dk.velberel.bnet.fragments.indexcard.DynamicIndexCardFragment
import dk.velberel.bnet.fragments.mail.PostBoxFragment
import dk.velberel.bnet.fragments.nemplads.NotificationsFragment
import dk.velberel.bnet.fragments.nemplads.SelfServiceFragment
import dk.velberel.bnet.fragments.nemplads.TextFragment
import dk.velberel.bnet.fragments.portfolio.PortfolioListFragment
import dk.velberel.bnet.fragments.settings.ContactInfoFragment
import dk.velberel.bnet.fragments.vaccinationdocumentation.VaccinationDocumentationFormListFragment
import dk.velberel.bnet.fragments.voucher.VoucherListFragment
import dk.velberel.bnet.models.nemplads.TextTypes
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.utils.ConfigUtils
import dk.velberel.bnet.utils.GeneralUtils

import kotlin.reflect.KClass

/**
 * Holds no state of its own; every entry point is in the companion object and works on the shared
 * Config, AppConfig, ApplicationContext and Profile singletons.
 */
class MoreMenuManager {
    /**
     * One constant per drawer entry: layoutId is the menu item id, titleId is the string resource
     * used for its title, and belongsTo is the fragment class compared with the current fragment's
     * class to find the entry to highlight.
     */
    enum class MenuItemType(
            val layoutId : Int,
            val titleId : Int,
            val belongsTo : KClass<*>,
            configType : ConfigUtils.CustomerFeatureType?
    ) {
        /**
         * Declaration order matters, because getSelectedMenuItem returns the first constant whose
         * belongsTo matches, so a fragment class listed twice always resolves to the earlier
         * constant unless that constant overrides layoutIdForFragment.
         */
        MESSENGER                   (R.id.nav_contact_book                  , R.string.contact_book_title                            , ContactBookChildListFragment ::class , ConfigUtils.CustomerFeatureType.MESSENGER),
        DAILY_MESSENGES             (R.id.nav_dailymessages                 , R.string.drawer_nav_item_dailymessage                  , DailyMessageFragment         ::class , ConfigUtils.CustomerFeatureType.CHECKIN_MESSAGE),
        FEED                        (R.id.nav_feed                          , R.string.drawer_item_feed                              , FeedFragment                 ::class , null),
        /**
         * String is not a Fragment subclass, so no fragment's class can equal String::class;
         * entries like this one are never chosen by getSelectedMenuItem and are only reached by
         * lokaliseMenuItemTitles.
         */
        CALENDAR                    (R.id.nav_calendar_hub                  , R.string.drawer_nav_item_calendar                      , String                               ::class , null),
        ATTENDANCE                  (R.id.nav_pickup                        , R.string.tabbar_item_attendance                        , PickupFragment               ::class , ConfigUtils.CustomerFeatureType.CHECKIN_OUT),
        NEMOMSORG                   (R.id.nav_nemomsorg_contacts            , R.string.Kontakter                                     , String                               ::class , null),
        ABSENCE_ILLNESS             (R.id.nav_illness                       , R.string.tabbar_item_sick                              , IllnessFragment              ::class , ConfigUtils.CustomerFeatureType.ILLNESS),
        ABSENCE_VACATION            (R.id.nav_vacation                      , R.string.tabbar_item_vacation                          , VacationFragment             ::class , ConfigUtils.CustomerFeatureType.VACATION),
        POSTS                       (R.id.nav_bulletin                      , R.string.Bulletin                                      , BulletinFragment             ::class , ConfigUtils.CustomerFeatureType.BULLITIN),
        GALLERY                     (R.id.nav_gallery                       , R.string.Galleri                                       , NewGalleryFragment           ::class , ConfigUtils.CustomerFeatureType.GALLERY),
        PLAYDATE                    (R.id.nav_playdate                      , R.string.Legeaftaler                                   , PlaydateFragment             ::class , null),
        SHARED_CONTACTS             (R.id.nav_address_list                  , R.string.Kontakter                                     , ContactFragment              ::class , null),
        ABSENCE_HOLIDAY_PERIODS     (R.id.nav_holiday_periods               , R.string.drawer_nav_item_holiday_periods               , HolidayPeriodFragment        ::class , ConfigUtils.CustomerFeatureType.HOLIDAY_PERIODS),
        ABSENCE_HOLIDAY_BOOKING     (R.id.nav_vacation_periods              , R.string.VacationBooking                               , VacationPeriodFragment       ::class , null),
        QUESTIONNAIRE               (R.id.nav_questionnaire                 , R.string.Tilladelser                                   , QuestionaireFragment         ::class , null),
        RELAYLOGS                   (R.id.nav_relaylogs                     , R.string.transition                                    , RelaylogFragment             ::class , null),
        INDEXCARD                   (R.id.nav_indexcard                     , R.string.drawer_nav_item_indexcard                     , DynamicIndexCardFragment     ::class , ConfigUtils.CustomerFeatureType.INDEXCARD),
        CHILD_ACCESS_MANAGEMENT     (R.id.nav_child_access_management       , R.string.more_menu_child_access_management             , ChildAccessFragment          ::class , ConfigUtils.CustomerFeatureType.CHILD_ACCESS_MANAGEMENT),
        USER_ACCESS_MANAGEMENT      (R.id.nav_user_access_role_management   , R.string.more_menu_user_administration                 , UserAccessManagementFragment ::class , ConfigUtils.CustomerFeatureType.USER_MANAGEMENT),
        SEPA                        (R.id.nav_sepa                          , R.string.more_sepa_title                               , SepaFragment                 ::class , ConfigUtils.CustomerFeatureType.SEPA),
        OVERTIME                    (R.id.nav_basis_invoice                 , R.string.drawer_nav_basis_for_invoicing                , BasisForInvoicingFragment    ::class , null),
        VOUCHER                     (R.id.nav_voucher                       , R.string.more_menu_voucher_title                       , VoucherListFragment          ::class , ConfigUtils.CustomerFeatureType.VOUCHER),
        MY_CONTACT_INFO             (R.id.nav_contact_info                  , R.string.MyContactInfo                                 , ContactInfoFragment          ::class , null),
        VACCINATION_DOCUMENTATION   (R.id.nav_vaccination_documentation     , R.string.more_menu_vaccination_documentation_title     , VaccinationDocumentationFormListFragment ::class        , ConfigUtils.CustomerFeatureType.VACCINATION_DOCUMENTATION),
        CONTRACT_SIGNING            (R.id.nav_contract_signing              , R.string.more_menu_contract_signing_title              , ContractSigningChildListFragment         ::class        , ConfigUtils.CustomerFeatureType.contract_signing),
        USER_FEEDBACK               (R.id.nav_user_feedback                 , R.string.more_menu_user_feedback_title                 , FeedbackListFragment                    ::class        , ConfigUtils.CustomerFeatureType.USER_FEEDBACK),
        TERMINATION_CONTRACT        (R.id.nav_termination_contract          , R.string.setting_menu_termination_contract_title       , TerminationListFragment                 ::class        , ConfigUtils.CustomerFeatureType.TERMINATION_CONTRACT),
        PORTFOLIO                   (R.id.nav_portfolio                     , R.string.menu_item_title_portfolio                     , PortfolioListFragment                   ::class        , ConfigUtils.CustomerFeatureType.PORTFOLIO),
        MEDICAL_REPORT              (R.id.nav_medical_result                , R.string.menu_item_title_medical_results               , MedicalResultListFragment               ::class        , ConfigUtils.CustomerFeatureType.MEDICAL_RESULT),
        TRANSLATION_LANGUAGE        (R.id.nav_translation_language          , R.string.more_menu_settings_translation_language_title , TranslationLanguageFragment             ::class        , ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION),
        CHILD_REPORT                (R.id.nav_child_report                  , R.string.drawer_nav_child_report                       , ChildReportFragment                     ::class        , null),

        /**
         * Header of the Nemplads group; like the other String::class entries, it only gets its
         * title set here.
         */
        NEMPLADS                    (R.id.nav_nemplads                      , R.string.nemplads                                      , String                               ::class , null),
        NEMPLADS_SELF_SERVICE       (R.id.nav_nemplads_self_service         , R.string.nemplads_selfservice                          , SelfServiceFragment          ::class , null),
        NEMPLADS_NOTIFICATION       (R.id.nav_nemplads_notification         , R.string.drawer_nav_nemplads_group_item_notification   , NotificationsFragment       ::class , null),
        /**
         * NEMPLADS_RULES, NEMPLADS_GUIDE and NEMPLADS_CONTACT all belong to TextFragment, so only
         * NEMPLADS_RULES is ever matched; its override then picks the right one of the three from
         * the fragment's textType, and the other two overrides are not reached through
         * getSelectedMenuItem.
         */
        NEMPLADS_RULES              (R.id.nav_nemplads_rules                , R.string.nemplads_rules                                , TextFragment                 ::class , null)             { override fun layoutIdForFragment(fragment: Fragment) = getIdForNemplads(fragment) },
        NEMPLADS_GUIDE              (R.id.nav_nemplads_guide                , R.string.drawer_nav_nemplads_group_item_guide          , TextFragment                 ::class , null)             { override fun layoutIdForFragment(fragment: Fragment) = getIdForNemplads(fragment) },
        NEMPLADS_CONTACT            (R.id.nav_nemplads_contact              , R.string.drawer_nav_nemplads_group_item_contact_us     , TextFragment                 ::class , null)             { override fun layoutIdForFragment(fragment: Fragment) = getIdForNemplads(fragment) },

        /**
         * Header of the mail group; it is reached only when titles are set.
         */
        MAIL                        (R.id.nav_mail_all                      , R.string.drawer_nav_mail                               , String                         ::class , null),
        /**
         * All four mail entries share PostBoxFragment, so MAIL_INBOX is always the first match and
         * getIdForMail picks the sub-item from the mailbox id.
         */
        MAIL_INBOX                  (R.id.nav_inbox                         , R.string.drawer_nav_mail_group_item_inbox              , PostBoxFragment              ::class , null)             { override fun layoutIdForFragment(fragment: Fragment) = getIdForMail(fragment)       },
        MAIL_SENT                   (R.id.nav_sendt                         , R.string.drawer_nav_mail_group_item_sent               , PostBoxFragment              ::class , null)             { override fun layoutIdForFragment(fragment: Fragment) = getIdForMail(fragment)       },
        MAIL_DELETED                (R.id.nav_deleted                       , R.string.drawer_nav_mail_group_item_trashbin           , PostBoxFragment              ::class , null)             { override fun layoutIdForFragment(fragment: Fragment) = getIdForMail(fragment)       },
        MAIL_ARCHIVED               (R.id.nav_archive                       , R.string.drawer_nav_mail_group_item_archive            , PostBoxFragment              ::class , null)             { override fun layoutIdForFragment(fragment: Fragment) = getIdForMail(fragment)       },

        /**
         * Logout has no fragment, so it is never highlighted, only titled.
         */
        LOGOUT                      (R.id.nav_logout                        , R.string.drawer_nav_logout                             , String                               ::class , null);

        /**
         * The default returns the fixed id; constants whose fragment class serves several entries
         * override it to choose the id from the fragment's own state.
         */
        open fun layoutIdForFragment(fragment: Fragment) = layoutId

        /**
         * Maps a mailbox id to its drawer entry: 1 gives sent, 2 gives deleted, 3 and 4 both give
         * archive, and any other value, for example 0, gives inbox. A fragment that is not a
         * PostBoxFragment also gives inbox.
         */
        fun getIdForMail(fragment : Fragment) : Int =
                if (fragment is PostBoxFragment) when (fragment.mailboxId) {
                    1       -> R.id.nav_sendt
                    2       -> R.id.nav_deleted
                    3,4     -> R.id.nav_archive
                    else    -> R.id.nav_inbox
                } else R.id.nav_inbox

        /**
         * The when has no else branch, so as an expression it must cover every TextTypes value,
         * and a new value needs a branch here. Any fragment that is not a TextFragment falls back
         * to the self-service entry.
         */
        fun getIdForNemplads(fragment : Fragment) : Int =
                if (fragment is TextFragment) when (fragment.textType) {
                    TextTypes.Rules     -> R.id.nav_nemplads_rules
                    TextTypes.Help      -> R.id.nav_nemplads_guide
                    TextTypes.Contact   -> R.id.nav_nemplads_contact
                } else R.id.nav_nemplads_self_service
    }

    companion object {
        /**
         * Visibility is decided item by item, and later steps in the loop can overrule earlier
         * ones. It relies on Config.itemIds already being filled by prepareNavigationLists.
         */
        fun configNavigation(navigationView : NavigationView) {
            // The menu must contain this id, since the result of findItem is used without a null
            // check.
            val notificationItem = navigationView.menu.findItem(R.id.nav_nemplads_notification)
            // If the notification item is also reached by the loop below, the value set here is
            // replaced by the loop's result.
            notificationItem.isVisible = Config.role_has_nemplads_availability_notification

            // Every item returned by getItem is checked against three rules in order: addition
            // modules first, then the empty-child-list rule, then the itemIds whitelist.
            for (i in 0 until navigationView.menu.size()) {
                val currentItem = navigationView.menu.getItem(i)
                // Items of the addition modules are shown only when listed in the additional item ids
                if (ApplicationContext.getInstance().addtionModules.contains(currentItem.itemId)) {
                    // Addition-module items skip the child-count and itemIds checks entirely; they
                    // are shown exactly when AppConfig.hasSpecificalItem finds them in
                    // Config.additionItemIds.
                    currentItem.isVisible = AppConfig.hasSpecificalItem(currentItem.itemId, Config.additionItemIds)
                } else {
                    // With no children on the profile, everything is hidden except feed, the mail
                    // header, logout and the Nemplads header. For example, nav_gallery stays
                    // hidden here even when it is listed in Config.itemIds.
                    if (Profile.getInstance().childList.size == 0 && currentItem.itemId != R.id.nav_feed && currentItem.itemId != R.id.nav_mail_all && currentItem.itemId != R.id.nav_logout && currentItem.itemId != R.id.nav_nemplads) {
                        currentItem.isVisible = false
                    } else {
                        // Otherwise the item is shown only if AppConfig.hasItem finds it in the
                        // list that prepareNavigationLists stored in Config.itemIds.
                        currentItem.isVisible = AppConfig.hasItem(currentItem.itemId, Config.itemIds)

                        // Nemplads also needs at least one Nemplads child. The null check comes
                        // first so that size is never read on a null list.
                        if (currentItem.itemId == R.id.nav_nemplads) {
                            currentItem.isVisible = currentItem.isVisible && Profile.getInstance().nemPladsChildList != null && Profile.getInstance().nemPladsChildList.size != 0
                        }
                    }
                }
                // This runs after all the other rules, so the logout group is always visible,
                // whatever the earlier branches set.
                if (currentItem.itemId == R.id.nav_logout_group) {
                    currentItem.isVisible = true
                }
            }
        }

        /**
         * Finds the drawer id to highlight for the fragment on screen. The comparison is on the
         * exact runtime class, so a subclass of a listed fragment does not match. Returns 0 when
         * no constant matches. Example: a PostBoxFragment with mailboxId 2 first matches
         * MAIL_INBOX, and its override returns R.id.nav_deleted.
         */
        fun getSelectedMenuItem(currentFragment : Fragment) : Int {
            for (item in MenuItemType.values()) {
                if (item.belongsTo == currentFragment::class) {
                    return item.layoutIdForFragment(currentFragment)
                }
            }
            return 0
        }

        /**
         * Sets every drawer title from the given context's resources. Each layoutId in the enum
         * must exist in the menu passed in, because the result of findItem is used directly; a
         * missing id would throw instead of being skipped.
         */
        fun lokaliseMenuItemTitles(menu : Menu, context: Context) {
            for (item in MenuItemType.values()) {
                menu.findItem(item.layoutId).title = context.getString(item.titleId)
            }
        }

        /**
         * Builds the whitelist of item ids that configNavigation later checks, and replaces
         * Config.itemIds with it. It mixes drawer items with header and action-button ids, so the
         * list covers more than the drawer.
         */
        fun prepareNavigationLists() {
            val integerList = ArrayList<Int?>()
            // Feed, its meta icon, the multiple-actions control and logout are always allowed,
            // whatever the profile's access.
            integerList.add(R.id.nav_feed)
            integerList.add(R.id.feed_meta_icon)
            integerList.add(R.id.multiple_actions)
            integerList.add(R.id.nav_logout)
            // Most features are added when at least one child of the profile has the matching
            // customer feature, checked through doesAnyChildHasAccess.
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.GALLERY)) {
                integerList.add(R.id.nav_gallery)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.VACATION)) {
                // Vacation access allows both the drawer entry and its header action button;
                // illness, pickup, daily message and mail below follow the same pattern of two ids
                // per feature.
                integerList.add(R.id.nav_vacation)
                integerList.add(R.id.bnet_header_fab_vacation)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.ILLNESS)) {
                integerList.add(R.id.nav_illness)
                integerList.add(R.id.bnet_header_fab_sickness)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CHECKIN_OUT)) {
                integerList.add(R.id.nav_pickup)
                integerList.add(R.id.bnet_header_fab_pickup)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CHECKIN_MESSAGE)) {
                integerList.add(R.id.nav_dailymessages)
                integerList.add(R.id.bnet_header_fab_dailymessage)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.HOLIDAY_PERIODS)) {
                integerList.add(R.id.nav_holiday_periods)
            }
            // Vacation booking is gated by a global Config flag instead of per-child access.
            if (Config.vacationPeriods) {
                integerList.add(R.id.nav_vacation_periods)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.MESSENGER)) {
                integerList.add(R.id.nav_contact_book)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.BULLITIN)) {
                integerList.add(R.id.nav_bulletin)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CHILD_REPPORT)) {
                integerList.add(R.id.nav_child_report)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.PLAYDATE)) {
                integerList.add(R.id.nav_playdate)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.NEMPOST)) {
                integerList.add(R.id.nav_mail_all)
                integerList.add(R.id.bnet_header_fab_composemail)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.INDEXCARD)) {
                integerList.add(R.id.nav_indexcard)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CHILD_CONTACT)) {
                integerList.add(R.id.nav_address_list)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.PERMISSION)) {
                integerList.add(R.id.nav_questionnaire)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CALENDAR)) {
                integerList.add(R.id.nav_calendar_hub)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.TIME_MANAGEMENT)) {
                integerList.add(R.id.nav_basis_invoice)
            }
            // Nemplads is gated by Config.hasNemplads. configNavigation additionally hides
            // nav_nemplads when the profile has no Nemplads children, so being in this list alone
            // does not make it visible.
            if (Config.hasNemplads) {
                integerList.add(R.id.nav_contact_nemplads)
                integerList.add(R.id.nav_nemplads)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.SEPA)) {
                integerList.add(R.id.nav_sepa)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CHILD_ACCESS_MANAGEMENT)) {
                integerList.add(R.id.nav_child_access_management)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.VOUCHER)) {
                integerList.add(R.id.nav_voucher)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.VACCINATION_DOCUMENTATION)) {
                integerList.add(R.id.nav_vaccination_documentation)
            }
            // Contract signing uses customerFeature on the profile rather than per-child access,
            // unlike its neighbours.
            if (Profile.getInstance().customerFeature(ConfigUtils.CustomerFeatureType.contract_signing)) {
                integerList.add(R.id.nav_contract_signing)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.USER_FEEDBACK)) {
                integerList.add(R.id.nav_user_feedback)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.USER_MANAGEMENT)) {
                integerList.add(R.id.nav_user_access_role_management)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.PORTFOLIO)) {
                integerList.add(R.id.nav_portfolio)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.TERMINATION_CONTRACT)) {
                integerList.add(R.id.nav_termination_contract)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.MEDICAL_RESULT)) {
                integerList.add(R.id.nav_medical_result)
            }
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION)) {
                integerList.add(R.id.nav_translation_language)
            }
            // The contact info entry depends only on a global Config flag.
            if (Config.has_nav_contact_info_generic) {
                integerList.add(R.id.nav_contact_info)
            }
            // Config.itemIds is overwritten as a whole, so ids allowed by an earlier call but not
            // by this one drop out. configNavigation has to run again for the drawer to reflect
            // the change.
            Config.itemIds = GeneralUtils.convertIntegers(integerList)
        }
    }
}
