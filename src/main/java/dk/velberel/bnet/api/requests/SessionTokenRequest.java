package dk.velberel.bnet.api.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * GETs a sign-in URL and hands back only the status code and the headers of the answer: the
 * session token arrives in the "X-SessionToken" header of a 204 answer, not in a body.
 */
public class SessionTokenRequest extends Request<SessionTokenRequest.SessionTokenObject> {

    private final Response.Listener<SessionTokenObject> listener;

    public SessionTokenRequest(String url, Response.ErrorListener errorListener,
                               Response.Listener<SessionTokenObject> listener) {
        // A GET with no body. The answer is read from its status and headers only.
        super(Method.GET, url, errorListener);
        this.listener = listener;
        // Every sign-in answer is new; a cached one would hand back an old token.
        setShouldCache(false);
    }

    @Override
    protected Response<SessionTokenObject> parseNetworkResponse(NetworkResponse response) {
        SessionTokenObject tokenObject = new SessionTokenObject();
        // Volley sends answers outside 200-299 to the error listener, so only success codes get
        // here.
        tokenObject.statusCode = response.statusCode;
        // Volley keeps the headers in a case-insensitive map, so "X-SessionToken" is found
        // whatever case the server used.
        tokenObject.headers = response.headers;
        // No cache entry is given, so nothing of this answer is stored. This agrees with
        // setShouldCache(false).
        return Response.success(tokenObject, null);
    }

    @Override
    protected void deliverResponse(SessionTokenObject response) {
        // Volley delivers this on the main thread, so the listener may touch views.
        listener.onResponse(response);
    }

    /**
     * Status code and headers of the answer to the token request.
     */
    public static class SessionTokenObject {
        public int statusCode;
        public Map<String, String> headers;
    }
}
