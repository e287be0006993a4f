package dk.velberel.bnet.repositories.helpers

/**
 * One state of a request handed to a screen through LiveData: while LOADING, and after it ended
 * with SUCCESS (data) or ERROR (message and HTTP status, 0 without a response).
 */
data class RequestResponseResource<T>(
    val status: RepoRequestStatusType,
    val data: T?,
    val message: String?,
    val statusCode: Int
) {
    companion object {
        fun <T> success(data: T?, statusCode: Int): RequestResponseResource<T> =
            RequestResponseResource(RepoRequestStatusType.SUCCESS, data, null, statusCode)

        fun <T> error(message: String?, data: T?, statusCode: Int): RequestResponseResource<T> =
            RequestResponseResource(RepoRequestStatusType.ERROR, data, message, statusCode)

        /**
         * statusCode is 0 while loading, so read it only after SUCCESS or ERROR.
         */
        fun <T> loading(data: T?): RequestResponseResource<T> =
            RequestResponseResource(RepoRequestStatusType.LOADING, data, null, 0)
    }
}
