package dk.velberel.bnet.area.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.repositories.helpers.RequestResponseResource

/**
 * Feedback list of the selected child. The list request is started with getItemList; its states
 * arrive in listItemEvent, which stays the same object, so the screen observes it once.
 */
class FeedbackViewModel : ViewModel() {

    /**
     * Calling getItemList before setRepository throws UninitializedPropertyAccessException.
     */
    private lateinit var repository: FeedbackRepository

    private val itemList = MediatorLiveData<RequestResponseResource<List<FormListItemModel>>>()

    /**
     * The LiveData of the last request; it is replaced when a new request starts, so an older
     * answer can no longer reach listItemEvent.
     */
    private var itemListSource: LiveData<RequestResponseResource<List<FormListItemModel>>>? = null

    val listItemEvent: LiveData<RequestResponseResource<List<FormListItemModel>>>
        get() = itemList

    /**
     * Must be called before getItemList.
     */
    fun setRepository(repository: FeedbackRepository) {
        this.repository = repository
    }

    fun getItemList(userObjectModel: UserObjectModel<*>) {
        // The old source is removed first. Otherwise answers from two requests could reach
        // listItemEvent in either order.
        itemListSource?.let { itemList.removeSource(it) }
        val source = repository.getItemList(userObjectModel)
        itemListSource = source
        // MediatorLiveData watches its sources only while listItemEvent itself has an active
        // observer.
        itemList.addSource(source) { itemList.value = it }
    }
}
