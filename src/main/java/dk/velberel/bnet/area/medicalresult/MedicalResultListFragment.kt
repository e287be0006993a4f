/*
 * Shows a child's medical results as a list grouped by state and opens a generic form to edit an
 * existing result or to create a new one of a chosen type. setChild must run before the view is
 * created, because initViewModels reads the child id back from the arguments. onViewCreated sets
 * up the toolbar, then builds the list observer, then the view model. That order matters because
 * initViewModels subscribes with mMedicalResultListItemObserver!!. Tapping a row opens that
 * result. The toolbar add button calls onClick(null), which fetches the result types and either
 * opens a form straight away or asks the user to pick a type.
 */
package dk.velberel.bnet.area.medicalresult

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName

import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.NemBornMediaType
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.bnet.area.medicalresult.viewmodel.MedicalResultViewModel
import dk.velberel.bnet.models.FormListItemModelWrapper
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.Alert.AlertManager
import dk.velberel.bnet.utils.translation.TranslationManager
import dk.velberel.bnet.views.CustomIconValueView

import java.io.Serializable

class MedicalResultListFragment: BaseGenericFormListFragment(), ChildConsumer
{
    companion object
    {
        // Key written by setChild and read by initViewModels.
        private const val ARG_CHILD_ID = "childId"

        @JvmStatic
        fun newInstance(): MedicalResultListFragment
        {
            // The instance has no arguments yet, so requireArguments in initViewModels throws
            // unless setChild is called before the view is created.
            return MedicalResultListFragment()
        }

    }

    enum class ListObjectState
    {
        // Sent has no branch in getTranslation, so it shows the same text as Unknown.
        Sent, Pending, Approved, Rejected, Unknown;

        fun getTranslation(context: Context): String
        {
            return when(this)
            {
                Pending ->
                {
                    context.resources.getString(R.string.generic_form_medical_result_list_state_pending)
                }
                Approved ->
                {
                    context.resources.getString(R.string.generic_form_medical_result_list_state_approved)
                }
                Rejected ->
                {
                    context.resources.getString(R.string.generic_form_medical_result_list_state_rejected)
                }
                else ->
                {
                    context.resources.getString(R.string.generic_form_medical_result_list_state_unkown)
                }
            }
        }
    }

    // Gson matches "State" against the constant names, so metadata {"State":"Approved"} gives
    // Approved.
    data class GenericListItemAdditionalData(@SerializedName("State") val state: ListObjectState? ):
        Serializable


    // Set in initViewModels; requestMedicalResultTypes dereferences it with !!, so add taps rely
    // on the view having been created.
    private var mViewModel: MedicalResultViewModel? = null

    private var mMedicalResultListItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null
    private var mEmptyModelObserver: Observer<CustomEmptyListModel<*>>? = null

    // A new observer is built each time the add button triggers requestMedicalResultTypes.
    private var mMedicalResultTypesObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null

    // navigationToForm reads this with !!; it is set by setChild and rebuilt from the arguments in
    // initViewModels.
    private var selectedUserObjectModel: UserObjectModel<*>? = null

    // Groups items by their state, each group preceded by a header row
    private fun handleListItemsRecieved(items: List<FormListItemModel>)
    {
        // A linked map keeps first-seen order. States Pending, Approved, Pending give: Pending
        // header, item 1, item 3, Approved header, item 2.
        val stateMap = linkedMapOf<ListObjectState, ArrayList<FormListItemModelWrapper>>()

        items.forEach { item ->

            if(item.metadata != null)
            {
                // A metadata string that does not parse, or lacks a known "State", is listed
                // under Unknown.
                val additionalData = try { Gson().fromJson(item.metadata, GenericListItemAdditionalData::class.java) } catch (e: JsonParseException) { null }
                val state = additionalData?.state ?: ListObjectState.Unknown

                if (stateMap.containsKey(state))
                {
                    stateMap[state]?.let {
                        // Each row carries its group's translated state as its label, the same
                        // text as the header above it.
                        it.add(FormListItemModelWrapper(state.getTranslation(context), item))
                        stateMap[state] = it
                    }
                }
                else
                {
                    val list = ArrayList<FormListItemModelWrapper>()
                    list.add(FormListItemModelWrapper(state.getTranslation(context), item))

                    stateMap[state] = list
                }
            }
        }

        val returnList = ArrayList<FormListItemModelWrapper>()


        stateMap.keys.forEach { key ->

            returnList.add(FormListItemModelWrapper(key.getTranslation(context), null, isHeader = true))

            stateMap[key]?.let { list ->

                list.forEach { listItem ->
                    returnList.add(listItem)
                }

            }
        }


        // The flat list of headers and rows goes to the base class in display order.
        this.initAdapterWithHeaders(returnList)
    }

    private fun init(userObjectModel: UserObjectModel<*>)
    {
        selectedUserObjectModel = userObjectModel
    }

    private fun initObservers()
    {
        mMedicalResultListItemObserver = Observer { data ->

            activityCallback.setProgressVisibility(false)

            // A null resource is handled like an ERROR.
            when(data?.status)
            {
                null ->
                {
                    resetFormWithError()
                }

                RepoRequestStatusType.SUCCESS ->
                {
                    val items = data.data

                    // A null or empty result only shows the empty view; the adapter is not rebuilt
                    // in that branch.
                    if(items != null && items.isNotEmpty())
                    {
                        handleListItemsRecieved(items)
                        getEmptyListView().setModel(CustomEmptyListModel(false))
                    }
                    else
                    {
                        getEmptyListView().setModel(CustomEmptyListModel(true))
                    }
                }

                RepoRequestStatusType.ERROR ->
                {
                    resetFormWithError()
                }

                RepoRequestStatusType.LOADING ->
                {
                    activityCallback.setProgressVisibility(true)
                }
            }
        }
    }

    private fun requestMedicalResultTypes()
    {
        // Progress is hidden on every update and shown again only for LOADING.
        mMedicalResultTypesObserver = Observer { result ->

            activityCallback.setProgressVisibility(false)

            result?.let {

                when (result.status)
                {
                    RepoRequestStatusType.ERROR ->
                    {
                        AlertManager.showErrorCode(
                            context,
                            AlertManager.ErrorCode.MEDICAL_RESULT_TYPES_FAILED
                        )
                    }

                    RepoRequestStatusType.SUCCESS ->
                    {
                        // If no types come back, nothing opens.
                        result.data!!.let { response ->

                            if(response.size == 1)
                            {
                                // With exactly one type, the form opens directly for that type as
                                // a new form.
                                navigationToForm(response[0].id, null)
                            }
                            else if(response.size > 1)
                            {
                                showChooseTypeDialog(response)
                            }

                        }

                    }

                    RepoRequestStatusType.LOADING ->
                    {
                        activityCallback.setProgressVisibility(true)
                    }
                }

            }
        }

        // Bound to the view's lifecycle, so updates stop once the view is destroyed.
        mViewModel!!.getMedicalResultTypes().observe(viewLifecycleOwner, mMedicalResultTypesObserver!!)
    }

    override fun initViewModels()
    {
        // The child is set through setChild, which keeps its id in the arguments too, so a
        // fragment the system recreates finds it again.
        selectedUserObjectModel = UserObjectModel(Profile.getInstance().getChildById(requireArguments().getInt(ARG_CHILD_ID)))
        mViewModel = ViewModelProviders.of(this).get(MedicalResultViewModel::class.java)
        mViewModel!!.init(selectedUserObjectModel)
        // Depends on initObservers having run first; otherwise the !! throws.
        mViewModel!!.getMedicalResultList().observe(viewLifecycleOwner, mMedicalResultListItemObserver!!)
    }

    fun navigationToForm(resultType: String, formId: String?)
    {
        // UrlHandler fills the request path with these values.
        val params = HashMap<UrlHandler.FormatTypes, String>().apply {
            put(UrlHandler.FormatTypes.ChildObjectId, selectedUserObjectModel!!.userObjectId.toString())
            put(UrlHandler.FormatTypes.Type, resultType)
        }

        val requestPath = UrlHandler.RequestPath.GET_MEDICAL_RESULT_FORM

        // A null formId asks for a new form ("0"). Row taps instead pass type "0" with the row's
        // id, so one of the two is always "0".
        if(formId == null)
        {
            params[UrlHandler.FormatTypes.FormId] = "0"
        }
        else
        {
            params[UrlHandler.FormatTypes.FormId] = formId
        }

        // The GET path loads the form and the multipart SEND path submits it, tagged with the
        // MedicalResults media type.
        val model = GenericFormFragment().Model(requestPath, UrlHandler.RequestPath.SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART, null,
            params, NemBornMediaType.MedicalResults, null, true, null)

        val fragment = GenericFormFragment.newInstance(model)
        activityCallback.switchFragment(fragment)
    }

    override fun onClick(v: View?)
    {
        // List rows arrive as CustomIconValueView. Their container model holds the
        // FormListItemModel, whose id becomes the formId.
        if(v is CustomIconValueView)
        {
            val model = v.getContainerModel()

            model.associatedDataModel?.let { item ->

                if(item is FormListItemModel)
                {
                    navigationToForm("0", item.id)
                }
            }
        }
        else if(v == null)
        {
            requestMedicalResultTypes()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.setupToolbar()
        this.initObservers()
        this.initViewModels()
    }

    // Intentionally empty override; nothing is reloaded on resume here.
    override fun normalResume() {}

    override fun setupToolbar()
    {
        mToolbar.registerRightButton(onClickListener = { onClick(null) }, typeOfButton = MenuTopbar.MenuButtonType.ADD)
        mToolbar.setTitle(context.getString(R.string.menu_item_title_medical_results))
    }

    override fun setChild(child: Child)
    {
        selectedUserObjectModel = UserObjectModel(child)
        // Replaces the whole arguments bundle with one holding only the child id.
        arguments = Bundle().apply { putInt(ARG_CHILD_ID, child.id) }
    }

    fun showChooseTypeDialog(list: List<FormListItemModel>)
    {
        val title = this.getString(R.string.generic_form_medical_result_choose_type_title)
        // Keyed by translated display name, so two types with the same translation collapse to the
        // later one. HashMap order also means the dialog order may differ from the server order.
        val map = hashMapOf<String, FormListItemModel>()

        list.forEach { item ->
            map[TranslationManager.getStringResourceByName(item.displayName, context)] = item
        }

        val keys = map.keys.toTypedArray()


        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        // which is an index into keys, which maps back to the chosen type; its id then opens a new
        // form.
        builder.setItems(keys) { dialog, which ->

            map[keys[which]]!!.let { type ->
                navigationToForm(type.id, null)
            }

        }

        val dialog = builder.create()
        dialog.show()

    }

}
