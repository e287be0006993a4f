/*
 * Lists a child's feedback forms and opens one, or a new form, in a generic form fragment.
 * setChild must run before onCreateView, because initViewModels reads the selected child to
 * request the list. onCreateView then subscribes to the view model's list event, and its observer
 * drives the progress indicator, the adapter and the empty-list view. onClick builds URL format
 * values from the child and institution ids and hands a GenericFormFragment to the activity
 * callback.
 */
package dk.velberel.bnet.area.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.api.Config
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.NemBornMediaType
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.views.CustomIconValueView

/**
 * A simple [Fragment] subclass.
 * Use the [FeedbackListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FeedbackListFragment : BaseGenericFormListFragment(), ChildConsumer {

    /**
     * Set only by setChild; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedUserObjectModel: UserObjectModel<*>
    private lateinit var viewModel : FeedbackViewModel
    override fun initViewModels() {
        viewModel =
            ViewModelProviders.of(this).get(FeedbackViewModel::class.java)
        viewModel.setRepository(FeedbackRepository.getInstance())
        // The list request starts here, before observeViewModels attaches the observer in
        // onCreateView.
        viewModel.getItemList(selectedUserObjectModel)
    }

    /**
     * A null view, as sent by the toolbar's add button, keeps the FEEDBACK_FORM path with no form
     * id. A CustomIconValueView row switches to FEEDBACK_FORM_OPEN, and adds a FormId only when
     * its associated model is a FormListItemModel.
     */
    override fun onClick(v: View?) {
        val urlFormatters : MutableMap<UrlHandler.FormatTypes, String> = mutableMapOf()
        urlFormatters[UrlHandler.FormatTypes.ChildObjectId] = selectedUserObjectModel.userObjectId.toString()
        urlFormatters[UrlHandler.FormatTypes.InstitutionObjectId] = selectedUserObjectModel.institutionObjectId.toString()
        var path: UrlHandler.RequestPath = UrlHandler.RequestPath.FEEDBACK_FORM
        v?.let {

            when (it) {
                is CustomIconValueView -> {
                    (it.containerModel.associatedDataModel as? FormListItemModel)?.let {
                        // Destructuring takes the first component of the list item and uses it as
                        // the form id.
                        val (formId) = it
                        urlFormatters[UrlHandler.FormatTypes.FormId] = formId
                    }
                    // The path changes even when the cast above fails, so no FormId is set in that
                    // case.
                    path = UrlHandler.RequestPath.FEEDBACK_FORM_OPEN
                }
            }

        }
        // Every path gets the base URL, whichever branch ran above.
        urlFormatters[UrlHandler.FormatTypes.BaseUrl] = Config.baseUrl
        // The chosen open path is paired with the fixed feedback submit and update paths and the
        // shared format values.
        val form : GenericFormFragment = GenericFormFragment.newInstance(GenericFormFragment().Model(path,
            UrlHandler.RequestPath.FEEDBACK_FORM_SUBMIT, UrlHandler.RequestPath.FEEDBACK_FORM_UPDATE, urlFormatters, NemBornMediaType.GenericForm, null, true, null))
        activityCallback.switchFragment(form)
    }

    private val listItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>> =
        Observer { it: RequestResponseResource<List<FormListItemModel>>? ->
            activityCallback.setProgressVisibility(false)
            when (it?.status) {
                // A null resource is handled the same as an ERROR status.
                null -> resetFormWithError()
                RepoRequestStatusType.SUCCESS -> {
                    // A non-empty list fills the adapter and hides the empty-list view. A null or
                    // empty list only shows that view and leaves the adapter as it was.
                    if (it.data != null && !it.data!!.isEmpty()) {
                        initAdapter(it.data!!)
                        emptyListView.setModel(CustomEmptyListModel(false))
                    } else {
                        emptyListView.setModel(CustomEmptyListModel(true))
                    }



                }
                RepoRequestStatusType.ERROR ->  resetFormWithError()
                RepoRequestStatusType.LOADING -> {
                    activityCallback.setProgressVisibility(true);
                }
            }

        }


    private fun observeViewModels() {
        // The observer is tied to the view lifecycle, so it stops receiving events when the view
        // is destroyed.
        viewModel.listItemEvent.observe(viewLifecycleOwner, listItemObserver)
    }



    private fun init(){

    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment FeedbackListFragment.
         */
        @JvmStatic
        fun newInstance() =
            FeedbackListFragment().apply {
                init()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model must exist before observeViewModels subscribes to it.
        initViewModels()
        observeViewModels()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    override fun setChild(child: Child) {
        selectedUserObjectModel=UserObjectModel(child)
    }

    override fun setupToolbar() {
        val callback: MenuTopbar.OnMenuRightClicked = object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                // The add button reuses the click path with a null view, which opens a new form.
                onClick(null)
            }
        }
        mToolbar.registerRightButton(callback,  MenuTopbar.MenuButtonType.ADD)
    }

}
