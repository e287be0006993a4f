package dk.velberel.bnet.api;

/**
 * Answer of one request made through VolleyFeedHandles. Both methods run on the main thread.
 * Parameters carry no nullness annotations, so Kotlin implementors may take them as nullable.
 */
public interface NetworkListener<T> {

    /**
     * The parsed answer; an empty body gives null ("" when the answer is read as text).
     */
    void acceptResponse(T data);

    /**
     * statusCode is the HTTP status, or 0 when no response arrived (or it could not be read).
     */
    void onError(String message, int statusCode);
}
