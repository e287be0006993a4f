package dk.velberel.bnet.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.area.genericform.models.GenericForm;
import dk.velberel.bnet.area.genericform.models.MultiPartFile;
import dk.velberel.bnet.area.genericform.models.MultipartSection;
import dk.velberel.bnet.childreport.ChildReport;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.DailyMessageFeedItem;
import dk.velberel.bnet.feed.model.FeedAttachment;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.FeedItemType;
import dk.velberel.bnet.feed.model.NewsFeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyTypes;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.PutQuestionaireAnswer;
import dk.velberel.bnet.models.translation.TranslationRequest;
import dk.velberel.bnet.models.translation.TranslationResponse;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All calls to the backend. Each one builds its URL from a UrlHandler.RequestPath, sends the
 * session token, and hands the answer, parsed with GSON, to a NetworkListener on the main thread.
 */
public class VolleyFeedHandles {

    /**
     * The one Gson of the app: dates travel as "yyyy-MM-dd'T'HH:mm:ss".
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    private static final String SESSION_TOKEN_HEADER = "X-SessionToken";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    /**
     * Milliseconds per attempt; there is only one attempt.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Null for the no-argument constructor: the application context is then looked up per
     * request, so a handle made early (e.g. in a static singleton) still finds it.
     */
    private final Context context;

    public VolleyFeedHandles() {
        // getSessionToken then falls back to the application instance.
        this.context = null;
    }

    public VolleyFeedHandles(Context context) {
        this.context = context;
    }

    // ---- Profile ----

    /**
     * The signed-in user with the children, their features and institutions.
     */
    public void getProfile(NetworkListener<Profile> listener) {
        // An empty map: there is nothing to fill in.
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_PROFILE.getFormattedUrl(new HashMap<>()),
                null, Profile.class, listener);
    }

    // ---- Medical results ----

    public void getMedicalResultList(int childObjectId, NetworkListener<FormListItemModel[]> listener) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childObjectId));
        getFormListItems(UrlHandler.RequestPath.GET_MEDICAL_RESULT_LIST, formatters, listener);
    }

    public void getMedicalResultTypes(NetworkListener<FormListItemModel[]> listener) {
        getFormListItems(UrlHandler.RequestPath.GET_MEDICAL_RESULT_TYPES, new HashMap<>(), listener);
    }

    /**
     * GETs a list of form items (saved forms or form types) from a list path; formatters fill its
     * placeholders.
     */
    public void getFormListItems(UrlHandler.RequestPath path, Map<UrlHandler.FormatTypes, String> formatters,
                                 NetworkListener<FormListItemModel[]> listener) {
        sendJsonRequest(Request.Method.GET, path.getFormattedUrl(formatters), null, FormListItemModel[].class, listener);
    }

    // ---- Questionnaire, survey, translation ----

    public void putQuestionaireAnswer(int questionnaireId, PutQuestionaireAnswer answer, NetworkListener<JSONObject> listener) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(questionnaireId));
        // An empty answer body reaches the listener as null.
        sendJsonRequest(Request.Method.PUT, UrlHandler.RequestPath.PUT_QUESTIONNAIRE_ANSWER.getFormattedUrl(formatters),
                answer, JSONObject.class, listener);
    }

    /**
     * The answer body is handed over as text.
     */
    public void postSurveyUserAnswerModels(ArrayList<SurveyUserAnswerModel> answers, NetworkListener<String> listener) {
        // The list goes out as a JSON array.
        sendJsonRequest(Request.Method.POST, UrlHandler.RequestPath.POST_SURVEY_ANSWERS.getFormattedUrl(new HashMap<>()),
                answers, String.class, listener);
    }

    public void translate(TranslationRequest request, NetworkListener<TranslationResponse> listener) {
        sendJsonRequest(Request.Method.POST, UrlHandler.RequestPath.POST_TRANSLATE.getFormattedUrl(new HashMap<>()),
                request, TranslationResponse.class, listener);
    }

    // ---- User roles ----

    public void getChildUserRoles(int childObjectId, NetworkListener<RoleUserModel[]> listener) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childObjectId));
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_CHILD_USER_ROLES.getFormattedUrl(formatters),
                null, RoleUserModel[].class, listener);
    }

    /**
     * Users the signed-in user (proxy) could give a role on the child.
     */
    public void getSuggestedUserRoles(int proxyObjectId, int childObjectId, NetworkListener<BasicRoleUserModel[]> listener) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ProxyObjectId, String.valueOf(proxyObjectId));
        formatters.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childObjectId));
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_SUGGESTED_USER_ROLES.getFormattedUrl(formatters),
                null, BasicRoleUserModel[].class, listener);
    }

    /**
     * Gives the existing user objectId the role userRoleType on the child. The answer body is
     * handed over as text.
     */
    public void attachUserRole(int proxyObjectId, int objectId, int childObjectId, String userRoleType,
                               NetworkListener<String> listener) {
        // Keys are sent exactly as written here, capitals included.
        JsonObject body = new JsonObject();
        body.addProperty("ProxyObjectId", proxyObjectId);
        body.addProperty("ObjectId", objectId);
        body.addProperty("ChildObjectId", childObjectId);
        body.addProperty("UserRoleType", userRoleType);
        sendJsonRequest(Request.Method.POST, UrlHandler.RequestPath.ATTACH_USER_ROLE.getFormattedUrl(new HashMap<>()),
                body, String.class, listener);
    }

    /**
     * Ends the role of user objectId on the child. The answer body is handed over as text.
     */
    public void endUserRole(int objectId, int childObjectId, NetworkListener<String> listener) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        // The user goes in the URL, the child in the body.
        formatters.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(objectId));
        JsonObject body = new JsonObject();
        body.addProperty("ChildObjectId", childObjectId);
        sendJsonRequest(Request.Method.POST, UrlHandler.RequestPath.END_USER_ROLE.getFormattedUrl(formatters),
                body, String.class, listener);
    }

    /**
     * Creates a new user with the role roleUser names on the child. The answer body is handed over
     * as text.
     */
    public void createUserRole(RoleUserModel roleUser, int childObjectId, NetworkListener<String> listener) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childObjectId));
        sendJsonRequest(Request.Method.POST, UrlHandler.RequestPath.CREATE_USER_ROLE.getFormattedUrl(formatters),
                roleUser, String.class, listener);
    }

    // ---- Generic forms ----

    /**
     * url is an already formatted form path.
     */
    public void getGenericForm(String url, NetworkListener<GenericForm> listener) {
        sendJsonRequest(Request.Method.GET, url, null, GenericForm.class, listener);
    }

    /**
     * Posts the sections as one multipart/form-data request; the answer body is handed over as
     * text.
     */
    public void postGenericForm(String url, List<MultipartSection> sections, NetworkListener<String> listener) {
        // The token is read now, when the request is made, not when Volley sends it.
        send(new MultipartRequest<>(url, sections, String.class, getSessionToken(), listener));
    }

    /**
     * Like postGenericForm, but the server answers with the updated form.
     */
    public void postGenericFormUpdate(String url, List<MultipartSection> sections, NetworkListener<GenericForm> listener) {
        send(new MultipartRequest<>(url, sections, GenericForm.class, getSessionToken(), listener));
    }

    // ---- Survey and questionnaire reads ----

    /**
     * The survey as {"Questions": [...], "Answers": [...]}, the answers being those sent so far.
     */
    public void getSurvey(int surveyId, NetworkListener<JsonObject> listener) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(surveyId));
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_SURVEY.getFormattedUrl(formatters),
                null, JsonObject.class, listener);
    }

    /**
     * The questionnaires of the profile's children, each with the answer given so far.
     */
    public void getQuestionnaires(NetworkListener<dk.velberel.bnet.models.questionaire.Questionnaire[]> listener) {
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_QUESTIONNAIRES.getFormattedUrl(new HashMap<>()),
                null, dk.velberel.bnet.models.questionaire.Questionnaire[].class, listener);
    }

    // ---- Contact book, child reports, gallery ----

    public void getContactBook(int childObjectId, NetworkListener<ContactBookModel> listener) {
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childObjectId));
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_CONTACT_BOOK.getFormattedUrl(formatters),
                null, ContactBookModel.class, listener);
    }

    /**
     * The reports of all the profile's children.
     */
    public void getChildReports(NetworkListener<ChildReport[]> listener) {
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_CHILD_REPORTS.getFormattedUrl(new HashMap<>()),
                null, ChildReport[].class, listener);
    }

    /**
     * The files of the children's gallery, media and others alike.
     */
    public void getGallery(NetworkListener<FeedAttachment[]> listener) {
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_GALLERY.getFormattedUrl(new HashMap<>()),
                null, FeedAttachment[].class, listener);
    }

    // ---- Feed ----

    /**
     * The signed-in profile's feed as one list, the "Stickies" first, then the "Items": each is
     * read as the class its "StickyType" (see StickyTypes) or "FeedType" names, and kinds without
     * a class are skipped.
     */
    public void getFeed(final NetworkListener<List<FeedItem>> listener) {
        sendJsonRequest(Request.Method.GET, UrlHandler.RequestPath.GET_FEED.getFormattedUrl(new HashMap<>()),
                null, JsonObject.class, new NetworkListener<JsonObject>() {
                    @Override
                    public void acceptResponse(JsonObject feed) {
                        List<FeedItem> items = new ArrayList<>();
                        for (JsonElement sticky : feed.getAsJsonArray("Stickies")) {
                            // Read through GSON, so the enum's JSON names apply.
                            addFeedItem(items, sticky, StickyTypes.classOf(GSON.fromJson(
                                    sticky.getAsJsonObject().get("StickyType"), StickyFeedItem.StickyType.class)));
                        }
                        for (JsonElement item : feed.getAsJsonArray("Items")) {
                            // A missing or unknown FeedType reads as null, and addFeedItem then
                            // skips the item.
                            FeedItemType type = GSON.fromJson(item.getAsJsonObject().get("FeedType"), FeedItemType.class);
                            addFeedItem(items, item, type == FeedItemType.News ? NewsFeedItem.class
                                    : type == FeedItemType.Activity ? ActivityFeedItem.class
                                    : type == FeedItemType.DailyMessage ? DailyMessageFeedItem.class : null);
                        }
                        // Stickies come first because they are added first.
                        listener.acceptResponse(items);
                    }

                    @Override
                    public void onError(String message, int statusCode) {
                        // Errors pass through unchanged.
                        listener.onError(message, statusCode);
                    }
                });
    }

    private static void addFeedItem(List<FeedItem> items, JsonElement json, Class<? extends FeedItem> itemClass) {
        if (itemClass != null) {
            items.add(GSON.fromJson(json, itemClass));
        }
    }

    // ---- Plumbing ----

    private <T> void sendJsonRequest(int method, String url, Object body, Type answerType, NetworkListener<T> listener) {
        // Serialized with the shared GSON, so dates go out in the same pattern. A null body sends
        // no body.
        String jsonBody = body == null ? null : GSON.toJson(body);
        send(new GsonRequest<>(method, url, jsonBody, answerType, getSessionToken(), listener));
    }

    private void send(Request<?> request) {
        // A retried POST could be stored twice, so nothing is retried; the timeout leaves room
        // for picture uploads.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        // Lists change after every post, so answers are never served from Volley's cache.
        request.setShouldCache(false);
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    /**
     * Read when the request is made (on the main thread); null when no token is saved yet.
     */
    private String getSessionToken() {
        // Null if called before the Application's onCreate.
        Context ctx = context != null ? context : ApplicationContext.getInstance();
        return PreferenceUtil.getString(PreferenceUtil.PreferenceType.SESSION_TOKEN, ctx);
    }

    /**
     * Turns the body into the wanted type: String gets the text itself, JSONObject an org.json
     * object, anything else is read with GSON. Apart from text, an empty body gives null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T parseAnswer(NetworkResponse response, Type answerType)
            throws UnsupportedEncodingException, JSONException, JsonParseException {
        // The charset comes from the Content-Type header, UTF-8 when it names none. An unknown
        // charset throws and becomes a ParseError.
        String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        if (answerType == String.class) {
            // Text is returned even when empty, so a String listener gets "" and never null.
            return (T) text;
        }
        // Whitespace alone also counts as empty.
        if (text.trim().isEmpty()) {
            return null;
        }
        if (answerType == JSONObject.class) {
            return (T) new JSONObject(text);
        }
        // A body of just the JSON literal null also gives null.
        return GSON.fromJson(text, answerType);
    }

    /**
     * Volley calls this on its worker thread, so parsing stays off the main thread.
     */
    private static <T> Response<T> toResponse(NetworkResponse response, Type answerType) {
        try {
            T parsed = parseAnswer(response, answerType);
            // No cache entry is given, which matches setShouldCache(false).
            return Response.success(parsed, null);
        } catch (UnsupportedEncodingException | JSONException | JsonParseException e) {
            // A ParseError carries no response, so the listener gets statusCode 0 even when the
            // server answered 200.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Hands a failed request to the listener: the server's error text when it sent one,
     * otherwise Volley's description.
     */
    private static void reportError(VolleyError error, NetworkListener<?> listener) {
        NetworkResponse networkResponse = error.networkResponse;
        // 0 for a timeout or when no connection was made.
        int statusCode = networkResponse != null ? networkResponse.statusCode : 0;
        String message = null;
        // Read as UTF-8 whatever charset the server names. For example, a 400 with body "Bad id"
        // gives message "Bad id" and statusCode 400.
        if (networkResponse != null && networkResponse.data != null && networkResponse.data.length > 0) {
            message = new String(networkResponse.data, StandardCharsets.UTF_8);
        }
        if (message == null) {
            // Without a message, the error's class name is used, e.g. "TimeoutError".
            message = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
        }
        listener.onError(message, statusCode);
    }

    private static Map<String, String> authHeaders(String sessionToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // Without a token the header is left out rather than sent empty.
        if (sessionToken != null) {
            headers.put(SESSION_TOKEN_HEADER, sessionToken);
        }
        return headers;
    }

    /**
     * A request with an optional JSON body whose answer is parsed into answerType.
     */
    private static class GsonRequest<T> extends Request<T> {
        private final String jsonBody;
        private final Type answerType;
        private final String sessionToken;
        private final NetworkListener<T> listener;

        GsonRequest(int method, String url, String jsonBody, Type answerType, String sessionToken,
                    final NetworkListener<T> listener) {
            // Volley delivers errors here on the main thread.
            super(method, url, error -> reportError(error, listener));
            this.jsonBody = jsonBody;
            this.answerType = answerType;
            this.sessionToken = sessionToken;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            return authHeaders(sessionToken);
        }

        @Override
        public String getBodyContentType() {
            // Volley writes a body only when getBody returns one, so GETs send none despite this
            // type.
            return JSON_CONTENT_TYPE;
        }

        @Override
        public byte[] getBody() {
            // UTF-8 matches the charset named in JSON_CONTENT_TYPE.
            return jsonBody == null ? null : jsonBody.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            return toResponse(response, answerType);
        }

        @Override
        protected void deliverResponse(T response) {
            // Runs on the main thread, as NetworkListener promises.
            listener.acceptResponse(response);
        }
    }

    /**
     * A multipart/form-data POST: a MultipartSection becomes a text part, a MultiPartFile a file
     * part whose file name is its key.
     */
    private static class MultipartRequest<T> extends Request<T> {
        private static final String LINE_END = "\r\n";

        /**
         * Random per request, so the boundary is all but certain not to occur inside the payload.
         */
        private final String boundary = "bnet-" + UUID.randomUUID();
        private final byte[] body;
        private final Type answerType;
        private final String sessionToken;
        private final NetworkListener<T> listener;

        MultipartRequest(String url, List<MultipartSection> sections, Type answerType, String sessionToken,
                         final NetworkListener<T> listener) {
            super(Method.POST, url, error -> reportError(error, listener));
            // buildBody needs boundary, which the field initializer has set before this line runs.
            // The body is built once, so later changes to the sections are not sent.
            this.body = buildBody(sections);
            this.answerType = answerType;
            this.sessionToken = sessionToken;
            this.listener = listener;
        }

        private byte[] buildBody(List<MultipartSection> sections) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (MultipartSection section : sections) {
                // Every part opens with "--", the boundary and CRLF.
                write(out, "--" + boundary + LINE_END);
                String mimeType = section.getMimeType();
                boolean noMimeType = mimeType == null || mimeType.isEmpty();
                if (section instanceof MultiPartFile) {
                    MultiPartFile file = (MultiPartFile) section;
                    // The key serves as both the field name and the file name.
                    write(out, "Content-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: " + (noMimeType ? "application/octet-stream" : mimeType) + LINE_END);
                    // The blank line ends the part's headers.
                    write(out, LINE_END);
                    byte[] data = file.getFileData();
                    if (data != null) {
                        // A file without data is sent as an empty part.
                        out.write(data, 0, data.length);
                    }
                } else {
                    write(out, "Content-Disposition: form-data; name=\"" + section.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: " + (noMimeType ? "text/plain; charset=UTF-8" : mimeType) + LINE_END);
                    write(out, LINE_END);
                    write(out, section.getValue() == null ? "" : section.getValue());
                }
                // This CRLF ends the content and belongs to the next delimiter.
                write(out, LINE_END);
            }
            // Closing delimiter. Two sections give "--bnet-<uuid>" twice, then "--bnet-<uuid>--".
            // An empty list gives only this line.
            write(out, "--" + boundary + "--" + LINE_END);
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String text) {
            // Header text and text values are all written as UTF-8.
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
        }

        @Override
        public Map<String, String> getHeaders() {
            return authHeaders(sessionToken);
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            return toResponse(response, answerType);
        }

        @Override
        protected void deliverResponse(T response) {
            listener.acceptResponse(response);
        }
    }
}
