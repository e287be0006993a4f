/*
 * Builds backend URLs from fixed templates in which parts are written as ${Name} placeholders. A
 * caller picks a RequestPath and passes a map from FormatTypes to values, and either
 * getFormattedUrl or getStringPath puts Config.baseUrl into that map under BaseUrl and then
 * replaces every placeholder that has a key. For example, GET_CONTACT_BOOK with ChildObjectId "17"
 * gives Config.baseUrl followed by "/contactbook/17". The two methods differ only in null
 * handling: the first skips null values, and the second passes them to String.replace.
 */
package dk.velberel.bnet.api;

import java.util.Map;

public class UrlHandler {
    public enum RequestPath {
        /**
         * A placeholder is filled only if its Name matches a FormatTypes constant name exactly;
         * any other text stays in the URL as written.
         */
        GET_VOUCHER_FORM("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VOUCHER_FORM_WITH_TYPE("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}?voucherType=${VoucherType}"),
        GET_VOUCHER_FORM_WITH_ID("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        /**
         * Multipart submit endpoints have no placeholder other than ${BaseUrl}.
         */
        SEND_VOUCHER_FORM_ITEM_MULTI_PART("${BaseUrl}/voucher/SubmitVoucherMultiPart"),

        GET_MEDICAL_RESULT_FORM("${BaseUrl}/medicalresults/form/${ChildObjectId}/${Type}/${FormId}"),
        SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART("${BaseUrl}/medicalresults/submitmedicalresultmultiPart"),


        GET_VACCINATION_FORM("${BaseUrl}/Vaccination/VaccinationForm/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VACCINATION_FORM_WITH_ID("${BaseUrl}/Vaccination/VaccinationForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        SEND_VACCINATION_FORM_ITEM_MULTI_PART("${BaseUrl}/Vaccination/SubmitVaccinationMultiPart"),

        GET_CONTRACT_SIGNING_FORM("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}"),
        GET_CONTRACT_SIGNING_FORM_WITH_ID("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART("${BaseUrl}/Contract/SubmitContractMultiPart"),

        // MEDIA DOWNLOAD
        GET_IMAGE_URL_SIMPLE("${BaseUrl}/images/${ObjectId}"),
                MEDIA_IMAGE_URL("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}"),
                /**
                 * Same as MEDIA_IMAGE_URL with an extra MaxResolution segment; without a
                 * MaxResolution entry the literal "${MaxResolution}" stays in the result.
                 */
                MEDIA_IMAGE_URL_MAX_REZ("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}/${MaxResolution}"),
        GET_FILE_URL("${BaseUrl}/Media/GetFileByIdAndType/${ObjectId}/${NemBornMediaType}"),

        // CONTACT INFOFORM
        SEND_CONTACT_INFO_FORM("${BaseUrl}/users/SubmitUserInfoMultiPart"),

        GET_CONTACT_INFO_FORM("${BaseUrl}/users/${ProxyObjectId}/UserInfo"),

        // TERMINATION Forms
        TERMINATiON_FORM("${BaseUrl}/termination/terminationPoll/${ChildObjectId}/${InstitutionObjectId}"),
        TERMINATiON_FORM_OPEN("${BaseUrl}/termination/terminationPoll/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        TERMINATION_FORM_SUBMIT("${BaseUrl}/termination/saveterminationpoll"),
        TERMINATION_FORM_UPDATE("${BaseUrl}/termination/updateterminationpoll"),

        // FEEDBACK FORM
        FEEDBACK_FORM_LIST("${BaseUrl}/generalfeedback/generalfeedbackList/${ChildObjectId}"),
        FEEDBACK_FORM("${BaseUrl}/generalfeedback/generalfeedbackpool/${ChildObjectId}/${InstitutionObjectId}"),
        FEEDBACK_FORM_OPEN("${BaseUrl}/generalfeedback/generalfeedbackpool/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        FEEDBACK_FORM_SUBMIT("${BaseUrl}/generalfeedback/savegeneralfeedbackpool"),
        FEEDBACK_FORM_UPDATE("${BaseUrl}/generalfeedback/updategeneralfeedbackpool"),

        // LISTS OF FORMS AND FORM TYPES
        GET_MEDICAL_RESULT_LIST("${BaseUrl}/medicalresults/list/${ChildObjectId}"),
        GET_MEDICAL_RESULT_TYPES("${BaseUrl}/medicalresults/types"),
        GET_VOUCHER_LIST("${BaseUrl}/voucher/list/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VOUCHER_TYPES("${BaseUrl}/voucher/types/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VACCINATION_LIST("${BaseUrl}/Vaccination/VaccinationList/${ChildObjectId}/${InstitutionObjectId}"),
        GET_CONTRACT_SIGNING_LIST("${BaseUrl}/Contract/ContractList/${ChildObjectId}/${InstitutionObjectId}"),
        TERMINATION_FORM_LIST("${BaseUrl}/termination/terminationPollList/${ChildObjectId}/${InstitutionObjectId}"),

        // SURVEYS AND QUESTIONNAIRES (answers are POST and PUT)
        GET_SURVEY("${BaseUrl}/survey/${ObjectId}"),
        POST_SURVEY_ANSWERS("${BaseUrl}/survey/answers"),
        GET_QUESTIONNAIRES("${BaseUrl}/questionnaire"),
        /**
         * For example, ObjectId "5" gives Config.baseUrl followed by "/questionnaire/5/answer".
         */
        PUT_QUESTIONNAIRE_ANSWER("${BaseUrl}/questionnaire/${ObjectId}/answer"),

        // TRANSLATION (POST)
        POST_TRANSLATE("${BaseUrl}/translate"),

        // USER ROLES (attach, end and create are POST)
        GET_CHILD_USER_ROLES("${BaseUrl}/userroles/child/${ChildObjectId}"),
        GET_SUGGESTED_USER_ROLES("${BaseUrl}/userroles/suggestions/${ProxyObjectId}/${ChildObjectId}"),
        ATTACH_USER_ROLE("${BaseUrl}/userroles/attach"),
        END_USER_ROLE("${BaseUrl}/userroles/end/${ObjectId}"),
        CREATE_USER_ROLE("${BaseUrl}/userroles/create/${ChildObjectId}"),

        // CONTACT BOOK, CHILD REPORTS, GALLERY
        GET_CONTACT_BOOK("${BaseUrl}/contactbook/${ChildObjectId}"),
        GET_CHILD_REPORTS("${BaseUrl}/childreports"),
        GET_GALLERY("${BaseUrl}/gallery"),

        // FEED
        GET_FEED("${BaseUrl}/feed"),

        // PROFILE
        GET_PROFILE("${BaseUrl}/profile")


        ;

        /**
         * The raw template, which getStringPath also reads directly from the enclosing class.
         */
        private String url;

        RequestPath(String url) {
            this.url = url;
        }

        /**
         * The caller's map gains a BaseUrl entry that overwrites any BaseUrl it held, so it must
         * be mutable (an unmodifiable map throws UnsupportedOperationException) and still holds
         * that entry afterwards.
         */
        public String getFormattedUrl(Map<FormatTypes, String> formatters) {
            formatters.put(FormatTypes.BaseUrl, Config.baseUrl);
            String formattedUrl = url;

            // Each key replaces every occurrence of its placeholder; key order matters only if a
            // value itself contains placeholder text.
            for (FormatTypes formatter : formatters.keySet()) {
                String wrappedName = "${" + formatter.name() + "}";
                String replaceStr = formatters.get(formatter);
                // Null values are skipped, so for example GET_VOUCHER_FORM with a null
                // InstitutionObjectId keeps "${InstitutionObjectId}" in the URL.
                if (replaceStr != null) {
                    formattedUrl = formattedUrl.replace(wrappedName, replaceStr);
                }
            }

            return formattedUrl;
        }
    }

    /**
     * Does the same substitution as getFormattedUrl and adds BaseUrl to the caller's map in the
     * same way.
     */
    public static String getStringPath(RequestPath path, Map<FormatTypes, String> formatters) {
        formatters.put(FormatTypes.BaseUrl, Config.baseUrl);
        String urlPath = path.url;
        for (FormatTypes formatter : formatters.keySet()) {
            String wrappedName = "${" + formatter.name() + "}";
            String replaceStr = formatters.get(formatter);
            // There is no null check here, so a null value in the map makes String.replace throw
            // NullPointerException.
            urlPath = urlPath.replace(wrappedName, replaceStr);
        }
        return urlPath;
    }

    /**
     * Each constant's name is the exact placeholder text it fills, so renaming one leaves every
     * template that uses the old name unfilled.
     */
    public enum FormatTypes {
        ProxyObjectId,
        ChildObjectId,
        InstitutionObjectId,
        BaseUrl,
        ObjectId,
        FormId,
        NemBornMediaType,
        MaxResolution,
        VoucherType,
        Type,
    }
}
