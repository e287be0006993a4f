/*
 * Builds the request for a child's feedback form list and returns a LiveData that the request
 * fills in later. getItemList puts the child's id into the formatter map, makes a loading LiveData
 * and hands it, wrapped in a ListResourceListener, to volleyFeedHandles with the
 * FEEDBACK_FORM_LIST path. One instance is shared by all callers.
 */
package dk.velberel.bnet.area.feedback

import androidx.lifecycle.LiveData

import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.repositories.helpers.ListResourceListener
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.repositories.helpers.getLoadingLiveData

/**
 * Process-wide singleton for the feedback forms a user has sent for a child.
 */
class FeedbackRepository private constructor() {

    private val volleyFeedHandles = VolleyFeedHandles()

    /**
     * Each call sends its own request; the LiveData starts as LOADING.
     */
    fun getItemList(userObjectModel: UserObjectModel<*>): LiveData<RequestResponseResource<List<FormListItemModel>>> {
        // The child's id is passed as text under ChildObjectId, so an id of 42 goes in as "42".
        val formatters: MutableMap<UrlHandler.FormatTypes, String> = hashMapOf(
            UrlHandler.FormatTypes.ChildObjectId to userObjectModel.userObjectId.toString()
        )
        val liveData = getLoadingLiveData<List<FormListItemModel>>(null)
        volleyFeedHandles.getFormListItems(
            UrlHandler.RequestPath.FEEDBACK_FORM_LIST,
            formatters,
            ListResourceListener(liveData)
        )
        // Returned before the answer comes; the result reaches the caller only through this
        // object, via the listener built on it.
        return liveData
    }

    companion object {
        /**
         * Made once, when the class is first loaded, so getInstance needs no null check or
         * locking.
         */
        private val instance = FeedbackRepository()

        /**
         * Lets Java code call FeedbackRepository.getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance(): FeedbackRepository = instance
    }
}
